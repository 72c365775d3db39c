/*
 * Form for starting a new discussion topic in the forum held by a TopicModel, with a title field,
 * a message area and OK and Cancel buttons. OK checks that both fields contain non-blank text,
 * asks TopicFactory to create the topic, then notifies the registered action listeners with
 * ACTION_CLOSE. Cancel sends the same close event without creating anything. Focus is delegated to
 * the title field.
 */
package com.norvatro.ricli.program.workspace.modules.discussions;

import com.norvatro.WisException;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.topic.TopicFactory;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.program.workspace.modules.discussions.model.TopicModel;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Composite;
import nextapp.echo.app.DelegateFocusSupport;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

public class AddTopicCanvas extends Composite implements DelegateFocusSupport {

    /**
     * Command of every event this form fires; both buttons use it, so listeners cannot tell OK
     * from Cancel by the command alone.
     */
    public static final String ACTION_CLOSE = "close";
    private TopicModel model;
    /**
     * Listeners are notified by fireActionPerformed in the order they were added; a listener added
     * twice is called twice.
     */
    private List<ActionListener> listeners;
    private TextField titleField;
    private TextArea bodyField; 

    public AddTopicCanvas(TopicModel model){
        this.model = model;
        listeners = new ArrayList<ActionListener>();
        initComponents();
    }

    private void initComponents() {
        Column holder = new Column();
        // One layout data object is shared by the labels, fields and button row, giving each a
        // 5-pixel left and top inset.
        ColumnLayoutData placeInHolder = new ColumnLayoutData();
        placeInHolder.setInsets(new Insets(5, 5, 0, 0));
        Label titleLabel = new Label(KeywordConstants.TITLE_UCASE.getLocalized());
        titleLabel.setFont(FontHelper.DEFAULT_FONT);
        titleLabel.setLayoutData(placeInHolder);
        holder.add(titleLabel);
        titleField = new TextField();
        titleField.setStyleName("TextField");
        titleField.setWidth(new Extent(140));
        // The field caps the title at 50 characters; the message area has no such cap.
        titleField.setMaximumLength(50);
        titleField.setLayoutData(placeInHolder);
        holder.add(titleField);
        Label msgLabel = new Label(KeywordConstants.MESSAGE_UCASE.getLocalized());
        msgLabel.setFont(FontHelper.DEFAULT_FONT);
        msgLabel.setLayoutData(placeInHolder);
        holder.add(msgLabel);
        bodyField = new TextArea();
        bodyField.setStyleName("TextArea");
        bodyField.setWidth(new Extent(300));
        bodyField.setHeight(ExtentHelper.TEXTAREA_MSG_HEIGHT);
        bodyField.setLayoutData(placeInHolder);
        holder.add(bodyField);
        Row buttonRow = new Row();
        RowLayoutData placeInRow = new RowLayoutData();
        // A left inset of 5 pixels, applied only to the Cancel button, separates it from OK.
        placeInRow.setInsets(new Insets(5, 0, 0, 0));
        WisButton okButton = new WisButton(KeywordConstants.OK_UCASE.getLocalized());
        okButton.addActionListener(new OkButtonListener());
        buttonRow.add(okButton);
        WisButton cancelButton = new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized());
        cancelButton.setLayoutData(placeInRow);
        cancelButton.addActionListener(new CancelButtonListener());
        buttonRow.setLayoutData(placeInHolder);
        buttonRow.add(cancelButton);
        holder.add(buttonRow);
        add(holder);
    }

    private class OkButtonListener implements ActionListener{

        public void actionPerformed(ActionEvent evt){
            String titleText = titleField.getText();
            String bodyText = bodyField.getText();
            // Blank input, such as a title of three spaces, is rejected with a notification, and
            // the form stays open.
            if (titleText == null || titleText.trim().length() == 0 ||
                    bodyText == null || bodyText.trim().length() == 0){
                new NotificationMessage(KeywordConstants.ERROR_UCASE.getLocalized(),
                        KeywordConstants.TOPIC_FIELDS_EMPTY.getLocalized()).invoke();
                return;
            }
            Forum forum = model.getForum();
            try{
                // The untrimmed text is stored, so leading or trailing spaces typed by the user
                // are kept.
                TopicFactory.getInstance().createTopic(forum, titleField.getText(), bodyField.getText());
            } catch (WisException e){
                // A creation failure goes to the application's general error handler, and the
                // close event below still follows.
                RicliApp.throwable(e);
            }
            fireActionPerformed(new ActionEvent(AddTopicCanvas.this, ACTION_CLOSE));
        }

    }

    private class CancelButtonListener implements ActionListener{

        public void actionPerformed(ActionEvent evt){
            fireActionPerformed(new ActionEvent(AddTopicCanvas.this, ACTION_CLOSE));
        }

    }

    /**
     * Calls each registered listener in turn with the same event.
     */
    private void fireActionPerformed(ActionEvent e){
        for (ActionListener listener : listeners){
            listener.actionPerformed(e);
        }
    }

    /**
     * Lets the framework put the cursor in the title field when focus is given to this composite.
     */
    public Component getFocusComponent(){
        return titleField;
    }

    public void addActionListener(ActionListener listener){
        listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener){
        listeners.remove(listener);
    }


}
