package com.norvatro.services.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.mail.Message;
import javax.mail.internet.AddressException;

import org.junit.Test;

public class MailerRulesTest {

	@Test
	public void malformedRecipientIsReportedAsMailException() throws Exception {
		SingleMailer mailer = new SingleMailer(null);
		Message ok = mailer.createMessage(new String[] { "a@example.org", "b@example.org" }, "Hi", "x@example.org", "text", "text/plain");
		assertEquals(2, ok.getRecipients(Message.RecipientType.TO).length);

		try {
			mailer.createMessage(new String[] { "a@example.org", "not an address" }, "Hi", "x@example.org", "text", "text/plain");
			fail("a malformed recipient must abort the message");
		} catch (MailException e) {
			assertTrue(e.getCause() instanceof AddressException);
		}
	}
}
