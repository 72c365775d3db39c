/*
 * Column whose header text comes from a KeywordConstants localized value, read fresh on every
 * getText call instead of from a fixed label.
 */
package com.norvatro.ricli.components.overview.columns;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.services.language.KeywordConstants;

public class KeywordHeaderOverviewColumn<ItemFieldType extends ItemField> extends HeaderOverviewColumn<ItemFieldType> {

	private KeywordConstants keyword;

	/**
	 * These two constructors leave the keyword null, so getText returns null and ColumnSet lists
	 * the column as <empty>.
	 */
	public KeywordHeaderOverviewColumn(ItemFieldType itemField, int minWidth, int maxWidth) {
		super(itemField, minWidth, maxWidth);
	}

	public KeywordHeaderOverviewColumn(ItemFieldType itemField, int minWidth) {
		super(itemField, minWidth);
	}

	public KeywordHeaderOverviewColumn(ItemFieldType itemField, KeywordConstants keyword, int minWidth, int maxWidth) {
		super(itemField, null, minWidth, maxWidth);
		this.keyword = keyword;
	}

	public KeywordHeaderOverviewColumn(ItemFieldType itemField, KeywordConstants keyword, int minWidth) {
		super(itemField, null, minWidth);
		this.keyword = keyword;
	}

	@Override
	public String getText() {
		return keyword == null ? null : keyword.getLocalized();
	}

}
