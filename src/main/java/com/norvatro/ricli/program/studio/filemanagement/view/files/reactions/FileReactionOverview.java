/*
 * Lists the reactions on a file, five per page, each drawn with an icon beside its date, creator,
 * optional version, optional edit line, and formatted content. The toolbar is built lazily on the
 * first getMenuBars call and then cached. It holds a quick-add section unless in edit mode, then
 * the edit and delete actions, and an open-file action when the model has a file. Because the
 * build reads the action fields once, the action setters must be called before the toolbar is
 * first requested. Quick add creates the reaction on the file's checked-in version.
 */
package com.norvatro.ricli.program.studio.filemanagement.view.files.reactions;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.FlipButton;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.menu.toolbar.quickadd.QuickAddButtonBuilder;
import com.norvatro.ricli.components.menu.toolbar.quickadd.QuickAddSectionCallback;
import com.norvatro.ricli.components.menu.toolbar.quickadd.QuickAddSectionCallbackAdapter;
import com.norvatro.ricli.components.overview.AbstractPageableOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.ricli.components.styled.label.FormattingLabel;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.program.studio.filemanagement.model.files.reactions.FileReactionModel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.ricli.wisportlets.PortletUtil;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Panel;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;

public class FileReactionOverview extends AbstractPageableOverview<FileReactionModel> {

    private static final TestIdGenerator TEST_ID_GENERATOR = new TestIdGenerator(
                    "FileReactionOverview");

    /**
     * Null until the first getMenuBars call builds it; afterwards it is reused and never rebuilt.
     */
    private Component menuBar;
    /**
     * Found among the quick-add component's children. It stays null in edit mode or before the
     * toolbar is built.
     */
    private FlipButton addReactionFlipButton;

    private FileReactionModel model;
    /**
     * When true, the toolbar omits the quick-add section.
     */
    private boolean editMode;

    private Action newAction;
    private SelectionModelAction<FileReactionImpl> editAction;
    private SelectionModelAction<FileReactionImpl> deleteAction;
    private Action openFileAction;

    public FileReactionOverview(TitleBar titleBar,
                                FileReactionModel model,
                                boolean editMode) {
        super(titleBar, model);
        this.model = model;
        this.editMode = editMode;
        setMaxItemsPerPage(5);
        setItemPaneRenderer(new ListItemPaneRenderer(this, new ReactionRenderer()));
        setTestIdGenerator(TEST_ID_GENERATOR);
    }

    /**
     * Ignores index and selection; every item gets a freshly built FileReactionView.
     */
    private class ReactionRenderer implements ListItemRenderer<FileReactionImpl> {

        @Override
        public Component createComponent(FileReactionImpl item,
                                         int index,
                                         boolean isSelected) {
            return new FileReactionView(item);
        }

    }

    /**
     * The outer row holds the icon, a 5-by-1 strut as a gap, and a column with a header row, an
     * optional edit row, and the content.
     */
    private class FileReactionView extends Panel {
        private FileReactionView(FileReactionImpl reaction) {
            Row outer = new Row();

            Column draw = new Column();
            Row row = new Row();
            RowLayoutData placeIcon = new RowLayoutData();
            // Top alignment keeps the icon level with the first line when the column grows taller.
            placeIcon.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));
            ImageIcon img2 = new ImageIcon(RicliImages.ICON_REACTIONS_SMALL.getImage(false),
                            ExtentHelper.ICON_SMALL_SIZE,
                            ExtentHelper.ICON_SMALL_SIZE);
            img2.setLayoutData(placeIcon);

            outer.add(img2);
            outer.add(new Strut(5, 1));

            Label date = new Label(PortletUtil.formatOverviewDateTime(reaction.getCreationDate()));
            date.setFont(FontHelper.DEFAULT_FONT);
            row.add(date);

            Label spacer = new Label(" | ");
            spacer.setFont(FontHelper.DEFAULT_FONT);
            row.add(spacer);

            Label creator = new Label(reaction.getCreator().getDisplayName());
            creator.setFont(FontHelper.DEFAULT_FONT);
            row.add(creator);

            IFileContentVersion version = reaction.getVersion();
            // The version segment appears only for reactions tied to a version. For example, major
            // 2 and minor 3 on a deleted version give the localized version keyword, then ": 2.3",
            // then the localized deleted keyword in parentheses.
            if (version != null) {
                Label spacer2 = new Label(" | ");
                spacer2.setFont(FontHelper.DEFAULT_FONT);
                row.add(spacer2);
                Label versionLabel = new Label(KeywordConstants.VERSION_UCASE.getLocalized()
                                               + ": "
                                               + version.getVersionNumber().getMajor()
                                               + "."
                                               + version.getVersionNumber().getMinor()
                                               + (version.isDeleted() ? " ("
                                                                + KeywordConstants.DELETED.getLocalized()
                                                                + ")" : ""));
                versionLabel.setFont(FontHelper.DEFAULT_FONT);
                row.add(versionLabel);
            }
            draw.add(row);
            // Edited reactions get a second line with the localized edited-on keyword filled with
            // the medium-style modification date, followed by the last modifier's name.
            if (reaction.isEdited()) {
                Row editRow = new Row();
                Label editedOn = new Label(KeywordConstants.EDITED_ON_UCASE.getLocalized(ServiceLocator.getService(DateFormatter.class).formatDateTime(reaction.getLastModifiedDate(),
                                                                                                                                                       DateFormatter.Style.MEDIUM)));
                editedOn.setFont(FontHelper.DEFAULT_FONT);
                editRow.add(editedOn);
                Label spacer2 = new Label(" | ");
                spacer2.setFont(FontHelper.DEFAULT_FONT);
                editRow.add(spacer2);
                Label editor = new Label(reaction.getLastModifier().getDisplayName());
                editor.setFont(FontHelper.DEFAULT_FONT);
                editRow.add(editor);
                draw.add(editRow);
            }

