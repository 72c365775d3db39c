/*
 * Builds a sidebar section holding a text field stacked above a Create button in one column.
 * Callers read the typed name with getDirectoryName and clear it with resetDirectoryName. A
 * listener registered through addCreateButtonListener fires both on a button click and on an
 * action from the field.
 */
package com.norvatro.ricli.program.studio.filemanagement.view.sidebar;

import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Insets;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;

public class NewDirectorySection extends FlipSection {
	
	private Column contents;
	private TextField dirNameField;
	private WisButton createButton;
	
	public NewDirectorySection() {
		setTitle(KeywordConstants.ADD_DIRECTORY_UCASE.getLocalized());

        setApplicationIcon(RicliImages.ICON_FOLDERADDHEADER_MEDIUM.getImage(false));
        
		// The column is handed to addContent as it is created, and the field and button are
		// appended to it afterwards, so the field sits above the button.
		addContent(contents = new Column());
		createButton = new WisButton(KeywordConstants.CREATE_UCASE.getLocalized());
		// One layout object is shared by the field and the button, so both get the same alignment
		// (horizontally centered, top) and the same small inset.
		ColumnLayoutData placeInCol = new ColumnLayoutData();
		placeInCol.setAlignment(new Alignment(Alignment.CENTER, Alignment.TOP));
		placeInCol.setInsets(new Insets(0, 4, 0, 0));
		dirNameField = new TextField();
		dirNameField.setLayoutData(placeInCol);
		dirNameField.setStyleName("TextField");
		dirNameField.setWidth(ExtentHelper.TEXTFIELD_PERCENT);
		contents.add(dirNameField);
		createButton.setLayoutData(placeInCol);
		contents.add(createButton);
	}
	
	public String getDirectoryName() {
		// Returns the field text exactly as typed, with no trimming, so blank or whitespace-only
		// names reach the caller unchanged.
		return dirNameField.getText();
	}
	
	public void resetDirectoryName() {
		dirNameField.setText("");
	}

	/**
	 * Each call adds the listener to both the button and the field; no method here removes it
	 * again.
	 */
	public void addCreateButtonListener(ActionListener listener) {
		createButton.addActionListener(listener);
		//also add this as a listener to textfield so that a user can press enter instead of clicking button.
		dirNameField.addActionListener(listener);
	}
	
	@Override
	public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
	    // The superclass assigns its own ids first; the field and button then get "Name" and
	    // "CreateBtn" from the same generator.
	    super.setTestIdGenerator(testIdGenerator);
	    testIdGenerator.assignTestId(dirNameField, "Name");
	    testIdGenerator.assignTestId(createButton, "CreateBtn");
	}
}
