/*
 * Opens a one-step wizard that asks for a name and a URL and hands the resulting
 * EmbeddedApplication to the EmbeddedApplicationManager. actionPerformed builds a fresh navigator,
 * panel descriptor and WizardController on every click, so no input carries over between runs. The
 * inner descriptor owns the form fields. In finish it turns them into the new application only
 * after the grid validates. The controller's finish listener then passes that object to the
 * manager.
 */
package com.norvatro.workplace.embedder.studio;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.ricli.components.properties.grid.PropertiesGrid;
import com.norvatro.ricli.components.properties.grid.fields.simple.TextGridField;
import com.norvatro.ricli.components.properties.grid.fields.validation.NonEmptyStringFieldValidator;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.components.wizard.impl.DefaultNavigatingWizardPanelDescriptor;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.ricli.components.wizard.listeners.WizardActionAdapter;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.workplace.embedder.EmbeddedApplication;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;
import com.norvatro.workplace.embedder.util.ImageProvider;
import com.norvatro.workplace.embedder.util.WellFormedUrlFieldValidator;

import nextapp.echo.app.Insets;
import nextapp.echo.app.Panel;
import nextapp.echo.app.event.ActionEvent;

public final class AddEmbeddedApplicationAction extends AbstractAction
{
	private final EmbeddedApplicationManager applicationManager;
	private final IMessages messages;
	private final IMessagesProvider messagesProvider;
	
	public AddEmbeddedApplicationAction(EmbeddedApplicationManager applicationManager, IMessagesProvider messagesProvider, ImageProvider imageProvider)
	{
		super(messagesProvider.getMessages().getString("configtool.overview.add.caption"), imageProvider.getImage("/add_small.png"));
		this.applicationManager = applicationManager;
		this.messagesProvider = messagesProvider;
		// Messages are fetched once and reused for the wizard title and field labels. The provider
		// itself is kept because the URL validator takes the provider rather than the messages.
		this.messages = messagesProvider.getMessages();
	}

	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent evt)
	{
		DefaultWizardNavigatorHelper navigator = new DefaultWizardNavigatorHelper();
		DefaultNavigatingWizardPanelDescriptor addApplicationDescriptor = new NewApplicationPanelDescriptor(navigator);
		
		// The navigator must know its panels before the controller reads getPanelCount below. With
		// this single panel, the wizard model gets one step.
		navigator.setPanels(new WizardPanelDescriptor[]{ addApplicationDescriptor });
		
		WizardController<EmbeddedApplication> wc = new WizardController<EmbeddedApplication>();
		wc.getWizard().getModel().setSteps(navigator.getPanelCount());
		wc.registerWizardPanel(addApplicationDescriptor);
		
		wc.addWizardActionListener(new WizardActionAdapter<EmbeddedApplication>()
		{
			@Override
			public void wizardFinish(
					WizardController.FinishOperation operation,
					EmbeddedApplication newApplication)
			{
				// The adapter's own handling runs first. Then the application built by the
				// descriptor's finish is stored in the manager.
				super.wizardFinish(operation, newApplication);
				applicationManager.addApplication(newApplication);
			}
		});
		
		WizardWindow.show(new WizardWindow(wc, messages.getString("configtool.addwizard.title")));
	}

	private final class NewApplicationPanelDescriptor extends DefaultNavigatingWizardPanelDescriptor implements WizardCancelAble, WizardFinishAble<EmbeddedApplication>
	{
		private PropertiesGrid grid;
		private TextGridField nameField;
		private TextGridField urlField;

		private NewApplicationPanelDescriptor(DefaultWizardNavigatorHelper navigator)
		{
			super(navigator);
			
			String nameLabel = messages.getString("configtool.overview.name");
			String urlLabel = messages.getString("configtool.overview.url");
			
			this.grid = new PropertiesGrid();
			
			// Both fields start with no value. Their validators make the name required and the URL
			// well formed before finish accepts them.
			nameField = new TextGridField(null);
			nameField.setValidator(new NonEmptyStringFieldValidator(nameField, nameLabel));
			
			urlField = new TextGridField(null);
			urlField.setValidator(new WellFormedUrlFieldValidator(messagesProvider, urlField, urlLabel));
			
			grid.addField(nameLabel, nameField);
			grid.addField(urlLabel, urlField);
			
			Panel gridPanel = new Panel();
			// Seven-pixel insets on all sides keep the grid off the edges of the wizard panel.
			gridPanel.setInsets(new Insets(7));
			gridPanel.add(grid.getComponent());
			setPanelComponent(gridPanel);
		}
		
		public String getTitle()
		{
			return messages.getString("configtool.addwizard.title");
		}

		/**
		 * Cancelling is always allowed. Nothing has been stored yet, since the manager is only
		 * reached through the finish listener.
		 */
		public boolean cancel()
		{
			return true;
		}

		@Override
		public EmbeddedApplication finish(WizardController.FinishOperation finishOp) throws NotFinishedException
		{
			// One call validates both fields. If either fails, the exception is thrown instead of
			// a return value, so no EmbeddedApplication is created for this attempt.
			if(grid.doValidation())
			{
				return new EmbeddedApplication(nameField.getValue(), urlField.getValue());
			}
			
			throw new NotFinishedException("Unable to create application with current settings");
		}
	}
}
