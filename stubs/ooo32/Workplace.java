/*
 * Part of the stand-in for the OpenOffice.org 3.2 office (see Office): what the assistant asks of
 * the Workplace extension (identifier nl.wis.workplace, WorkplaceOOO.oxt) while it is installed: the
 * singleton theAssistantRegistry with the assistants registered with the office, and the
 * FileOpenerService, which opens the assistant's local copies as documents of the desktop.
 */
package ooo32;

import com.norvatro.ooo.assistant.XAssistantRegistry;
import com.norvatro.ooo.assistant.files.XFileOpenerService;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.sun.star.uno.UnoRuntime;

import java.util.ArrayList;
import java.util.List;

final class Workplace {

	static final String REGISTRY = "/singletons/com.norvatro.ooo.assistant.theAssistantRegistry";
	static final String OPENER = "com.norvatro.ooo.assistant.files.FileOpenerService";

	/** the file name extensions of the formats the office loads */
	private static final String[] EXTENSIONS = { "odt", "ott", "ods", "ots", "odp", "otp", "odg", "otg", "odf", "odm",
			"sxw", "stw", "sxc", "stc", "sxi", "sti", "sxd", "std", "doc", "dot", "docx", "xls", "xlt", "xlsx", "ppt",
			"pot", "pps", "pptx", "rtf", "txt", "csv", "htm", "html" };

	private static final List<Object> assistants = new ArrayList<Object>();

	static boolean installed() {
		return Office.packages.find("nl.wis.workplace", null) != null;
	}

	static final UnoObject registry = new UnoObject(XAssistantRegistry.class) {
		Object answer(String member, Object[] args) {
			synchronized (assistants) {
				int index = assistants.size() - 1;
				while (index >= 0 && !UnoRuntime.areSame(assistants.get(index), args[0])) {
					index--;
				}
				if (member.equals("addAssistant") && index < 0) {
					assistants.add(args[0]);
				} else if (member.equals("removeAssistant") && index >= 0) {
					assistants.remove(index);
				}
				return member.equals("isRegistered") ? index >= 0 : null;
			}
		}
	};

	static final UnoObject opener = new UnoObject(XFileOpenerService.class) {
		Object answer(String member, Object[] args) {
			if (member.equals("getSupportedExtensions")) {
				return EXTENSIONS.clone();
			}
			if (member.equals("openFile2")) {
				Desktop.open(((XLocalFile) args[0]).getURL());
			}
			return null;
		}
	};
}
