/*
 * Binds the shared AbstractCharStream to the CharStream type the Apex parser expects, adding no
 * behaviour of its own.
 */
package com.ralnobex.pmd.lang.ast;

import com.ralnobex.pmd.lang.apex.ast.CharStream;

import java.io.Reader;

/**
 * The characters of an Apex source for its token manager.
 */
public class ApexCharStream extends AbstractCharStream implements CharStream {

    public ApexCharStream(Reader source) {
        super(source);
    }
}
