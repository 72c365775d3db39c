/*
 * Builds a workbase-bar dropdown that lists the current user's mounts and opens their files. At
 * construction the menu model is filled with an overview entry, a separator, and the mounts whose
 * root directory the user may view, sorted case-insensitively by display name. The title action
 * and the overview entry both add a new My Files program to the workbase body. Picking a site
 * workspace root mount reuses or creates that workspace's program, shows its files module and
 * activates it. The mount list is built once in the constructor and is not rebuilt by this class.
 */
package com.norvatro.ricli.program.studio.selectors.space.myfiles;

import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.menu.dropdown.DefaultObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.converter.DisplayNameOptionModelConverter;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.workbase.bar.AbstractWorkbaseBarExtension;
import com.norvatro.ricli.program.studio.filemanagement.MyFilesProgramStarter;
import com.norvatro.ricli.program.studio.selectors.OverviewOptionModel;
import com.norvatro.ricli.program.studio.selectors.space.spaces.MySpacesSelectorExtension;
import com.norvatro.ricli.program.workspace.WorkspaceProgram;
import com.norvatro.ricli.program.workspace.WorkspaceProgramFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.menu.SeparatorModel;

import org.apache.log4j.Logger;

/**
 * An extension to the selectionbar that displays the mounts whose contents
 * the user may view and provides the ability to select a mount and open
 * its files.
 * 
 * @see com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu
 *
 */
public class MyFilesSelectorExtension extends AbstractWorkbaseBarExtension {

	/**
	 * Id identifying this extension.
	 */
	public static final String IDENTIFIER = "spaces.myfiles";

    /**
     * Shared across all instances; its "FilesSelector" prefix is combined with the id assigned to
     * the menu at the end of the constructor.
     */
    private static final TestIdGenerator TEST_ID_GENERATOR = new TestIdGenerator("FilesSelector");
    /**
     * Static so the static nested listener can log mounts it cannot open.
     */
    private static final Logger logger = Logger.getLogger(MyFilesSelectorExtension.class);

	/**
	 * The component displaying the list of mounts.
	 */
	private ObjectDropDownMenu mountMenu;
	
	/**
	 * Constructs the files selector.
	 */
	public MyFilesSelectorExtension() {
		super(IDENTIFIER, KeywordConstants.FILES_UCASE.getLocalized(new String[0]),
                RicliImages.ICON_MYFOLDERHEADER_MEDIUM.getImage(false));

        // Position this selector after the spaces extension
        setAfterIdentifier(MySpacesSelectorExtension.IDENTIFIER);

        // The converter is registered for IMount.class so mounts are shown with their display name
        // and the small workspace-folder icon.
        ObjectMenuModel model = new DefaultObjectMenuModel();
        model.setItemConverter(IMount.class, MountOptionModelConverter.INSTANCE);
        model.addItem(OverviewOptionModel.INSTANCE);
        model.addItem(new SeparatorModel());
        // If loading mounts fails, the error is reported and the menu still appears with only the
        // overview entry and the separator.
        try {
            model.addItems(getMounts());
        } catch (MountException e) {
            RicliApp.throwable(e);
        }
        mountMenu = new ObjectDropDownMenu(model, null);
		mountMenu.addActionListener(new MountSelectActionListener());

        // The closed dropdown is 110 wide while the open list is 150 wide, and entries do not
        // wrap.
        mountMenu.setWidth(new Extent(110));
        mountMenu.setMenuWidth(new Extent(150));
        mountMenu.setLineWrap(false);
		
		// Gives the menu the test id "FoldersField" through the shared generator.
		TEST_ID_GENERATOR.assignTestIdGenerator(mountMenu, "FoldersField");
	}

