package com.norvatro.ooo.assistant;

import com.sun.star.io.XInputStream;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XInterface;

/**
 * UNO interface com.norvatro.ooo.assistant.XIcon: the image data of a file type icon.
 */
public interface XIcon extends XInterface {
	TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MethodTypeInfo("getInputStream", 0, 0),
		new MethodTypeInfo("getMimeType", 1, 0)
	};

	/**
	 * @return a stream over the image bytes.
	 */
	XInputStream getInputStream();

	/**
	 * @return the MIME type of the bytes getInputStream delivers.
	 */
	String getMimeType();
}
