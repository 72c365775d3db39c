package com.norvatro.plugins.filesystem.files.storage.versioning.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.norvatro.plugins.filesystem.download.url.parameter.VersionHandler;

import org.junit.Test;

public class FileVersionNumberTest {

	@Test
	public void versionTextReadsBackIntoAnEqualNumber() {
		VersionHandler handler = new VersionHandler();
		FileVersionNumber number = new FileVersionNumber(2, 15);
		assertEquals("2.15", handler.generate(number));
		FileVersionNumber parsed = handler.parse(handler.generate(number));
		assertEquals(number, parsed);
		assertEquals(number.hashCode(), parsed.hashCode());
		assertFalse(new FileVersionNumber(1, 2).equals(new FileVersionNumber(2, 1)));

		// A single number is a minor version of major version 1; other forms are no version.
		assertEquals(new FileVersionNumber(1, 5), FileVersionNumber.parseFileVersionNumber("5"));
		assertEquals(FileVersionNumber.INITIAL_VERSION_NUMBER, FileVersionNumber.parseFileVersionNumber("1.0"));
		assertNull(FileVersionNumber.parseFileVersionNumber("1.2.3"));
		assertNull(FileVersionNumber.parseFileVersionNumber(""));
	}
}
