package com.norvatro.plugins.contentmanagement.objects.mail.ui.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HTMLTemplateTest {

	@Test
	public void everyPlaceholderIsFilledInAFreshCopy() {
		HTMLTemplate first = HTMLTemplateLoader.getTemplate("Login.html");
		first.replaceAll("<!userField>", "mailuser7");
		assertTrue(first.getStringRepresentation().contains("name=\"mailuser7\""));
		assertTrue(first.getStringRepresentation().indexOf("<!userField>") < 0);
		// The loader hands out copies, so the next page starts unfilled.
		assertTrue(HTMLTemplateLoader.getTemplate("Login.html").getStringRepresentation().contains("<!userField>"));

		// A value holding the placeholder itself is not filled again.
		HTMLTemplate page = new HTMLTemplate("<!a>|<!a>");
		page.replaceAll("<!a>", "x<!a>");
		assertEquals("x<!a>|x<!a>", page.getStringRepresentation());
	}
}
