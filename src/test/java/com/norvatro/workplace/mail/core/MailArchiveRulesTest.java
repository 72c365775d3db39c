package com.norvatro.workplace.mail.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.file.TempFileService;
import com.norvatro.workplace.mail.api.MailAddress;
import com.norvatro.workplace.mail.api.MessageValues;
import com.norvatro.workplace.mail.api.RecipientType;
import com.norvatro.workplace.mail.api.attachment.AttachmentValues;
import com.norvatro.workplace.mail.api.parser.InputStreamProvider;
import com.norvatro.workplace.mail.api.parser.MailParser;
import com.norvatro.workplace.mail.core.impl.MailAddressImpl;
import com.norvatro.workplace.mail.core.parser.EMLParser;
import com.norvatro.workplace.mail.core.util.MailAddressParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class MailArchiveRulesTest {

	@Test
	public void addressesParseIntoNameAndAddressAndPrintBack() {
		String stored = "John Doe <john@example.org>,jane@example.org";
		List<MailAddress> addresses = new ArrayList<MailAddress>(MailAddressParser.parseAddresses(stored));

		assertEquals(2, addresses.size());
		assertEquals("John Doe", addresses.get(0).getPersonalName());
		assertEquals("john@example.org", addresses.get(0).getAddress());
		assertNull(addresses.get(1).getPersonalName());
		assertEquals("jane@example.org", addresses.get(1).getAddress());
		assertEquals(stored, MailAddressParser.toString(addresses));
	}

	@Test
	public void aPersonalNameWithACommaIsStoredAndReadBackAsOneAddress() {
		List<MailAddress> addresses = new ArrayList<MailAddress>();
		addresses.add(new MailAddressImpl("john@example.org", "Doe, John"));
		addresses.add(new MailAddressImpl("jane@example.org"));
		String stored = MailAddressParser.toString(addresses);
		List<MailAddress> read = new ArrayList<MailAddress>(MailAddressParser.parseAddresses(stored));

		assertEquals(2, read.size());
		assertEquals("Doe, John", read.get(0).getPersonalName());
		assertEquals("john@example.org", read.get(0).getAddress());
		assertEquals("jane@example.org", read.get(1).getAddress());
		assertEquals(stored, MailAddressParser.toString(read));
	}

	@Test
	public void emlAttachmentsAreListedWithIdNameAndSizeAndStreamedBack() throws Exception {
		OsgiServiceLocator.getInstance().loadService(TempFileService.class, new TempFileService() {
			public File getTempLocation() {
				return new File(System.getProperty("java.io.tmpdir"));
			}

			public File createTempFile(String prefix, String suffix) {
				throw new UnsupportedOperationException();
			}
		});

		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
		mail.setSubject("Quarterly report");
		mail.setFrom(new InternetAddress("boss@example.org", "The Boss"));
		mail.setRecipients(Message.RecipientType.TO, "john@example.org");
		MimeBodyPart html = new MimeBodyPart();
		html.setText("<p>See <img src=\"cid:logo@example\"></p>", "utf-8", "html");
		MimeBodyPart report = new MimeBodyPart();
		report.setText("hello world");
		report.setFileName("report.txt");
		report.setDisposition(MimeBodyPart.ATTACHMENT);
		MimeBodyPart logo = new MimeBodyPart();
		logo.setText("GIF89a");
		logo.setContentID("<logo@example>");
		logo.setDisposition(MimeBodyPart.INLINE);
		MimeMultipart parts = new MimeMultipart();
		parts.addBodyPart(html);
		parts.addBodyPart(report);
		parts.addBodyPart(logo);
		mail.setContent(parts);
		mail.saveChanges();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		mail.writeTo(bytes);
		final byte[] eml = bytes.toByteArray();
		InputStreamProvider file = new InputStreamProvider() {
			public InputStream getInputStream() {
				return new ByteArrayInputStream(eml);
			}
		};

		EMLParser parser = new EMLParser();
		assertNull(parser.parse("mail.msg", file));
		MailParser.ParsedValues parsed = parser.parse("mail.eml", file);

		MessageValues values = parsed.getMessageValues();
		assertEquals("Quarterly report", values.getSubject());
		MailAddress from = values.getFrom().iterator().next();
		assertEquals("The Boss", from.getPersonalName());
		assertEquals("boss@example.org", from.getAddress());
		assertEquals("john@example.org", values.getRecipients(RecipientType.TO).iterator().next().getAddress());
		assertTrue(values.getHtmlContents().contains("src=\"[IA$logo@example]\""));

		Collection<AttachmentValues> attachments = parsed.getAttachmentValues();
		assertEquals(2, attachments.size());
		for (AttachmentValues attachment : attachments) {
			if ("report.txt".equals(attachment.getName())) {
				assertEquals("0.1", attachment.getIdentifier());
				assertEquals(11, attachment.getSize());
			} else {
				assertEquals("[IA$logo@example]", attachment.getIdentifier());
			}
			InputStream stream = parser.getAttachmentStream("mail.eml", file, attachment.getIdentifier());
			assertEquals(attachment.getSize(), IOUtils.toByteArray(stream).length);
			stream.close();
		}
		assertEquals("hello world", IOUtils.toString(parser.getAttachmentStream("mail.eml", file, "0.1")));
	}
}
