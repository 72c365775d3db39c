package com.norvatro.ricli.components.menu.toolbar.quickadd;

import com.norvatro.ricli.components.FlipButton;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.overview.OverviewButton;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;

/**
 * Builds the QuickAddButton.
 *
 */
public class QuickAddButtonBuilder {

	/**
	 * Lower bound for setPopupWidth; smaller widths are raised to this.
	 */
	public static final Extent MIN_POPUP_WIDTH = new Extent(160);

	private Action buttonAction;

	private TestIdGenerator idGenerator;

	// Callback to let the client know when the dialog has been submitted.
	private QuickAddSectionCallback callback;

	// Width of the popup section
	private Extent popupWidth;

	// Title of the section
	private String expandTitle;

	// Is this expander multiline
	private boolean multiLine = true;

	/**
	 * For adding a new section.
	 *
	 * @param extendedOptionAction Action to add to the extra option.
	 *                             The QuickAddButtonBuilder creates an action which delegates action events to this.
	 * @param callback             the callback to invoke when the section is submitted.
	 */
	public QuickAddButtonBuilder(Action extendedOptionAction, QuickAddSectionCallback callback) {
		this.buttonAction = extendedOptionAction;
		this.callback = callback;
	}

	/**
	 * Set the preferred width of the section.
	 *
	 * @param popupWidth
	 */
	public void setPopupWidth(Extent popupWidth) {
		// A width of 100px becomes 160px. If this is never called, popupWidth stays null and
		// Expander uses its own default width.
		if (popupWidth.compareTo(MIN_POPUP_WIDTH) < 0) {
			popupWidth = MIN_POPUP_WIDTH;
		}
		this.popupWidth = popupWidth;
	}

	/**
	 * Set the name of the expanded title.
	 */
	public void setExpandTitle(String expandTitle) {
		this.expandTitle = expandTitle;
	}

	/**
	 * Set if this expander is allowed for multiLines.
	 */
	public void setQuickAddMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}


	/**
	 * Get the dockable section.
	 *
	 * @return the full component
	 */
	public Component getComponent() {
		// Every call builds new components and adds one more listener to buttonAction. That
		// listener stays registered for as long as buttonAction exists.
		Row result = new Row();

		// Gives the plain button the add icons with no text, while clicks go to buttonAction.
		AbstractAction wrappingAction = new AbstractAction("", RicliImages.ICON_ADD_SMALL.getImage(),
				RicliImages.ICON_ADD_SMALL_DISABLED.getImage()) {

			@Override
			public void actionPerformed(ActionEvent evt) {
				buttonAction.actionPerformed(evt);
			}
		};

		Button newButton = new OverviewButton();
		ButtonActionMapper.connect(newButton, wrappingAction);
		final FlipButton flipButton = new FlipButton(expandTitle, RicliImages.ICON_QUICKADD.getImage());
		flipButton.setLineWrap(false);
		flipButton.setStyleName("OverviewButton");

		// Creates a callback wrapper to deselect the expander button
		// when the section is finished.
		QuickAddSectionCallback closingCallbackWrapper = new QuickAddSectionCallback() {

			@Override
			public void sectionCancelled() {
				callback.sectionCancelled();
				flipButton.setSelected(false);
			}

			@Override
			public void sectionFinished(String sectionContents) {
				// The client callback runs before the flip button is deselected; if it throws, the
				// popup stays open.
				callback.sectionFinished(sectionContents);
				flipButton.setSelected(false);
			}

			@Override
			public boolean isSectionValid(String sectionContents) {
				// Validation is passed through unchanged. Only finish and cancel close the popup.
				return callback.isSectionValid(sectionContents);
			}

			@Override
			public String getSectionValidationMessage() {
				return callback.getSectionValidationMessage();
			}
		};

		Expander expander = new Expander(expandTitle, closingCallbackWrapper, popupWidth, multiLine);
		if (idGenerator != null) {
			expander.setTestIdGenerator(idGenerator);
		}
		flipButton.setPopupWidth(popupWidth);
		flipButton.setContent(expander);

		result.add(newButton);
		result.add(flipButton);

		// Copies the initial enabled state. The listener below keeps both in step after that.
		flipButton.setEnabled(this.buttonAction.isEnabled());
		wrappingAction.setEnabled(this.buttonAction.isEnabled());

		buttonAction.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only "enabled" changes are mirrored; any other property of buttonAction is
				// ignored.
				if (evt.getPropertyName().equals("enabled")) {
					Boolean newEnabledValue = (Boolean) evt.getNewValue();
					flipButton.setEnabled(newEnabledValue);
					wrappingAction.setEnabled(newEnabledValue);
				}
			}
		});

		return result;
	}
}