    /**
     * Returns this extension's title action listener, which launches the
     * File Management program.
     * 
     * @see com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtension#getTitleActionListener()
     */
    public ActionListener getTitleActionListener() {
        // A new listener is created on each call and holds no state.
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                launchMyFiles();
            }
        };
    }

    /** @see com.norvatro.ricli.components.workbase.Extension#getContents() */
	public Component getContents() {
		// Always the same menu instance built in the constructor.
		return mountMenu;
	}
	
	/**
	 * Mounts come from the workspace factory's mount provider for the current user and are
	 * filtered by AccessibleMountSelector.
	 */
	private Collection<IMount> getMounts() throws MountException {
		WorkspaceFactory workspaceFactory = ServiceLocator.getService(WorkspaceFactory.class); 
		IMount[] mounts = workspaceFactory.getMountProvider().getMounts(UserContext.currentUser());
        // Copied into an ArrayList so the list can be sorted in place, whatever collection
        // selectItems returns.
        List<IMount> accessibleMounts = new ArrayList<IMount>(CollectionsUtil.selectItems(
                Arrays.asList(mounts), AccessibleMountSelector.INSTANCE));
        // Case-insensitive ordering, so display names "beta" and "Alpha" end up as "Alpha",
        // "beta".
        Collections.sort(accessibleMounts, DisplayNameComparator.IGNORE_CASE);
        return accessibleMounts;
	}
    
    private static void launchMyFiles() {
        // Each call adds a fresh MyFilesProgramStarter to the workbase body.
        RicliApp.getInstance().getWorkbaseBody().addProgram(new MyFilesProgramStarter());         
    }

	/**
	 * Stateless, and reached only through INSTANCE because its constructor is private.
	 */
	private static class MountOptionModelConverter extends DisplayNameOptionModelConverter {
        
		private static final MountOptionModelConverter INSTANCE = new MountOptionModelConverter();
	    
        private MountOptionModelConverter() {
            super(RicliImages.ICON_WORKSPACEFOLDER_SMALL.getImage());
        }
	}

	/**
	 * Stateless; it reads the menu from the event source rather than holding a reference to it.
	 */
	private static class MountSelectActionListener implements ActionListener {
	    
        public void actionPerformed(ActionEvent evt) {
            // The overview entry is recognised by its "overview" action command and does the same
            // as the title action.
            if ("overview".equals(evt.getActionCommand())) {
                launchMyFiles();
            } else {
                ObjectDropDownMenu mountMenu = (ObjectDropDownMenu)evt.getSource();
                IMount mount = (IMount)mountMenu.getSelectedItem();
                
                // Only site workspace root mounts can be opened; any other mount type only
                // produces a warning.
                if (mount instanceof SiteWorkspaceRootMount) {
                    launchWorkspaceFiles((SiteWorkspaceRootMount)mount);
                } else {
                    logger.warn("Encountered unknown mount " + mount.getClass());
                }
            }
        }

        private void launchWorkspaceFiles(SiteWorkspaceRootMount mount) {
            try {
                // The workspace's running program is reused if there is one, otherwise a new one
                // is created.
                WorkspaceProgram program = getWorkspaceProgram(mount.getWorkspace());
                // The files module is switched to the mount view before the program is activated.
                program.getFilesModule().showMount();
                program.activate();
            } catch (Exception e) {
                RicliApp.throwable(e);
            }
        }
        
        private WorkspaceProgram getWorkspaceProgram(Workspace workspace) throws Exception {
            return WorkspaceProgramFactory.getRunningOrCreateProgram(workspace);
        }
	}
	
    /**
     * A mount matches only when the user has DIRECTORY_CONTENTS_VIEW permission on the mount's
     * root directory.
     */
    private static class AccessibleMountSelector implements ItemSelector<IMount> {

        private static final AccessibleMountSelector INSTANCE = new AccessibleMountSelector();
        
        public boolean match(IMount mount) {
            IDirectory directory = mount.getDirectory();
            return SecurityUtils.hasPermission(directory, PermissionConstants.DIRECTORY_CONTENTS_VIEW);
        }   
    }
}
