package com.norvatro.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import com.norvatro.assistant.common.AssistantVersionInfo;
import com.norvatro.version.VersionInfo;

public class UpdateLookupUtilTest {

	@Test
	public void pendingUpdatesComeInReleaseOrderEachOnceAndNotAgainOnceRecorded() {
		Properties lookup = new Properties();
		lookup.setProperty("1.0", "1.Old");
		lookup.setProperty("1.2", "2.Two,3.Three");
		lookup.setProperty("1.10", "4.Ten,2.Two");
		lookup.setProperty("2.0", "");
		lookup.setProperty("2.1", "5.Next");
		UpdateLookupUtil util = new UpdateLookupUtil(lookup);
		VersionInfo target = new VersionInfo("2.1", 2, 1, 0, 0, 300);
		AssistantVersionInfo current = new AssistantVersionInfo("1.2", 1, 2, 0, 0, 100);
		current.addInstalledUpdate(new UpdateIdentifier(3, "com.norvatro.update.release_1_2.Three"));

		List<UpdateIdentifier> pending = util.getRequiredUpdates(current, target, current.getInstalledUpdates());

		List<String> classes = new ArrayList<String>();
		for (UpdateIdentifier update : pending) {
			classes.add(update.getId() + " " + update.getClassName());
			current.addInstalledUpdate(update);
		}
		assertEquals(Arrays.asList("2 com.norvatro.update.release_1_2.Two", "4 com.norvatro.update.release_1_10.Ten",
				"5 com.norvatro.update.release_2_1.Next"), classes);
		assertTrue(util.getRequiredUpdates(current, target, current.getInstalledUpdates()).isEmpty());
	}
}
