/*
 * Lists the mail aggregation intervals, from immediately to weekly. Each value carries the keyword
 * constant used as its label.
 */
package com.norvatro.ricli.guiplugins.profile.notification;

import com.norvatro.services.language.KeywordConstants;

public enum MailAggregationType {
	IMMEDIATELY(KeywordConstants.IMMEDIATELY_UCASE), HOURLY(KeywordConstants.EACH_HOUR_UCASE), DAILY(
			KeywordConstants.EACH_DAY_UCASE), WEEKLY(KeywordConstants.EACH_WEEK_UCASE);

	private KeywordConstants keyword;

	private MailAggregationType(KeywordConstants keyword) {
		this.keyword = keyword;
	}

	public KeywordConstants getText() {
		return keyword;
	}
}
