package com.norvatro.update.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecreateMissingStorageLocationsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listReportsTheMissingContentFilesAndExecuteCreatesThem() throws Exception {
		File storage = folder.newFolder("storage");
		File contents = folder.newFile("contents.txt");
		FileWriter writer = new FileWriter(contents);
		writer.write("12 3\n");
		writer.close();
		File version = new File(storage, "node_1/node_2/contents/3");

		String listed = run(storage, contents, "list");
		assertTrue(listed, listed.contains("contents <missing>"));
		assertTrue(listed, listed.contains("3 ->  <missing>"));
		assertFalse(version.exists());

		run(storage, contents, "execute");
		assertTrue(version.isFile());
		assertEquals(0, version.length());
		assertFalse(run(storage, contents, "list").contains("<missing>"));
	}

	private static String run(File storage, File contents, String mode) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			RecreateMissingStorageLocations.main(new String[] {storage.getPath(), contents.getPath(), mode});
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
