/*
 * Builds, once during construction, a titled panel telling the user that the workspace has no mail
 * folder. MailSecurity decides the rest. A user allowed to set the folder gets an explanation and
 * a button wired to the workspace's mail-tab properties action. Anyone else gets a second warning.
 * The controller has no selection model, so the main controller skips selection syncing and
 * forwarding for it.
 */
package com.norvatro.workplace.mail.echo.main;

import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.components.InlineMessage;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.security.MailSecurity;
import com.norvatro.workplace.mail.echo.overview.MailActionFactory;
import com.norvatro.workplace.mail.echo.overview.MailExplorerModel;
import com.norvatro.workplace.mail.echo.util.I18nUtil;

import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;

/**
 * Default view that is shown when a workspace is provided which has no folder
 * set.
 */
public class NoFolderViewController extends AbstractViewController
{
    /**
     * Used for the title, the permission check and the properties action.
     */
    private final Workspace workspace;

    /**
     * Set once by init and returned unchanged by getComponent.
     */
    private Component view;

    public NoFolderViewController(Workspace iWorkspace, MailExplorerModel iModel,
                    MainViewControllerAccess iMainViewControllerAccess)
    {
        super(iModel, iMainViewControllerAccess);
        this.workspace = iWorkspace;
        init();
    }

    private void init()
    {
        final IMessages msgs = I18nUtil.getMessages();
        // Keys below such as "message" and "button_caption" are read from the bundle obtained with
        // the explorer.no_folder. prefix.
        final IMessages noFolderMsgs = I18nUtil.getMessages("explorer.no_folder.");
        final TitleBar titleBar = new TitleBar(msgs.getString("explorer.title", workspace.getDisplayName()));
        final TitledCanvas canvas = new TitledCanvas(titleBar.getComponent());

        final Column contents = new Column();
        contents.setInsets(new Insets(10));
        contents.setCellSpacing(new Extent(5));
        contents.add(InlineMessage.createWarningMessage(noFolderMsgs.getString("message")));

        final MailSecurity security = OsgiServiceLocator.getService(MailSecurity.class);
        // The permission is checked only when this instance is built, so a later change of rights
        // does not alter its contents.
        if (security.maySetWorkspaceMailFolder(workspace))
        {
            final Row propertiesRow = new Row();
            propertiesRow.setCellSpacing(new Extent(10));
            propertiesRow.add(new Label(noFolderMsgs.getString("explanation")));
            {
                final Button propertiesBtn = new WisButton(noFolderMsgs.getString("button_caption"));
                final Action propertiesAction = MailActionFactory.createMailTabPropertiesAction(workspace);
                // The two ButtonActionMapper flags are combined with bitwise OR and passed
                // together in one call.
                ButtonActionMapper.connect(propertiesBtn, propertiesAction, ButtonActionMapper.OMIT_TEXT | ButtonActionMapper.OMIT_ICON);
                propertiesRow.add(propertiesBtn);
            }
            contents.add(propertiesRow);
        }
        else
        {
            contents.add(InlineMessage.createWarningMessage(noFolderMsgs.getString("norights.message")));
        }
        canvas.setContentComponent(contents);
        view = canvas;
    }

    @Override
    public Component getComponent()
    {
        return view;
    }

    @Override
    public ItemSelectionModel<MailObject> getSelectionModel()
    {
        // Null means no selection support; MainViewController checks for null before syncing a
        // selection or adding its forwarding listener.
        return null;
    }
}
