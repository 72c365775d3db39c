/*
 * Adds a bar extension that offers a drop-down of the user, group and role administration modules
 * and opens the matching management program when one is picked. The constructor builds the menu
 * once from the enum values, with a converter that turns each value into a labelled option with an
 * icon. On selection the listener reads the chosen enum value, builds a program starter for the
 * unit currently held by the unit selector, and hands that starter to the workspace body.
 */
package com.norvatro.ricli.program.studio.selectors.admincontrol;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.menu.dropdown.AbstractItemOptionModelConverter;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.workbase.bar.AbstractWorkbaseBarExtension;
import com.norvatro.ricli.program.ProgramStarter;
import com.norvatro.ricli.program.studio.selectors.unit.UnitSelectorExtension;
import com.norvatro.ricli.program.studio.usermanagement.entity.group.GroupManagementProgramStarter;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.UserManagementProgramStarter;
import com.norvatro.ricli.program.studio.usermanagement.role.RoleManagementProgramStarter;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.menu.OptionModel;

public class AdminControlSelectorExtension extends AbstractWorkbaseBarExtension {

	private ObjectDropDownMenu entityTypesMenu;
	public static final String IDENTIFIER = "studio.admincontrol";
	/**
	 * Each constant carries either a single image or an image set, depending on which constructor
	 * it uses, and the other field stays null.
	 */
	public enum AdminControlModules {
		USERS(KeywordConstants.USERS_UCASE, RicliImages.Set.ICON_USER),
		GROUPS(KeywordConstants.GROUPS_UCASE, RicliImages.Set.ICON_GROUP),
		ROLES(KeywordConstants.ROLES_UCASE, RicliImages.ICON_ROLES_SMALL);

		private KeywordConstants keyword;
		private RicliImages image;
		private RicliImages.Set imageSet;

		AdminControlModules(KeywordConstants keyword, RicliImages image) {
			this.keyword = keyword;
			this.image = image;
		}

		AdminControlModules(KeywordConstants keyword, RicliImages.Set imageSet) {
			this.keyword = keyword;
			this.imageSet = imageSet;
		}

		@Override
		public String toString() {
			// The localized keyword also serves as the menu label, because the converter builds
			// each option from toString.
			return keyword.getLocalized();
		}

		public ImageReference getImage() {
			// USERS and GROUPS were built with a set, so image is null and the small size of that
			// set is used; ROLES falls through to its single image.
			return image == null ? imageSet.getImage(RicliImages.Set.Size.SMALL) : image.getImage();
		}
	}

	private UnitSelectorExtension companySelector;
	public AdminControlSelectorExtension(UnitSelectorExtension companySelector) {
		super(IDENTIFIER,
				KeywordConstants.USERMANAGEMENT_UCASE.getLocalized(), 
				RicliImages.ICON_USERMNGT_MEDIUM.getImage(false));
		
		// Kept so the unit is read when an entry is chosen, not when the bar is built.
		this.companySelector = companySelector;

		setAfterIdentifier("studio.spaces");

		ActionListener entityTypeActionListener = new EntityTypeActionListener();

		ObjectMenuModel objectMenuModel = new ObjectMenuModel();
		// Registering the converter for the enum class lets the menu turn every module value into
		// an option.
		objectMenuModel.setItemConverter(AdminControlModules.class, ModuleOptionModelConverter.INSTANCE);
		objectMenuModel.addItems(AdminControlModules.values());

		entityTypesMenu = new ObjectDropDownMenu(objectMenuModel, null);
		entityTypesMenu.addActionListener(entityTypeActionListener);
		entityTypesMenu.setWidth(new Extent(110));
		entityTypesMenu.setMenuWidth(new Extent(110));
	}

	@Override
	public Component getContents() {
		return entityTypesMenu;
	}

	private class EntityTypeActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			ProgramStarter selectedProgramStarter = null;
			AdminControlModules selectedModule = (AdminControlModules) entityTypesMenu.getSelectedItem();
			// Each branch passes the unit selected at click time, so after the user switches units
			// the next program opens for the new unit.
			switch (selectedModule) {
				case GROUPS:
					selectedProgramStarter = new GroupManagementProgramStarter(companySelector.getUnit());
					break;
				case ROLES:
					selectedProgramStarter = new RoleManagementProgramStarter(companySelector.getUnit());
					break;
				case USERS:
					selectedProgramStarter = new UserManagementProgramStarter(companySelector.getUnit());
					break;
				default:
					break;
			}
			RicliApp.getInstance().getDesktopPane().getWorkbaseSplitPane().getWorkspaceBody().addProgram(selectedProgramStarter);
		}
	}

	/**
	 * Converts an AdminControlModules value to an OptionModel
	 */
	private static class ModuleOptionModelConverter extends AbstractItemOptionModelConverter {

		/**
		 * The converter keeps no state, so one shared instance serves the menu.
		 */
		private static final ModuleOptionModelConverter INSTANCE = new ModuleOptionModelConverter();

		@Override
		public OptionModel getOptionModel(Object item) {
			AdminControlModules module = (AdminControlModules) item;
			return createOptionModel(module.toString(), module.getImage());
		}
	}
}
