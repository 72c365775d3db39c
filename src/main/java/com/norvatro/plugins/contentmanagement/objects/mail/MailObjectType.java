/*
 * Registers mail readers as a content object type under the key "mailreader", backed by
 * MailReaderProperties and built through the MailReaderFactory singleton.
 */
package com.norvatro.plugins.contentmanagement.objects.mail;

import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.security.PermissionConstants;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

public class MailObjectType extends WisObjectType<MailReaderFactory> {

	/**
	 * The same upper-case keyword is given for both display names.
	 */
	public MailObjectType() {
		super("mailreader", MailReaderProperties.class, 
				Keyword.getKeyword(KeywordConstants.MAILREADER_UCASE),
				Keyword.getKeyword(KeywordConstants.MAILREADER_UCASE));
	}

	@Override
	public MailReaderFactory getFactory() {
		return MailReaderFactory.getInstance();
	}

	@Override
	public boolean isPreviewable() {
		return false;
	}

	@Override
	protected PermissionConstants getAddPermission() {
		return null;
	}

	@Override
	protected PermissionConstants getEditPermission() {
		return null;
	}
}
