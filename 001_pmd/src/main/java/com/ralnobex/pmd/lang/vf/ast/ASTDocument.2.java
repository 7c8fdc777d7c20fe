package com.ralnobex.pmd.lang.vf.ast;

import com.ralnobex.pmd.lang.apex.ast.ASTClassOrInterfaceDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.ClassNameDeclaration;
import com.ralnobex.pmd.lang.apex.symboltable.GlobalScope;
import com.ralnobex.pmd.lang.apex.symboltable.SourceFileScope;
import com.ralnobex.pmd.lang.ast.RootNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents a whole vf document.
 */
public class ASTDocument extends AbstractVFNode implements RootNode {

    private String filename;

    // Metadata
    private String version;
    private String label;
    private boolean confirmationTokenRequired;
    private boolean availableInTouch;

    public ASTDocument(int id) {
        super(id);
    }

    public ASTDocument(VisualForceParser p, int id) {
        super(p, id);
    }

    @Override
    public String getSalesforceVersion() {
        return version;
    }

    public boolean isConfirmationTokenRequired() {
        return confirmationTokenRequired;
    }

    public boolean isAvailableInTouch() {
        return availableInTouch;
    }

    public String getLabel() {
        return label;
    }

    public void setMetadata(Map<String, String> metadata) {
        // Only the value true, in any case, sets these flags; a missing key leaves them false. The
        // metadata map itself must not be null.
        this.confirmationTokenRequired = "true".equalsIgnoreCase(metadata.get("confirmationTokenRequired"));
        this.availableInTouch = "true".equalsIgnoreCase(metadata.get("availableInTouch"));
        this.version = metadata.get("apiVersion");
        // A missing apiVersion or label becomes an empty string, so after setMetadata these
        // getters never return null.
        if (this.version == null) {
            this.version = "";
        }
        this.label = metadata.get("label");
        if (this.label == null) {
            this.label = "";
        }
    }

    @Override
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Accept the visitor.
     */
    @Override
    public Object jjtAccept(VisualForceParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * Only the first element is examined, and only if it is apex:page. Controller and extension
     * names are compared, ignoring case, with the full names of every class in the global Apex
     * scope; each matching class is added, so a repeated name adds it again.
     */
    public List<ASTClassOrInterfaceDeclaration> getDocumentControllers() {
        List<ASTClassOrInterfaceDeclaration> ret = new ArrayList<>();

        ASTElement apexPage = this.getFirstDescendantOfType(ASTElement.class);
        if (apexPage != null && "apex:page".equalsIgnoreCase(apexPage.getName())) {
            for (ASTAttribute a : apexPage.findDescendantsOfType(ASTAttribute.class)) {
                String[] classes;
                if ("controller".equalsIgnoreCase(a.getName())) {
                    classes = new String[] {a.getStringValue()};
                } else if ("extensions".equalsIgnoreCase(a.getName())) {
                    // Extensions are comma-separated; entries are trimmed and blanks skipped, e.g.
                    // "A, ,B" yields A and B.
                    classes = a.getStringValue().split(",");
                } else {
                    continue;
                }

                for (String clazz : classes) {
                    clazz = clazz.trim();
                    if (clazz.isEmpty()) {
                        continue;
                    }
                    for (SourceFileScope src : GlobalScope.getInstance().getSourceFiles()) {
                        for (ClassNameDeclaration cls : src.getClassDeclarations().keySet()) {
                            if (clazz.equalsIgnoreCase(((ASTClassOrInterfaceDeclaration) cls.getNode()).getFullImageName())) {
                                ret.add((ASTClassOrInterfaceDeclaration) cls.getNode());
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * True when the first element is neither apex:page nor apex:component; false when the document
     * has no element at all.
     */
    public boolean isAura() {
        ASTElement first = this.getFirstDescendantOfType(ASTElement.class);
        return first != null &&
                !"apex:page".equalsIgnoreCase(first.getName()) &&
                !"apex:component".equalsIgnoreCase(first.getName());
    }

    /**
     * With no element, both this and isAura return false.
     */
    public boolean isVisualForce() {
        ASTElement first = this.getFirstDescendantOfType(ASTElement.class);
        return first != null &&
                ("apex:page".equalsIgnoreCase(first.getName()) ||
                 "apex:component".equalsIgnoreCase(first.getName()));
    }

    @Override
    public int getEndColumn() {
        // An end column of 1 or less is left as is, e.g. 5 becomes 4 but 1 stays 1.
        if (super.getEndColumn() > 1) {
            // Report the last column of the text rather than the one after it.
            return super.getEndColumn() - 1;
        } else {
            return super.getEndColumn();
        }
    }
}
