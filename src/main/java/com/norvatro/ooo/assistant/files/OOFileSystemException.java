package com.norvatro.ooo.assistant.files;

import com.sun.star.lib.uno.typeinfo.MemberTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.Any;

/**
 * UNO exception com.norvatro.ooo.assistant.files.OOFileSystemException: a Workplace file operation
 * asked for by OpenOffice.org failed.
 */
public class OOFileSystemException extends com.sun.star.uno.Exception {

	/**
	 * The bridge reads the members in this order; Detail is an any.
	 */
	public static final TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
		new MemberTypeInfo("Detail", 0, TypeInfo.ANY)
	};

	/**
	 * What caused the failure: the underlying error or its description.
	 */
	public Object Detail;

	/**
	 * Used by the UNO runtime when the exception arrives over the bridge.
	 */
	public OOFileSystemException() {
		Detail = Any.VOID;
	}

	public OOFileSystemException(String Message) {
		super(Message);
		Detail = Any.VOID;
	}

	public OOFileSystemException(String Message, Object Context, Object Detail) {
		super(Message, Context);
		this.Detail = Detail;
	}
}
