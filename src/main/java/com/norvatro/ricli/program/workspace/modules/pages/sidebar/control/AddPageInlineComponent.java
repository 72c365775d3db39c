/*
 * Builds an inline form that creates a new page, either as a tab under the top page given at
 * construction or as a sub-page under the page last passed to setPage. The two radio buttons pick
 * the target and relabel the name field. Pressing Enter in the field and clicking the OK button
 * both run the same finish listener, which checks the trimmed name, calls ContentPageFactory and
 * hides the form on success. setPage must be called before a sub-page can be created, because the
 * page field starts out null.
 */
package com.norvatro.ricli.program.workspace.modules.pages.sidebar.control;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.content.ContentPageFactory;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultBoldLabel;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.DelegateFocusSupport;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.TextField;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;

import org.apache.log4j.Logger;

public class AddPageInlineComponent extends Column implements DelegateFocusSupport {

	private static final Logger logger = Logger.getLogger(AddPageInlineComponent.class);

	/**
	 * Fixed target for the tab option, whereas the sub-page target in page is replaced on each
	 * setPage call and is null until the first one.
	 */
	private final IPage topPage;
	private IPage page;
	private RadioButton tabRadio;
	private RadioButton pageRadio;
	private Label nameLabel;
	private TextField nameField;
	private InlineMessage nameEmptyMsg;

	public AddPageInlineComponent(IPage topPage) {
		this.topPage = topPage;
		setStyleName("AddPageInline");
		
		add(new DefaultBoldLabel(KeywordConstants.ADD_NEW_PAGE.getLocalized()));
		
		ButtonGroup buttonGroup = new ButtonGroup();
		RadioActionListener radioActionListener = new RadioActionListener();
		
		tabRadio = new WisRadioButton<IPage>(KeywordConstants.NEW_TAB.getLocalized());
		tabRadio.setGroup(buttonGroup);
		tabRadio.addActionListener(radioActionListener);
		
		pageRadio = new WisRadioButton<IPage>(KeywordConstants.NEW_SUB_PAGE.getLocalized());
		// Sub-page is the default choice, which matches the PAGE_NAME label text set below.
		pageRadio.setSelected(true);
		pageRadio.setGroup(buttonGroup);
		pageRadio.addActionListener(radioActionListener);
		
		add(tabRadio);
		add(pageRadio);
		
		nameLabel = new Label(KeywordConstants.PAGE_NAME.getLocalized());
		add(nameLabel);
		
		FinishActionListener finishActionListener = new FinishActionListener();
		
		nameField = new TextField();
		nameField.setMaximumLength(255);
		nameField.setStyleName("TextField");
		nameField.setWidth(new Extent(95, Extent.PERCENT));
		nameField.setInsets(new Insets(2, 0));
		nameField.addActionListener(finishActionListener);
		add(nameField);
		
		// This must come after nameLabel is created, because the warning text embeds the label's
		// current text; the message stays hidden until a blank name is submitted.
		nameEmptyMsg = InlineMessage.createErrorMessage(getInlineWarning());
		nameEmptyMsg.setVisible(false);
		add(nameEmptyMsg);
		
		ColumnLayoutData buttonLayout = new ColumnLayoutData();
		buttonLayout.setAlignment(new Alignment(Alignment.RIGHT, Alignment.DEFAULT));
		
		WisButton button = new WisButton(KeywordConstants.OK_UCASE.getLocalized());
		button.setLayoutData(buttonLayout);
		button.addActionListener(finishActionListener);
		
		add(button);
	}

	@Override
	public Component getFocusComponent() {
		return nameField;
	}

	public void setPage(IPage page) {
		this.page = page;
	}
	
	private String getInlineWarning() {
		return KeywordConstants.WARN_FIELD_EMPTY.getLocalized(nameLabel.getText());
	}

	private final class RadioActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == tabRadio) {
				nameLabel.setText(KeywordConstants.TAB_NAME.getLocalized());
			} else if (e.getSource() == pageRadio) {
				nameLabel.setText(KeywordConstants.PAGE_NAME.getLocalized());
			}
			
			// The warning embeds the label text, so it is rebuilt after each relabel; otherwise it
			// would still name the previous field.
			nameEmptyMsg.setText(getInlineWarning());
		}
	}

	private final class FinishActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent evt) {
			// Names are trimmed, so input made only of spaces counts as empty and shows the error
			// instead of creating a page.
			String pageName = nameField.getText().trim();

			if (pageName.length() == 0) {
				nameEmptyMsg.setVisible(true);
				return;
			}
			nameEmptyMsg.setVisible(false);

			IPage targetPage = null;

			if (tabRadio.isSelected()) {
				targetPage = topPage;
			} else if (pageRadio.isSelected()) {
				targetPage = page;
			}
			
			// Reached when sub-page is chosen but setPage has not yet supplied a page; in that
			// case nothing is created.
			if (targetPage == null) {
				logger.warn("Target page unknown");
				return;
			}

			try {
				ContentPageFactory.getInstance().createPage(targetPage, pageName);
				// On success the field is cleared and the whole form hidden, so reopening it
				// starts blank. On failure the form stays open with the typed name, and the
				// exception is passed to RicliApp.throwable.
				nameField.setText(null);

				AddPageInlineComponent.this.setVisible(false);
			} catch (Exception e) {
				RicliApp.throwable(e);
			}
		}
	}
}
