/*
 * Builds one small-font label that shows details joined by a separator. For example, adding "a"
 * then "b" gives "a | b". The label is created lazily on the first addDetail, so getComponent
 * returns null until then. clearDetail empties the text but keeps the label, so the next detail
 * starts without a leading separator.
 */
package com.norvatro.ricli.components.overview;

import com.norvatro.ricli.components.font.FontHelper;

import nextapp.echo.app.Component;
import nextapp.echo.app.Label;

public class PortletDetails {

	private static final String DEFAULT_SEPARATOR = " | ";

	private String separator = DEFAULT_SEPARATOR;

	private Label detailLabel;

	public Component getComponent() {
		return detailLabel;
	}

	public void addDetail(String detail) {
		if (detailLabel == null) {
			detailLabel = createDetailLabel();
			detailLabel.setText(detail);
		} else {
			String text = detailLabel.getText();
			if (text == null || text.length() == 0) {
				detailLabel.setText(detail);
			} else {
				detailLabel.setText(text + separator + detail);
			}
		}

	}

	/**
	 * Only allowed to call when no details have been added yet.
	 */
	public void setSeparator(String separator) {
		// Once created, the label is never dropped, so this also throws after clearDetail.
		if (detailLabel != null) {
			throw new IllegalStateException("setSeparator() should be called before addDetail()");
		}

		this.separator = separator;
	}

	private Label createDetailLabel() {
		Label label = new Label();
		label.setFont(FontHelper.SMALL_FONT);
		return label;
	}

	public void clearDetail() {
		if (detailLabel != null) {
			detailLabel.setText("");
		}
	}

}
