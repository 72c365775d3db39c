/*
 * A popup for renaming a topic. The constructor fills a text area with the topic's current name,
 * limits input to 50 characters, adds OK and Cancel buttons, and shows the window itself. A click
 * on OK copies the text into the topic name and saves it with update. Every click, OK or Cancel,
 * then closes the window.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.create;

import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.discussions.topic.TopicImpl;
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
 * Form for editing a topic name
 * 
 *
 */
public class EditTopicWindow extends WisWindow implements ActionListener {

  private TextArea area;

  private WisButton addButton;

  private WisButton cancelButton;

  private TopicImpl topic;

  /**
   * Constructor
   * 
   * @param topic
   */
  public EditTopicWindow(TopicImpl topic) {
    setTitle(KeywordConstants.EDIT_UCASE.getLocalized());

    this.topic = topic;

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

    // Input is capped at 50 characters. The existing name is placed into the area as it stands.
    area.setMaximumLength(50);
    area.setText(topic.getName());

    area.setFont(FontHelper.DEFAULT_FONT);
    area.setWidth(new Extent(360));
    area.setBorder(new Border(1, ColorHelper.SILVER, Border.STYLE_SOLID));

    {
      ColumnLayoutData addArea = new ColumnLayoutData();
      // The column cell is 227 high while the area is 217, which leaves 10 spare inside the cell.
      addArea.setHeight(new Extent(227));

      area.setLayoutData(addArea);
    }

    area.setHeight(new Extent(217));
    area.setInsets(new Insets(2));
    // The confirm button always reads OK, because this window only edits an existing topic.
    addButton = new WisButton(KeywordConstants.OK_UCASE.getLocalized());

    content.add(area);

    addButton.addActionListener(this);
    addButton.setLayoutData(buttonLayoutData);

    // The strut keeps the button row at menubar height regardless of button size.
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

    // Showing happens inside the constructor, so creating the window is enough to display it.
    show(this);
  }

  public void actionPerformed(ActionEvent e) {
    // Only addButton saves; the cancel button and any other source fall through to close the
    // window.
    if (e.getSource() == addButton) {
      // The text is used exactly as typed, including empty text, since nothing here checks it.
      topic.setName(area.getText());
      // There is no exception handling, so if update throws, the exception leaves this handler and
      // userClose below is never reached.
      topic.update();
    }

    userClose();
  }
}
