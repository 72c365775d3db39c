/*
 * Lists the two mail notification formats, HTML and plain. Each value carries the keyword constant
 * used as its label.
 */
package com.norvatro.ricli.guiplugins.profile.notification;

import com.norvatro.services.language.KeywordConstants;

public enum MailNotificationSendType {
	HTML(KeywordConstants.NOTIFICATION_MAIL_HTML_UCASE), PLAIN(KeywordConstants.NOTIFICATION_MAIL_PLAIN_UCASE);

	private KeywordConstants keyword;

	private MailNotificationSendType(KeywordConstants keyword) {
		this.keyword = keyword;
	}

	public KeywordConstants getText() {
		return keyword;
	}
}
