package com.norvatro.plugins.contentmanagement.objects.mail.imap;

import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.norvatro.plugins.contentmanagement.objects.mail.IFullMessage;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReaderProperties;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** A mail reader reading an IMAP account on a server on this machine. */
public class IMAPMailReaderTest {

	@Test
	public void readingAnUnseenMessageShowsItSeen() throws Exception {
		ServerSocket probe = new ServerSocket(0);
		final int port = probe.getLocalPort();
		probe.close();
		GreenMail imap = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_IMAP));
		imap.start();
		try {
			MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
			mail.setRecipients(Message.RecipientType.TO, "anna@example.org");
			mail.setSubject("Einladung");
			mail.setText("Bis morgen");
			imap.setUser("anna@example.org", "anna", "geheim").deliver(mail);

			IMailReaderProperties properties = (IMailReaderProperties) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IMailReaderProperties.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getId")) return 1;
						String key = (String) args[0];
						return key.equals("mailreader.host") ? "127.0.0.1" : key.equals("mailreader.port") ? String.valueOf(port)
							: key.equals("mailreader.protocol") ? "imap" : "false";
					}
				});
			IMAPMailReader reader = new IMAPMailReader(properties);
			reader.setAuthenticationInfo("anna", "geheim");
			IFullMessage read = reader.getMessage("INBOX", 1);
			assertTrue(read.getLightWeight().isSeen());
			reader.dispose();
		} finally {
			imap.stop();
		}
	}
}
