package com.norvatro.ricli.program.workspace.modules.pages;

import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.modules.pages.actions.PageActionFactory;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextField;

/**
 * Shows a TextField and Button in a Column to input the name of the initial
 * page.
 *
 */
public class NoPagePanel extends ContentPane implements IText {

    private TextField textField;
    private Button button;

    /**
     * Start with a new page creation
     *
     * @param program the program the create the new page panel for
     */
    public NoPagePanel(AbstractWorkspaceProgram program) {
        Column column = new Column();
        column.setCellSpacing(new Extent(50));
        
        // The action creates a page directly below the workspace top page and reads the new name
        // from this panel through IText.
        Action createPageAction = PageActionFactory.createNewPageDirectAction(
            program, program.getWorkspace().getTopPage(), this);
        
        // The message receives 1 or 0 depending on whether the user may create the page, so its
        // text can differ for each case.
        column.add(new Label(KeywordConstants.NO_INITIAL_PAGE.getLocalized(
                    new Object[] {Integer.valueOf(createPageAction.isEnabled() ? 1 : 0)})));

        // if a top page can be created by the user, show the text field and
        // button
        if (createPageAction.isEnabled()) {
            Row row = new Row();
            row.setCellSpacing(new Extent(10));
            row.add(new Label(KeywordConstants.ADD_PAGE_BTN.getLocalized(new String[0])));
            textField = new TextField();
            // Pressing Enter in the field fires the same action as the button.
            textField.addActionListener(createPageAction);
            // This caps the entered page name at 255 characters.
            textField.setMaximumLength(255);
            row.add(textField);

            row.add(button = new Button());
            ButtonActionMapper.connect(button, createPageAction, 1);

            column.add(row);
        }

        add(column);
    }

    /* (non-Javadoc) @see
     * com.norvatro.ricli.program.workspace.modules.pages.IText#getText() */
    public String getText() {
        // textField exists only when the create action was enabled. Without it, getText, setText
        // and setMaximumLength throw NullPointerException.
        return textField.getText();
    }

    /* (non-Javadoc) @see
     * com.norvatro.ricli.program.workspace.modules.pages.IText
     * #setText(java.lang.String) */
    public void setText(String text) {
        textField.setText(text);
    }

    public void setMaximumLength(int maximumLength) {
        textField.setMaximumLength(maximumLength);
    }
}
