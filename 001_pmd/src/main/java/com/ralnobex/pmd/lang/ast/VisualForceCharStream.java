/*
 * Binds the shared AbstractCharStream to the CharStream type the Visualforce parser expects; all
 * behaviour is inherited.
 */
package com.ralnobex.pmd.lang.ast;

import com.ralnobex.pmd.lang.vf.ast.CharStream;

import java.io.Reader;

/**
 * The characters of a Visualforce source for its token manager.
 */
public class VisualForceCharStream extends AbstractCharStream implements CharStream {

    public VisualForceCharStream(Reader source) {
        super(source);
    }
}
