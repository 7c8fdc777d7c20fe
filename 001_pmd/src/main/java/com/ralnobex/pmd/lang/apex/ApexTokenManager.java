/*
 * Tokenizer adapter that wraps an ApexParserTokenManager over its own character stream, so
 * setTabSize on this object reaches the stream the tokens are read from. The file name is set
 * globally through AbstractTokenManager, not per instance.
 */
package com.ralnobex.pmd.lang.apex;

import com.ralnobex.pmd.lang.TokenManager;
import com.ralnobex.pmd.lang.apex.ast.ApexParserTokenManager;
import com.ralnobex.pmd.lang.ast.AbstractTokenManager;
import com.ralnobex.pmd.lang.ast.ApexCharStream;

import java.io.Reader;

public class ApexTokenManager implements TokenManager {
	private final ApexCharStream charStream;
	private final ApexParserTokenManager tokenManager;
	
	public ApexTokenManager(Reader source) {
		charStream = new ApexCharStream(source);
		tokenManager = new ApexParserTokenManager(charStream);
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
