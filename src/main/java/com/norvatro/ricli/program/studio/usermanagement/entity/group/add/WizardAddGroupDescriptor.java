/*
 * Builds a one-step wizard page that collects a new group's properties and creates the group under
 * the unit given at construction. The constructor wraps a default InternalGroupProperties grid in
 * a Panel. aboutToDisplayPanel sets the wizard to a single step with only Finish and Cancel
 * enabled. finish validates the grid, writes the fields into the group, assigns the unit and
 * passes the group to the group factory.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.group.add;

import com.norvatro.plugins.usermanagement.group.GroupFactoryImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.program.studio.usermanagement.entity.group.properties.InternalGroupProperties;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Panel;

import org.apache.log4j.Logger;

public class WizardAddGroupDescriptor extends WizardPanelDescriptor implements WizardFinishAble<Group>, WizardCancelAble {
	private static final Logger logger = Logger.getLogger(WizardAddGroupDescriptor.class);

	/**
	 * Built with the no-argument constructor: a fresh active group and a null context, so the unit
	 * check that could disable the grid is skipped.
	 */
	private InternalGroupProperties properties = new InternalGroupProperties();
	private Unit unit;

	public WizardAddGroupDescriptor(Unit unit) {
		super();
		Panel p = new Panel();
		p.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
		p.add(properties.getComponent());
		this.setPanelComponent(p);
		this.unit = unit;
	}

	@Override
	public void aboutToDisplayPanel() {
		getWizard().setBackButtonEnabled(false);
		getWizard().setNextButtonEnabled(false);
		getWizard().setFinishButtonEnabled(true);
		getWizard().setCancelButtonEnabled(true);
		// The model is told there is exactly one step and that it is the current one.
		getWizard().getModel().setSteps(1);
		getWizard().getModel().setCurrentStep(1);
	}

	/**
	 * 
	 * @see com.norvatro.ricli.components.wizard.WizardFinishAble#finish(com.norvatro.ricli.components.wizard.WizardController.FinishOperation)
	 */
	public Group finish(WizardController.FinishOperation operation) throws NotFinishedException {
		try {
			// On invalid input this throws before save runs, so nothing is written or created.
			if (!properties.doValidation()) {
				throw new NotFinishedException("Group not added, invalid input.");
			}

			properties.save();
			Group g = properties.getGroup();
			// set the correct unit
			g.setUnit(unit);

			GroupFactoryImpl.getInstance().createGroup(g);

			return g;
		}
		catch (NotFinishedException e) {
			// Rethrown unchanged so the validation message is not logged and re-wrapped by the
			// generic catch below.
			throw e;
		}
		catch (Exception e) {
			// Any other failure, from save, setUnit or createGroup, is logged and wrapped with its
			// cause.
			logger.error(e, e);
			throw new NotFinishedException("Group not added.", e);
		}
	}

	/**
	 * 
	 * @see com.norvatro.ricli.components.wizard.WizardCancelAble#cancel()
	 */
	public boolean cancel() {
		// Always allows cancelling, since the group is only created in finish.
		return true;
	}

	@Override
	public String getTitle() {
		return KeywordConstants.ADD_GROUP_UCASE.getLocalized();
	}

}
