/*
 * Wraps the generated VisualForce token manager behind the TokenManager interface. The character
 * stream is created here and kept, so setTabSize can reach the stream that feeds the token
 * manager. setFileName sets the name through a static setter on AbstractTokenManager, so every
 * token manager sees it, not only this instance.
 */
package com.ralnobex.pmd.lang.vf;

import com.ralnobex.pmd.lang.TokenManager;
import com.ralnobex.pmd.lang.ast.AbstractTokenManager;
import com.ralnobex.pmd.lang.ast.VisualForceCharStream;
import com.ralnobex.pmd.lang.vf.ast.VisualForceParserTokenManager;

import java.io.Reader;

public class VisualForceTokenManager implements TokenManager {

    private final VisualForceParserTokenManager tokenManager;

    /**
     * Kept only so setTabSize can change the stream after construction.
     */
    private final VisualForceCharStream charStream;

    public VisualForceTokenManager(Reader source) {
        this.charStream = new VisualForceCharStream(source);
        this.tokenManager = new VisualForceParserTokenManager(charStream);
    }

    @Override
    public Object getNextToken() {
        return tokenManager.getNextToken();
    }

    @Override
    public void setFileName(String fileName) {
        AbstractTokenManager.setFileName(fileName);
    }

    public void setTabSize(int tabSize) {
        charStream.setTabSize(tabSize);
    }
}
