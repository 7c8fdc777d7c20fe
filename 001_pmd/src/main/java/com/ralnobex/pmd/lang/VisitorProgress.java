/*
 * Callback that receives each root node as a multi-root visitor pass reaches it.
 */
package com.ralnobex.pmd.lang;

import com.ralnobex.pmd.lang.ast.RootNode;

public interface VisitorProgress {
	public void next(RootNode rootNode);
}
