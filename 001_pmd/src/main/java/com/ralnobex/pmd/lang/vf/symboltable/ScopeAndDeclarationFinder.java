/*
 * Registers one page declaration per visited document in the Visualforce global scope, then walks
 * on into the document's children. The caller's data is returned unchanged.
 */
package com.ralnobex.pmd.lang.vf.symboltable;

import com.ralnobex.pmd.lang.vf.ast.ASTDocument;
import com.ralnobex.pmd.lang.vf.ast.VFNode;
import com.ralnobex.pmd.lang.vf.ast.VisualForceParserVisitorAdapter;

public class ScopeAndDeclarationFinder extends VisualForceParserVisitorAdapter {

    @Override
    public Object visit(ASTDocument node, Object data) {
        PageNameDeclaration declaration = new PageNameDeclaration(node);
        GlobalScope.registerPageNameDeclaration(declaration);
        cont(node);
        return data;
    }

    private void cont(VFNode node) {
        // The walk below the document gets null in place of the caller's data.
        super.visit(node, null);
    }
}
