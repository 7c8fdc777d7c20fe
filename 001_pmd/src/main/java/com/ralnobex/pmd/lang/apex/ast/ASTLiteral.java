/*
 * Marks a literal and keeps three kind flags that the parser sets; the long, int and suffix checks
 * combine those flags with the literal's image text.
 */
package com.ralnobex.pmd.lang.apex.ast;

/**
 * A literal: its image is the text as written, quotes included; true, false and null have a
 * BooleanLiteral or NullLiteral child instead.
 */
public class ASTLiteral extends AbstractApexNode {

    private boolean isInt;
    private boolean isFloat;
    private boolean isString;

    public ASTLiteral(int id) {
        super(id);
    }

    public ASTLiteral(ApexParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. */
    @Override
    public Object jjtAccept(ApexParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public void setIntLiteral() {
        isInt = true;
    }

    public void setFloatLiteral() {
        isFloat = true;
    }

    public void setStringLiteral() {
        isString = true;
    }

    /** An integer literal without the L of a long. */
    public boolean isIntLiteral() {
        // With the int flag set, "10" gives true, while "10L" gives false because isExplicitLong
        // claims it.
        return isInt && !isExplicitLong();
    }

    /** An integer literal with the L of a long. */
    public boolean isExplicitLong() {
        // Lower-casing the image lets both 10L and 10l count: "10L" becomes "10l", which ends with
        // l.
        return isInt && getImage().toLowerCase().endsWith("l");
    }

    /** A number with a decimal point, or with a d or f suffix. */
    public boolean isFloatLiteral() {
        return isFloat;
    }

    /** A number with a decimal point or with an explicit d or f suffix. */
    public boolean isFloatLiteralOrExplicitFloat() {
        if (isFloat) {
            return true;
        }
        // A missing image is read as empty text, so an int flag without an image gives false here;
        // "3D" with the int flag becomes "3d" and gives true.
        String image = getImage() == null ? "" : getImage().toLowerCase();
        return isInt && (image.endsWith("d") || image.endsWith("f"));
    }

    public boolean isStringLiteral() {
        return isString;
    }
}
