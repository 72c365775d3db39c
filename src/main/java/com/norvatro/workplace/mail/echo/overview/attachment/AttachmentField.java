/*
 * Column keys for the attachment overview, each created with a null id and neither searchable nor
 * orderable. The constants are told apart only by reference, and the private constructor keeps
 * these five the only instances.
 */
package com.norvatro.workplace.mail.echo.overview.attachment;

import com.norvatro.ricli.components.item.DefaultItemField;

/**
 * Enum for all {@link ItemField}s representing attachment properties.
 * 
 */
public class AttachmentField extends DefaultItemField {
	public static final AttachmentField NAME = new AttachmentField();
	public static final AttachmentField IMAGE = new AttachmentField();
	public static final AttachmentField PUBLISHED_COUNT = new AttachmentField();
	public static final AttachmentField PUBLISHED_PATHS = new AttachmentField();
	public static final AttachmentField SIZE = new AttachmentField();

	private AttachmentField() {
		super(null, false, false);
	}
}