            // Content goes through FormattingLabel rather than a plain Label.
            Label reactionContent = new FormattingLabel(reaction.getContents());
            reactionContent.setFont(FontHelper.DEFAULT_FONT);
            draw.add(reactionContent);

            outer.add(draw);

            setInsets(new Insets(2, 2, 2, 10));
            add(outer);

        }
    }

    /**
     * Reads editMode, model.getFile() and the action fields at the moment it runs, so values set
     * afterwards do not reach the cached toolbar.
     */
    private void constructMenuBar() {
        ToolBarBuilder toolBarBuilder = new ToolBarBuilder();
        if (!editMode) {
            toolBarBuilder.add(createQuickAddButton());
        }
        toolBarBuilder.addAction(editAction);
        toolBarBuilder.addAction(deleteAction);
        // The open-file action and its separator appear only when the model is bound to a file.
        if (model.getFile() != null) {
            toolBarBuilder.addSeparator();
            toolBarBuilder.addAction(openFileAction);
        }

        menuBar = toolBarBuilder.getToolBar();
    }

    private Component createQuickAddButton() {
        QuickAddSectionCallback callback = new QuickAddSectionCallbackAdapter() {
            @Override
            public void sectionFinished(String sectionContents) {
                try {
                    IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
                    // The reaction is attached to the checked-in content version of the model's
                    // file, not to the file object itself.
                    IFileContentVersion file = fileFactory.getVersionedContentStorage().getCheckedInVersion(model.getFile());

                    ServiceLocator.getService(FileReactionFactory.class).createReaction(file,
                                                                                        sectionContents);
                } catch (Exception e) {
                    RicliApp.throwable(e);
                }
            }

            @Override
            public boolean isSectionValid(String sectionContents) {
                // Whitespace-only input such as "  " trims to length 0 and is rejected;
                // getSectionValidationMessage supplies the warning text.
                return sectionContents.trim().length() > 0;
            }

            @Override
            public String getSectionValidationMessage() {
                return KeywordConstants.WARN_REACTION_EMPTY_INLINE.getLocalized();
            }

        };

        QuickAddButtonBuilder builder = new QuickAddButtonBuilder(newAction, callback);
        builder.setExpandTitle(KeywordConstants.REACTION_UCASE.getLocalized());
        Component component = builder.getComponent();
        // Searches the built component's direct children for the flip button so it can receive a
        // test id. If several match, the last one is kept.
        for (Component child : component.getComponents()) {
            if (child instanceof FlipButton) {
                addReactionFlipButton = (FlipButton) child;
                assignTestIdToAddButton();
            }
        }
        return component;
    }

    @Override
    protected List<Component> getMenuBars() {
        List<Component> menuBars = new ArrayList<Component>();
        // The first call builds the toolbar; later calls return the same cached component in a new
        // list.
        if (menuBar == null) {
            constructMenuBar();
        }
        menuBars.add(menuBar);
        return menuBars;
    }

    /**
     * The action setters must run before getMenuBars is first called, because the toolbar captures
     * the actions only once.
     */
    public void setNewAction(Action newAction) {
        this.newAction = newAction;
    }

    public void setEditAction(SelectionModelAction<FileReactionImpl> editAction) {
        this.editAction = editAction;
    }

    public void setDeleteAction(SelectionModelAction<FileReactionImpl> deleteAction) {
        this.deleteAction = deleteAction;
    }

    public void setOpenFileAction(Action openFileAction) {
        this.openFileAction = openFileAction;
    }

    /**
     * The constructor calls this before any toolbar exists, so tagging the button is a no-op then.
     * createQuickAddButton repeats the tagging once the button is found, so either order works.
     */
    @Override
    public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
        super.setTestIdGenerator(testIdGenerator);
        assignTestIdToAddButton();
    }

    /**
     * Guarded because the button exists only after the quick-add section is built, and never in
     * edit mode.
     */
    private void assignTestIdToAddButton() {
        if (addReactionFlipButton != null) {
            getTestIdGenerator().assignTestId(addReactionFlipButton, "AddReactionFlipBtn");
        }
    }

}
