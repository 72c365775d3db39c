/*
 * An abstract confirmation dialog that asks how to resolve a file conflict, with one radio option
 * per ConflictResolver that subclasses add through setQuestionText and addOption. OK stores the
 * selected option's resolver and closes the dialog. Cancel closes it and leaves the resolver null,
 * so a caller listening for the close can tell the two apart. disposeResolvers later releases the
 * resolver of every option that was offered.
 */
package com.norvatro.ricli.program.file.namingconflict;

import com.norvatro.ricli.api.MessageDialogService;
import com.norvatro.ricli.components.message.icons.ConfirmIcon;
import com.norvatro.ricli.components.styled.WisButtonGroup;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.window.WisAlertDialog;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public abstract class ConflictDialog extends WisAlertDialog {

  /**
   * The initial width and height equal these minimums, so the dialog opens at its smallest allowed
   * size.
   */
  private static final Extent MINIMUM_WIDTH = new Extent(500);
  private static final Extent MINIMUM_HEIGHT = new Extent(175);

  private Column contents;
  private Label questionLabel;
  private WisButtonGroup buttonGroup;
  private Button okButton;
  private Button cancelButton;

  /**
   * This stays null until OK is pressed, and null is what marks a cancelled dialog.
   */
  private ConflictResolver resolver;

  public ConflictDialog() {
    // With closing disabled, the user leaves the dialog only through the OK and Cancel handlers.
    setClosable(false);
    setWidth(MINIMUM_WIDTH);
    setMinimumWidth(MINIMUM_WIDTH);
    setHeight(MINIMUM_HEIGHT);
    setMinimumHeight(MINIMUM_HEIGHT);
    // Field initializers run before this constructor body, so okHandler and cancelHandler already
    // exist when initButtons attaches them.
    initComponents();
  }

  private void initComponents() {
    initContents();
    initButtons();
    setMessageIcon(new ConfirmIcon());
  }

  private void initContents() {
    contents = new Column();
    questionLabel = new DefaultLabel();
    contents.add(questionLabel);
    // The group is never added to the layout; it only ties the options together through setGroup
    // so that one at a time is selected.
    buttonGroup = new WisButtonGroup();
    setContents(contents);
  }

  private void initButtons() {
    okButton = new WisButton(KeywordConstants.OK_UCASE.getLocalized());
    cancelButton = new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized());
    okButton.addActionListener(okHandler);
    cancelButton.addActionListener(cancelHandler);
    // okButton is passed as the default button of the dialog.
    setButtons(new Button[] { okButton, cancelButton }, okButton);
  }

  protected void setQuestionText(String questionText) {
    questionLabel.setText(questionText);
  }

  protected void addOption(WisRadioButton<ConflictResolver> option) {
    option.setGroup(buttonGroup);
    contents.add(option);
  }

  public ConflictResolver getResolver() {
    return resolver;
  }

  public void disposeResolvers() {
    // Every option in the group is covered, selected or not, and a failing dispose is shown as an
    // error without stopping the loop.
    for (RadioButton option : buttonGroup.getButtons()) {
      try {
        ((WisRadioButton<ConflictResolver>)option).getValue().dispose();
      } catch (ResolverException e) {
        ServiceLocator.getService(MessageDialogService.class).showError(e);
      }
    }
  }

  private ActionListener okHandler = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      WisRadioButton<ConflictResolver> option =
          (WisRadioButton<ConflictResolver>)buttonGroup.getSelectedButton();
      resolver = option.getValue();
      ConflictDialog.this.userClose();
    }
  };

  private ActionListener cancelHandler = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      ConflictDialog.this.userClose();
    }
  };

}
