/*
 * Keeps copies of recycled files and directories, one slot directory per put under a common
 * location. put first creates the slot: it names the directory with a random UUID, creates it, and
 * writes a properties file with the id, creation time and reason. It then copies the source into
 * that same directory, which getSlotLocation resolves in both steps.
 */
package com.norvatro.assistant.filesystem.store.trash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * Strategy: Every slot is located in a separate directory. The name of the
 * directory is the slots id. In addition there is a property file in the slots
 * directory describing the slot and its content.
 */
public class RecycleBin {

	private static final String SLOT_PROPERTIES_FILE_NAME = "recycler.properties";

	private final File location;

	public RecycleBin(final File location) {
		this.location=location;
	}

	public RecycleBinSlot put(final File source, final RecycleReason reason) throws IOException {
		RecycleBinSlot slot=createSlot(reason);
		File slotLocation = getSlotLocation(slot);
		// A plain file is copied straight into the slot directory; anything else is copied as a
		// directory under its own name, with file dates preserved.
		if (source.isFile()) {
			FileUtils.copyFileToDirectory(source, slotLocation);
		} else {
			File dest = new File(slotLocation, source.getName());
			FileUtils.copyDirectory(source, dest, true);
		}
		return slot;
	}

	RecycleBinSlot createSlot(final RecycleReason reason) throws IOException {
		RecycleBinSlot slot = new RecycleBinSlot();
		String id = UUID.randomUUID().toString();
		slot.setId(id);
		slot.setCreationDate(new Date());
		slot.setReason(reason);
		File slotLocation = getSlotLocation(slot);
		slotLocation.mkdirs();
		File propertiesFile = new File(slotLocation,
				SLOT_PROPERTIES_FILE_NAME);
		try (FileOutputStream out = new FileOutputStream(propertiesFile)) {
			createSlotProperties(slot).store(out,
					null);
		}
		return slot;
	}

	Properties createSlotProperties(final RecycleBinSlot slot) {
		Properties result = new Properties();
		result.put("id", slot.getId());
		// The creation date is stored as epoch milliseconds in text, e.g. a date one second after
		// the epoch is written as "1000".
		result.put("creation-date", "" + slot.getCreationDate().getTime());
		result.put("reason.id", slot.getReason().getId());
		if ("CUSTOM".equals(slot.getReason().getId())) {
			result.put("reason.description", slot.getReason().getDescription());
		}
		return result;
	}

	public File getSlotLocation(RecycleBinSlot slot) {
		return new File(location, slot.getId());
	}

}
