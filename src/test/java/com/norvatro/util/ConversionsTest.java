package com.norvatro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvatro.assistant.config.ConfigEncryptor;
import com.norvatro.util.base64.Base64Encoder;
import com.norvatro.util.compression.ZipHelper;
import com.norvatro.util.hex.HexUtil;
import com.norvatro.util.http.FastHttpDateFormat;
import com.norvatro.util.java.JavaVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class ConversionsTest {

	@Test
	public void encodingsRoundTrip() throws Exception {
		assertEquals("TWE=", new Base64Encoder("Ma".getBytes("US-ASCII")).processString());
		ConfigEncryptor encryptor = new ConfigEncryptor(new File("/tmp/assistant-config"));
		String encrypted = encryptor.encrypt("Hello world");
		assertFalse(encrypted.contains("Hello"));
		assertEquals("Hello world", encryptor.decrypt(encrypted));

		assertEquals("00ff7f", HexUtil.encode(new byte[] { 0, -1, 127 }));
		assertArrayEquals(new byte[] { 0, -1, 127 }, HexUtil.decode("00FF7f"));
	}

	@Test
	public void httpDatesAndJavaVersionsAreParsed() {
		assertEquals(784111777000L, FastHttpDateFormat.parseDate("Sun, 06 Nov 1994 08:49:37 GMT", null));
		assertEquals(784111777000L, FastHttpDateFormat.parseDate("Sunday, 06-Nov-94 08:49:37 GMT", null));
		assertEquals(-1L, FastHttpDateFormat.parseDate("yesterday", null));

		JavaVersion required = new JavaVersion("1.4.2");
		assertTrue(new JavaVersion("1.4.1_07").compareTo(required) < 0);
		assertTrue(new JavaVersion("1.4.10").compareTo(required) > 0);
		assertTrue(new JavaVersion("1.6.0_20").compareTo(new JavaVersion("1.6.0-b105")) > 0);
		assertEquals(0, new JavaVersion("1.4.2.0").compareTo(required));
	}

	@Test
	public void zipExtractionOverwritesOnlyWhenAsked() throws IOException {
		File dir = File.createTempFile("ziphelper", "");
		dir.delete();
		try {
			File archive = new File(dir, "a.zip");
			dir.mkdirs();
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
			zip.putNextEntry(new ZipEntry("sub/file.txt"));
			zip.write("zipped".getBytes("UTF-8"));
			zip.close();
			File extracted = new File(dir, "sub/file.txt");

			ZipHelper.extract(archive, dir, false);
			assertEquals("zipped", FileUtils.readFileToString(extracted));
			FileWriter writer = new FileWriter(extracted);
			writer.write("local");
			writer.close();
			ZipHelper.extract(archive, dir, false);
			assertEquals("local", FileUtils.readFileToString(extracted));
			ZipHelper.extract(archive, dir, true);
			assertEquals("zipped", FileUtils.readFileToString(extracted));
		} finally {
			ExtendedFile.deleteRecursive(dir);
			assertFalse(dir.exists());
		}
	}
}
