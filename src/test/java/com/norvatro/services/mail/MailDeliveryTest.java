package com.norvatro.services.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.norvatro.services.dao.TestDatabase;


import javax.mail.Message;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The mailers deliver through the container's mail Session to an SMTP server on this machine. */
public class MailDeliveryTest {
	private GreenMail smtp;

	@Before
	public void bindSessionOfLocalSmtpServer() throws Exception {
		smtp = TestDatabase.mailServer();
	}

	@After
	public void stopSmtpServer() {
		smtp.stop();
	}

	@Test
	public void textAndHtmlMailsArriveInUtf8() throws Exception {
		SingleMailer.sendTextMail("anna@example.org", "Einladung nach Köln", "wis@example.org", "Grüße – 5 €");
		SingleMailer.sendHtmlMail("ben@example.org", "Neue Datei", "wis@example.org", "<p>Bericht für Ben</p>");

		assertTrue(smtp.waitForIncomingEmail(5000, 2));
		MimeMessage[] received = smtp.getReceivedMessages();
		assertMail(received[0], "anna@example.org", "Einladung nach Köln", "Grüße – 5 €", "text/plain");
		assertMail(received[1], "ben@example.org", "Neue Datei", "<p>Bericht für Ben</p>", "text/html");
	}

	@Test
	public void asyncMailerSendsOnItsOwnThread() throws Exception {
		AsyncMailer mailer = new AsyncMailer(new SimpleMailBuilder("carl@example.org", "Erinnerung", "wis@example.org", "Bitte prüfen"));
		mailer.send();
		mailer.join(5000);

		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		assertMail(smtp.getReceivedMessages()[0], "carl@example.org", "Erinnerung", "Bitte prüfen", "text/plain");
	}

	@Test
	public void batchMailerSkipsOrStopsAtAFailingMail() throws Exception {
		BatchMailBuilder builder = new BatchMailBuilder() {
			public int getMailCount() {
				return 3;
			}

			public String provideSubject(int mailIndex) {
				return "Zusammenfassung " + mailIndex;
			}

			public String[] provideRecipients(int mailIndex) {
				return new String[] { mailIndex == 1 ? "bad address@" : "member" + mailIndex + "@example.org" };
			}

			public String provideContent(int mailIndex) {
				return "Änderungen " + mailIndex;
			}

			public String provideFrom(int mailIndex) {
				return "wis@example.org";
			}

			public String provideContentType(int mailIndex) {
				return "text/plain";
			}
		};

		new BatchMailer(builder, false).send();
		assertTrue(smtp.waitForIncomingEmail(5000, 2));
		MimeMessage[] received = smtp.getReceivedMessages();
		assertMail(received[0], "member0@example.org", "Zusammenfassung 0", "Änderungen 0", "text/plain");
		assertMail(received[1], "member2@example.org", "Zusammenfassung 2", "Änderungen 2", "text/plain");

		try {
			new BatchMailer(builder, true).send();
			fail("the failing mail must stop the batch");
		} catch (MailException e) {
			assertTrue(e.getCause().getCause() instanceof javax.mail.internet.AddressException);
		}
		smtp.waitForIncomingEmail(1000, 4);
		assertEquals("only the mail before the failing one went out", 3, smtp.getReceivedMessages().length);
	}

	private static void assertMail(MimeMessage mail, String to, String subject, String body, String type) throws Exception {
		assertEquals(to, ((InternetAddress) mail.getRecipients(Message.RecipientType.TO)[0]).getAddress());
		assertEquals("wis@example.org", ((InternetAddress) mail.getFrom()[0]).getAddress());
		assertEquals(subject, mail.getSubject());
		ContentType contentType = new ContentType(mail.getContentType());
		assertEquals(type, contentType.getBaseType());
		assertEquals("utf-8", contentType.getParameter("charset").toLowerCase());
		// the SMTP transfer ends the last line of the body
		assertEquals(body, ((String) mail.getContent()).trim());
	}
}
