package com.norvatro.ooo.assistant.files.reactions;

import com.norvatro.ooo.assistant.files.OOFileSystemException;
import com.norvatro.ooo.assistant.files.XFile;
import com.norvatro.ooo.assistant.files.XLocalFile;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.files.reactions.XReactionFactory: reads and adds the
 * reactions of Workplace files.
 */
public interface XReactionFactory extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getReactions", 0, 0),
		new MethodTypeInfo("createReaction", 1, 0)
	};

	XReaction[] getReactions(XFile file) throws OOFileSystemException;

	/**
	 * Adds a reaction to the version the local file holds.
	 */
	void createReaction(XLocalFile file, String text) throws OOFileSystemException;
}
