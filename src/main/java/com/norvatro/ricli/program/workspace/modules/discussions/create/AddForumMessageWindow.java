/*
 * A popup that either adds a message to a topic or edits an existing one, depending on whether
 * message is null. The constructor builds the whole form, focuses the text area and shows the
 * window itself, so a caller only needs new. On confirm, edit mode writes the text into the
 * message and calls update. Add mode passes the topic and the text to MessageFactory instead. The
 * window closes only when that succeeds, and cancel just closes it.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.create;

import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.discussions.message.MessageFactory;
import com.norvatro.plugins.discussions.message.MessageImpl;
import com.norvatro.plugins.discussions.topic.TopicImpl;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Border;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

/**
 * Form for adding or editing a forum message
 * 
 *
 */
public class AddForumMessageWindow extends WisWindow implements ActionListener {

  private TextArea area;

  private WisButton addButton;

  private WisButton cancelButton;

  /**
   * Null means add mode. The field is set once in the constructor and decides both the layout and
   * what the confirm button does.
   */
  private MessageImpl message;

  private TopicImpl topic;

  /**
   * Constructor
   * 
   * @param topic
   * @param message message to edit, or null to add a new one
   */
  public AddForumMessageWindow(TopicImpl topic, MessageImpl message) {
    this.topic = topic;
    this.message = message;

    setInsets(InsetHelper.POPUP_INSIDE);

    Column content = new Column();
    Row buttonRow = new Row();

    ColumnLayoutData buttonLayout = new ColumnLayoutData();
    buttonLayout.setAlignment(new Alignment(Alignment.RIGHT, Alignment.CENTER));
    buttonLayout.setHeight(ExtentHelper.MENUBAR_HEIGHT);

    RowLayoutData buttonLayoutData = new RowLayoutData();
    buttonLayoutData.setAlignment(new Alignment(Alignment.RIGHT, Alignment.CENTER));
    buttonLayoutData.setInsets(new Insets(0, 0, 8, 0));

    area = new TextArea();

    // Edit mode prefills the existing body and labels the title Edit and the button OK. Add mode
    // starts empty, with both labelled Add.
    if (message != null) {
      area.setText(message.getBody());

      setTitle(KeywordConstants.EDIT_UCASE.getLocalized());

      addButton = new WisButton(KeywordConstants.OK_UCASE.getLocalized());
    }
    else {
      setTitle(KeywordConstants.ADD_UCASE.getLocalized());

      addButton = new WisButton(KeywordConstants.ADD_UCASE.getLocalized());
    }

    area.setFont(FontHelper.DEFAULT_FONT);
    area.setWidth(new Extent(360));
    area.setBorder(new Border(1, ColorHelper.SILVER, Border.STYLE_SOLID));

    {
      ColumnLayoutData addArea = new ColumnLayoutData();
      // The column cell is 227 high while the area itself is 217, which leaves 10 spare inside the
      // cell.
      addArea.setHeight(new Extent(227));

      area.setLayoutData(addArea);
    }

    area.setHeight(new Extent(217));
    area.setInsets(new Insets(2));

    content.add(area);

    // Both buttons share this window as their listener, and actionPerformed tells them apart by
    // event source.
    addButton.addActionListener(this);
    addButton.setLayoutData(buttonLayoutData);

    // The one-pixel-wide strut holds the button row at menubar height even if the buttons are
    // shorter.
    buttonRow.add(new Strut(1, ExtentHelper.MENUBAR_HEIGHT.getValue()));
    buttonRow.add(addButton);

    cancelButton = new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized());
    cancelButton.addActionListener(this);
    cancelButton.setLayoutData(buttonLayoutData);

    buttonRow.add(cancelButton);

    content.add(buttonRow);
    buttonRow.setLayoutData(buttonLayout);

    setHeight(new Extent(300));
    setWidth(new Extent(400));

    add(content);

    // Focus goes to the text area so the user can type at once.
    RicliApp.getActive().setFocusedComponent(area);

    show(this);
  }

  public void actionPerformed(ActionEvent e) {
    // Any source other than addButton is treated as cancel.
    if (e.getSource() == addButton) {
      try {
        if (message != null) {
          message.setBody(area.getText());
          message.update();
        }
        else {
          MessageFactory.getInstance().createMessage(topic, area.getText());
        }

        userClose();
      }
      catch (Exception ex) {
        // On failure the error goes to RicliApp.throwable and userClose is skipped, so the window
        // stays open with the typed text. In edit mode, setBody has already changed the message in
        // memory before update failed.
        RicliApp.throwable(ex);
      }
    }
    else {
      userClose();
    }
  }
}
