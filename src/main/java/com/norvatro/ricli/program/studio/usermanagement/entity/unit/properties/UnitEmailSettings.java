/*
 * Property grid for a unit's workplace email settings, bound to the UnitWorkplaceProperties object
 * the unit returns. It covers inherit-from-parent, workplace URL, sender address and auto-invite,
 * plus a button that runs the unit invite action for this unit. The inherit checkbox decides
 * whether the URL and sender fields are editable, through updateEnabledStatus at construction and
 * on each change. Saving lets the grid write its fields back and then persists the properties
 * object, not the unit. UnitEmailSettingsProvider registers it as a save hook.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties;

import static com.norvatro.services.language.KeywordConstants.*;

import com.norvatro.plugins.usermanagement.unit.ExternalUnit;
import com.norvatro.plugins.usermanagement.unit.UnitWorkplaceProperties;
import com.norvatro.plugins.usermanagement.unit.UnitWorkplacePropertiesBPH;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.item.selection.impl.FixedItemSelectionModel;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.grid.SaveablePropertiesGrid;
import com.norvatro.ricli.components.properties.grid.api.PropertiesSaveHook;
import com.norvatro.ricli.components.properties.grid.fields.GridFieldChangeListener;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyCheckBoxGridField;
import com.norvatro.ricli.components.properties.grid.fields.bean.BeanPropertyTextGridField;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.program.studio.usermanagement.entity.action.EntityActionFactory;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.UnitItem;
import com.norvatro.ricli.util.action.SelectionModelAction;

import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class UnitEmailSettings extends SaveablePropertiesGrid implements PropertiesSaveHook  {

	private BeanPropertyCheckBoxGridField useParentSettings;
	/**
	 * Fetched once in the constructor. Every field binds to it, and save persists it.
	 */
	private UnitWorkplaceProperties properties;
	private BeanPropertyTextGridField urlField;
	private BeanPropertyTextGridField senderEmail;
	private BeanPropertyCheckBoxGridField autoInvite;
	
	public UnitEmailSettings(Unit unit) {
		super(new Insets(3));
		properties = unit.getWorkspaceProperties();
		addField(INHERITANCE_UCASE.getLocalized()
				,useParentSettings = new BeanPropertyCheckBoxGridField(UnitWorkplacePropertiesBPH.getUseParentSettingProperty(properties),USE_EMAIl_AND_URL_FROM_PARENT.getLocalized()));
		// Keeps the URL and sender fields in step with the inherit checkbox as the user toggles
		// it.
		useParentSettings.addFieldChangeListener(new GridFieldChangeListener<Boolean>() {
			@Override
			public void valueChanged(Boolean oldValue, Boolean newValue) {
				updateEnabledStatus();
			}
		});
        addField(WORKPLACE_URL_EMAIL_UCASE.getLocalized()
        		, urlField = new BeanPropertyTextGridField(UnitWorkplacePropertiesBPH.getWorkplaceURLProperty(properties)));
        addField(SENDER_EMAIL_ADRESS_UCASE.getLocalized()
                , senderEmail = new BeanPropertyTextGridField(UnitWorkplacePropertiesBPH.getSenderEmailAddressProperty(properties)));
        addField(INVITATION.getLocalized()
        		,autoInvite = new BeanPropertyCheckBoxGridField(UnitWorkplacePropertiesBPH.getInvitationSentToNewUsersProperty(properties)
        				,SEND_INVITATION_TO_NEW_USER.getLocalized()));
        Row inviteRow = new Row();
        inviteRow.setCellSpacing(new Extent(10));
        inviteRow.add(new Label(INVITATION_SEND_NOW.getLocalized()));
        WisButton inviteButton = new WisButton(INVITE_UCASE.getLocalized()+"...");
        // Created once and reused on each click. Its selection is fixed to a UnitItem built from
        // this unit, passed twice, so the button always targets this unit.
        final SelectionModelAction inviteAction = EntityActionFactory.createUnitInviteAction(new FixedItemSelectionModel<UnitItem>(new UnitItem(unit, unit)));
        inviteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				inviteAction.actionPerformed(evt);
			}
		});
        inviteRow.add(inviteButton);
        addComponent("", inviteRow);
        // Must come after urlField and senderEmail are assigned, because updateEnabledStatus reads
        // both fields.
        updateEnabledStatus();
        // For a super unit the inherit checkbox cannot be changed, but its bound value still
        // decides whether the URL and sender fields are enabled.
        if(unit.isSuper()) {
        	useParentSettings.setEnabled(false);
        }
        // External units cannot change the auto-invite setting here.
        if(unit instanceof ExternalUnit) {
        	autoInvite.setEnabled(false);
        }
    }
	
	private void updateEnabledStatus() {
		// Example: with inherit checked, getValue is true, so both fields are disabled. Unchecking
		// it enables them again.
		urlField.setEnabled(!useParentSettings.getValue());
		senderEmail.setEnabled(!useParentSettings.getValue());
	}
	
	@Override
	public boolean save() {
		// properties.update runs only after the grid save succeeds. Exceptions from it are
		// reported and not rethrown, so true is still returned.
		if(super.save()) {
			try {
				properties.update();
			} catch (Exception e) {
				RicliApp.throwable(e);
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean save(PropertiesWindow.SaveCallback callback) {
		// Runs save() first, then signals the callback, and returns save()'s result.
		boolean save = save();
		callback.succeeded();
		return save;
	}
}
