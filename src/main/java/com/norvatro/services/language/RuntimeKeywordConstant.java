package com.norvatro.services.language;

/**
 * Keywords should be declared in {@link KeywordConstants}. <br/>
 * However, sometimes you need to add keywords after init.<br/>
 * In that case declare 1 instance of this class and pass that along.
 * 
 */
public class RuntimeKeywordConstant extends KeywordConstants {

	public RuntimeKeywordConstant(Keyword keyword) {
		// The Keyword is passed unchanged to the KeywordConstants constructor.
		super(keyword);
	}
}
