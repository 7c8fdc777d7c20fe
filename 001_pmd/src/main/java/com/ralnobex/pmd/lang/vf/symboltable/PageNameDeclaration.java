/*
 * Names a Visualforce document after its file. The constructor removes any directory part and the
 * last extension from the document's filename, and keeps the rest as the image returned by
 * getImage and shown by toString.
 */
package com.ralnobex.pmd.lang.vf.symboltable;

import com.ralnobex.pmd.lang.symboltable.AbstractNameDeclaration;
import com.ralnobex.pmd.lang.vf.ast.ASTDocument;

public class PageNameDeclaration extends AbstractNameDeclaration {

    private final String image;

    public PageNameDeclaration(ASTDocument node) {
        super(node);
        String fileName = node.getFilename();

        int separatorIndex = fileName.lastIndexOf('/');
        // Whichever separator comes last wins, so both forward and back slashes work; for example
        // "C:\app\pages\Account.page" becomes "Account.page".
        if (fileName.lastIndexOf('\\') > separatorIndex) {
            separatorIndex = fileName.lastIndexOf('\\');
        }
        if (separatorIndex >= 0) {
            fileName = fileName.substring(separatorIndex + 1);
        }

        int dotIndex = fileName.lastIndexOf(".");
        // Requiring an index above zero keeps names that start with a dot whole; "Account.page"
        // becomes "Account", "a.b.page" becomes "a.b", ".page" stays ".page".
        if (dotIndex > 0) {
            fileName = fileName.substring(0, dotIndex);
        }

        this.image = fileName;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        return "Page " + image;
    }
}
