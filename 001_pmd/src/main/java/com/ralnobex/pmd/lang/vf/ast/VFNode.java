package com.ralnobex.pmd.lang.vf.ast;

import com.ralnobex.pmd.lang.symboltable.ScopedNode;

/**
 * All vf AST nodes implement this, so visitors can dispatch through jjtAccept or walk children
 * with childrenAccept.
 */
public interface VFNode extends ScopedNode {

    /**
     * Accept method for vf visitors.
     * @param visitor the visitor
     * @param data data to pass to the visitor method
     * @return result of method invocation on visitor
     */
    Object jjtAccept(VisualForceParserVisitor visitor, Object data);

    /**
     * Accept method for vf visitors that simply dispatches the visitor to children.
     * @param visitor the visitor
     * @param data data to pass to the visitor method
     * @return data.
     */
    Object childrenAccept(VisualForceParserVisitor visitor, Object data);

}
