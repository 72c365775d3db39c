/*
 * Modal dialog for writing a text reaction on a file, or for editing an existing reaction. Passing
 * a file opens add mode with an empty area and an Add button. Passing a reaction opens edit mode,
 * which takes the file from the reaction, fills in the area and adds a header row with creation
 * date, creator and optional version above an OK button. One ButtonListener handles both buttons.
 * It rejects blank text, then either updates the reaction or creates one on the file's checked-in
 * version, and closes the window only on success.
 */
package com.norvatro.ricli.program.studio.filemanagement.window;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.properties.ButtonSplitPane;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Border;
import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextArea;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;

public class FileReactionWindow extends WisWindow {

    /**
     * Static, so every window uses this one generator and its "AddFileReactionWindow" prefix, in
     * edit mode as well.
     */
    private static final TestIdGenerator TEST_ID_GENERATOR = new TestIdGenerator("AddFileReactionWindow");

    private FileReactionImpl reaction;
    private IFile file;
    /**
     * Through the public constructors this is true exactly when a reaction was passed, so reaction
     * is non-null whenever editMode is set.
     */
    private boolean editMode;
    private TextArea area;
    private Button addButton;
    private Button cancelButton;
    private InlineMessage inlineMessage;

    public FileReactionWindow(IFile file) {
        this(file, null, false);
    }

    public FileReactionWindow(FileReactionImpl reaction) {
        // The reaction must be non-null, because its file is read before any field is set.
        this(reaction.getFile(), reaction, true);
    }

    private FileReactionWindow(IFile file, FileReactionImpl reaction, boolean editMode) {
        this.reaction = reaction;
        this.file = file;
        this.editMode = editMode;

        setStyleName("WisWindow.Properties");
        setModal(true);

        // Runs after the three fields are set, because initialize branches on editMode and reads
        // reaction.
        initialize();
    }

    private void initialize() {
        setTitle(editMode ? KeywordConstants.EDIT_UCASE.getLocalized() : KeywordConstants.ADD_REACTION_UCASE.getLocalized());
        setWidth(new Extent(400));
        setHeight(new Extent(300));
        ButtonSplitPane pane = new ButtonSplitPane();
        Column c = new Column();
        area = new TextArea();

        if(editMode) {
            Row row = new Row();
            // The header row shows the creation date in medium style, then " | " and the creator's
            // display name.
            Label date = new Label(ServiceLocator.getService(DateFormatter.class).formatDateTime(reaction.getCreationDate(), DateFormatter.Style.MEDIUM));
            date.setFont(FontHelper.DEFAULT_FONT);
            row.add(date);

            Label spacer = new Label(" | ");
            spacer.setFont(FontHelper.DEFAULT_FONT);
            row.add(spacer);

            Label creator = new Label(reaction.getCreator().getDisplayName());
            creator.setFont(FontHelper.DEFAULT_FONT);
            row.add(creator);

            // The version part and its separator appear only when the reaction is tied to a
            // version.
            if(reaction.getVersion() != null) {
                Label spacer2 = new Label(" | ");
                spacer2.setFont(FontHelper.DEFAULT_FONT);
                row.add(spacer2);

                // Shows major and minor only, e.g. major 2 and minor 5 yield the localized keyword
                // followed by ": 2.5".
                Label version = new Label(KeywordConstants.VERSION_UCASE.getLocalized() + ": " + reaction.getVersion().getVersionNumber().getMajor() + "." + reaction.getVersion().getVersionNumber().getMinor());
                version.setFont(FontHelper.DEFAULT_FONT);
                row.add(version);
            }

            c.add(row);
            area.setText(reaction.getContents());
            addButton = new WisButton(KeywordConstants.OK_UCASE.getLocalized());
        }
        else {
            addButton = new WisButton(KeywordConstants.ADD_UCASE.getLocalized());
        }

        area.setWidth(ExtentHelper.TEXTFIELD_PERCENT);
        area.setFont(FontHelper.DEFAULT_FONT);
        area.setBorder(new Border(1, ColorHelper.SILVER, Border.STYLE_SOLID));
        ColumnLayoutData addArea = new ColumnLayoutData();
        addArea.setAlignment(AlignmentHelper.CENTER_CENTER);
        area.setLayoutData(addArea);
        // The area is 180 pixels tall in edit mode and 190 in add mode; in edit mode the header
        // row sits above it.
        area.setHeight(editMode ? new Extent(180) : new Extent(190));
        area.setInsets(new Insets(2));
        c.add(area);

        // Starts hidden and is shown by the listener when blank text is submitted; nothing hides
        // it again while the window is open.
        inlineMessage = InlineMessage.createErrorMessage(KeywordConstants.WARN_REACTION_EMPTY_INLINE.getLocalized());
        inlineMessage.setVisible(false);
        c.add(inlineMessage);

        pane.add(c);

        // One listener serves both buttons and tells them apart by comparing the event source by
        // identity.
        ButtonListener listener = new ButtonListener();
        addButton.addActionListener(listener);
        pane.addButtonComponent(addButton);

        cancelButton = new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized());
        cancelButton.addActionListener(listener);
        pane.addButtonComponent(cancelButton);

        add(pane);

        // Called last, because assigning ids dereferences area, addButton and cancelButton, which
        // exist only from this point.
        setTestIdGenerator(TEST_ID_GENERATOR);
    }

    @Override
    public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
        super.setTestIdGenerator(testIdGenerator);
        testIdGenerator.assignTestId(area, "Contents");
        testIdGenerator.assignTestId(addButton, editMode ? "OkBtn" : "AddBtn");
        testIdGenerator.assignTestId(cancelButton, "CancelBtn");
    }

    private class ButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            if(event.getSource() == addButton) {
                // Trimming makes whitespace-only text such as "   " count as empty; the window
                // then stays open with the error visible.
                if(area.getText().trim().length() == 0) {
                    inlineMessage.setVisible(true);
                    return;
                }

                try {

                    if(editMode) {
                        // The stored contents are the untrimmed area text; only the emptiness
                        // check uses the trimmed form.
                        reaction.setContents(area.getText());
                        reaction.update();
                    }
                    else {
                        // A new reaction is attached to the file's checked-in content version.
                        IFileContentVersion version = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getCheckedInVersion(file);
                        ServiceLocator.getService(FileReactionFactory.class).createReaction(version, area.getText());
                    }

                    // Reached only if saving succeeded; any exception skips the close, so the
                    // window stays open while the wrapped RuntimeException propagates.
                    userClose();
                }
                catch(Exception e) {
                    throw new RuntimeException("Error creating/saving file reaction", e);
                }
            }
            else if(event.getSource() == cancelButton) {
                // Cancel closes the window without touching the reaction or the file.
                userClose();
            }
        }
    }
}
