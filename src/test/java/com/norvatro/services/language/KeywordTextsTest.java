package com.norvatro.services.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class KeywordTextsTest {

	@Test
	public void everyKeywordHasATextAndReplacementsFillItsPlaceholders() throws Exception {
		ResourceBundle bundle = Language.ENGLISH.getBundle();
		for (Field field : KeywordConstants.class.getFields()) {
			KeywordConstants constant = (KeywordConstants) field.get(null);
			assertTrue(field.getName(), bundle.containsKey(constant.getName()));
		}
		assertEquals("About workplace Acme",
				Keyword.getKeyword(KeywordConstants.ABOUT_WORKPLACE).get(Language.ENGLISH, "Acme"));
		assertEquals(KeywordConstants.NAME_UCASE, KeywordConstants.valueOf("name_ucase"));
	}

	@Test
	public void aLocaleWithoutALanguageGetsTheDefaultLanguagesText() {
		assertEquals(Language.getDefaultLanguage().getKeyword(KeywordConstants.ABOUT_WORKPLACE, "Acme"),
				Keyword.getKeyword(KeywordConstants.ABOUT_WORKPLACE).get(Locale.CANADA, "Acme"));
	}
}
