package com.norvatro.workplace.mail.plugin.assistant;

import static org.junit.Assert.assertArrayEquals;

import com.norvatro.workplace.mail.plugin.assistant.service.util.Sanitizer;

import org.junit.Test;

/**
 * Mails that Outlook hands to the assistant for publishing arrive as .msg files named after their
 * subjects; before they are created in a Workplace folder their names and subjects are made safe.
 */
public class MailPublishRulesTest {

	@Test
	public void mailNamesAndSubjectsAreMadeSafe() {
		Sanitizer sanitizer = new Sanitizer(" No subject ");
		String[] fileNames = { " RE: offer <final>?.msg ", ".msg", null, "a/b\\c|d*.eml" };
		sanitizer.sanitizeFileNames(fileNames);
		assertArrayEquals(new String[] { "RE_ offer _final__.msg", "No subject.msg", "No subject", "a_b_c_d_.eml" }, fileNames);

		String[] subjects = { " Offer ", "", null };
		sanitizer.sanitizeSubjects(subjects);
		assertArrayEquals(new String[] { "Offer", "No subject", "No subject" }, subjects);
	}
}
