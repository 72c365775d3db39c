/*
 * Builds a popup offering two copyable WebDAV download links for a file, one for authenticated
 * users and one for anonymous access. A version chooser lets the user pick either the latest
 * content or a specific stored version from a dropdown. Both radio buttons and the dropdown share
 * one action listener that rebuilds both links, so the links always follow the current choice. The
 * constructor builds the components before computing the links, because the link computation reads
 * the radio and dropdown fields. The anonymous link is flagged with a warning when anonymous users
 * may not view the file's contents.
 */
package com.norvatro.ricli.program.studio.filemanagement.properties;

import com.norvatro.plugins.filesystem.download.url.DownloadUrlHandler;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.linkpopup.LinkPopup;
import com.norvatro.ricli.components.menu.dropdown.AbstractItemOptionModelConverter;
import com.norvatro.ricli.components.menu.dropdown.DefaultObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.authentication.AnonymousAuthToken;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.extras.app.menu.OptionModel;

/**
 * A popup that shows copyable hyperlinks for downloading a file
 */
public class DownloadFileLinkPopup extends LinkPopup
{
    private final IFile file;

    /**
     * The fields below are set while building the components and read again on every link update.
     */
    private WisRadioButton<Void> latestVersionOption;
    private WisRadioButton<Void> chooseVersionOption;
    private ObjectDropDownMenu versionDropDown;
    /**
     * Opaque handles returned by addLink, passed back to setLink and addError to address each
     * link.
     */
    private Object authenticatedLink;
    private Object anonymousLink;

    /**
     * Shared by both radio buttons and the dropdown, so any change of choice recomputes both
     * links.
     */
    private ActionListener versionHandler = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            updateHyperlinks();
        }
    };

    public DownloadFileLinkPopup(IFile file)
    {
        this.file = file;
        // Must run first: updateHyperlinks dereferences latestVersionOption and versionDropDown,
        // which are only created here.
        initComponents();
        updateHyperlinks();
    }

    private void initComponents()
    {
        addComponent(KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_TITLE.getLocalized(), buildVersionChooser());

        // The link starts with an empty URL; updateHyperlinks fills it in right after
        // construction.
        authenticatedLink = this.addLink(KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_AUTHENTICATED.getLocalized(), "");
        addLinkDescription(KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_AUTHENTICATED_DESC_TITLE.getLocalized(),
                KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_AUTHENTICATED_DESC_TEXT.getLocalized());

        anonymousLink = this.addLink(KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS.getLocalized(), "");
        // The check uses a fresh anonymous token, so it tests what an unauthenticated visitor may
        // do, not the current user; the anonymous link is still shown, only marked with the
        // warning.
        if (!SecurityUtils.hasPermission(file, PermissionConstants.FILE_CONTENTS_VIEW, new AnonymousAuthToken()))
            addError(anonymousLink, KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS_WARNING.getLocalized());
        addLinkDescription(KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS_DESC_TITLE.getLocalized(),
                KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_ANONYMOUS_DESC_TEXT.getLocalized());
    }

    /**
     * The same source, either the file or the selected version, feeds both links; the boolean
     * argument is false for the authenticated URL and true for the anonymous one.
     */
    private void updateHyperlinks()
    {
        // Links are set one after another, so if building the anonymous URL throws, the
        // authenticated link already shows the new choice while the anonymous one keeps its
        // previous URL.
        try
        {
            String url = null;

            // Update authenticated link
            if (latestVersionOption.isSelected())
            {
                url = DownloadUrlHandler.createWebDAVUrl(file, false);
                setLink(authenticatedLink, url);
            } else
            {
                IFileContentVersion version = (IFileContentVersion) versionDropDown.getSelectedItem();
                url = DownloadUrlHandler.createWebDAVUrl(version, false);
                setLink(authenticatedLink, url);
            }

            // Update anonymous link
            if (latestVersionOption.isSelected())
            {
                url = DownloadUrlHandler.createWebDAVUrl(file, true);
                setLink(anonymousLink, url);
            } else
            {
                IFileContentVersion version = (IFileContentVersion) versionDropDown.getSelectedItem();
                url = DownloadUrlHandler.createWebDAVUrl(version, true);
                setLink(anonymousLink, url);
            }
        } catch (MountException ex)
        {
            RicliApp.throwable(ex);
        }
    }

    private Component buildVersionChooser()
    {
        // Three columns: the label spans two rows on the left, the first row holds the
        // latest-version radio across two columns, and the second row holds the choose radio and
        // the dropdown.
        Grid grid = new Grid(3);
        grid.setInsets(new Insets(2));

        DefaultLabel versionLabel = new DefaultLabel(KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_VERSION_LABEL.getLocalized());
        GridLayoutData gridData = new GridLayoutData();
        gridData.setAlignment(Alignment.ALIGN_TOP);
        gridData.setRowSpan(2);
        versionLabel.setLayoutData(gridData);
        grid.add(versionLabel);

        // The group makes the two radio buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        latestVersionOption = new WisRadioButton<Void>(KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_VERSION_LATEST.getLocalized());
        gridData = new GridLayoutData();
        gridData.setColumnSpan(2);
        gridData.setAlignment(Alignment.ALIGN_TOP);
        latestVersionOption.setLayoutData(gridData);
        latestVersionOption.setGroup(group);
        latestVersionOption.addActionListener(versionHandler);
        // Latest version is the default, so the first link update builds URLs from the file
        // itself.
        latestVersionOption.setSelected(true);
        grid.add(latestVersionOption);

        gridData = new GridLayoutData();
        gridData.setAlignment(Alignment.ALIGN_TOP);
        chooseVersionOption = new WisRadioButton<Void>(KeywordConstants.PROPERTIES_HYPERLINK_DOWNLOAD_VERSION_CHOOSE.getLocalized());
        chooseVersionOption.setLayoutData(gridData);
        chooseVersionOption.setGroup(group);
        chooseVersionOption.addActionListener(versionHandler);
        grid.add(chooseVersionOption);

        DefaultObjectMenuModel versionModel = new DefaultObjectMenuModel();
        versionModel.setItemConverter(IFileContentVersion.class, new AbstractItemOptionModelConverter()
        {
            public OptionModel getOptionModel(Object item)
            {
                IFileContentVersion version = (IFileContentVersion) item;
                String versionNumber = version.getVersionNumber().toString();
                // Each entry is labelled from the version number, for example version number 3
                // shows as "Version 3".
                return createOptionModel("Version " + versionNumber, null);
            }
        });

        // Versions are read once here, so the dropdown lists only the versions that existed when
        // the popup was built.
        IFileContentVersion[] versions = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getVersions(file);
        versionModel.addItems((Object[]) versions);
        versionDropDown = new ObjectDropDownMenu(versionModel);
        // Reuses the layout data object created for the choose radio, giving both the same top
        // alignment.
        versionDropDown.setLayoutData(gridData);
        versionDropDown.setWidth(new Extent(150));
        // Preselects the first element returned by getVersions, so switching to the choose radio
        // yields a version without opening the dropdown.
        versionDropDown.setSelectedItem(versions[0]);
        grid.add(versionDropDown);
        versionDropDown.addActionListener(versionHandler);

        // The dropdown is enabled exactly while the choose radio is selected, updated on each
        // state change of that radio.
        chooseVersionOption.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                versionDropDown.setEnabled(chooseVersionOption.isSelected());
            }
        });

        return grid;
    }
}
