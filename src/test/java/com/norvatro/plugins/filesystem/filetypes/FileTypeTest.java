package com.norvatro.plugins.filesystem.filetypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class FileTypeTest {

	@Test
	public void mainPrintsTheHighestIdInUse() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			FileType.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("Highest used id: 75", printed.toString().trim());
	}

	@Test
	public void typeComesFromTheLastSegmentsExtension() {
		assertEquals(FileType.PDF, FileType.extractType("C:\\docs\\report.PDF"));
		assertEquals(FileType.UNKNOWN, FileType.extractType("v1.2/readme"));
		assertEquals(FileType.UNKNOWN, FileType.extractType(null));
		assertEquals(FileType.UNKNOWN, FileType.getType(999));
		assertTrue(FileType.getTypesForExtension("nothing").isEmpty());
	}
}
