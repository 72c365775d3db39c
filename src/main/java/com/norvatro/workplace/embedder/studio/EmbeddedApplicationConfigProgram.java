/*
 * Builds the configuration program that lists embedded applications in a two-column overview. A
 * toolbar offers actions to edit settings, view properties, delete and add entries. The
 * constructor wires the parts in order: an EmbeddedApplicationModel reads from the shared
 * EmbeddedApplicationManager, the overview shows that model, the toolbar actions act on the
 * overview's selection model, and a list renderer pulls name and URL out of each item. The actions
 * change the manager, not the model. The model's listener on the manager is what carries changes
 * back into the list. dispose releases the model and the overview after the base program.
 */
package com.norvatro.workplace.embedder.studio;

import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.toolbar.ToolBarBuilder;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.DefaultHeaderOverview;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.cell.AbstractUpdateableListCellItemRenderer;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.osgi.BundleProgram;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.workplace.embedder.EmbeddedApplication;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;
import com.norvatro.workplace.embedder.util.ImageProvider;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;

import org.osgi.framework.Bundle;

public class EmbeddedApplicationConfigProgram extends AbstractProgram implements BundleProgram
{	
	private final Bundle bundle;
	private final EmbeddedApplicationManager applicationManager;
	private IMessages messages;
	private final ImageProvider imageProvider;
	private final IMessagesProvider messagesProvider;
	
	/**
	 * Kept as a field so dispose can unregister it from the manager. The overview is kept for the
	 * same reason.
	 */
	private EmbeddedApplicationModel appModel;
	private DefaultHeaderOverview<EmbeddedApplicationModel, EmbeddedApplicationField> overview;
	
	/**
	 * Column keys shared by the overview and the renderer. Each id is the constant's name, and
	 * neither column can be ordered or searched.
	 */
	private enum EmbeddedApplicationField implements ItemField
	{
		NAME,
		URL;

		public DataClass getDataClass()
		{
			return null;
		}

		public String getId()
		{
			return name();
		}

		public boolean isOrderable()
		{
			return false;
		}

		public boolean isSearchable()
		{
			return false;
		}
	}
	
	public EmbeddedApplicationConfigProgram(final Bundle bundle, final EmbeddedApplicationManager applicationManager, final IMessagesProvider messagesProvider, final ImageProvider imageProvider)
	{
		super(true, true);
		
		this.bundle = bundle;
		this.applicationManager = applicationManager;
		this.messagesProvider = messagesProvider;
		this.imageProvider = imageProvider;
		this.messages = messagesProvider.getMessages();
		
		String programTitle = messages.getString("configtool.title");
		String overviewTitle = messages.getString("configtool.overview.title");
		
		ImageReference smallIcon = imageProvider.getImage("/application_small.png");
		ImageReference mediumIcon = imageProvider.getImage("/application_medium.png");

		setTitle(programTitle);
		setIcon(smallIcon);
		
		appModel = new EmbeddedApplicationModel(applicationManager);
		List<HeaderOverviewColumn<EmbeddedApplicationField>> columns = new ArrayList<HeaderOverviewColumn<EmbeddedApplicationField>>();
		// Both columns are labelled with the same message keys that the add wizard and the
		// properties window use for their fields.
		columns.add(new HeaderOverviewColumn<EmbeddedApplicationField>(EmbeddedApplicationField.NAME, messages.getString("configtool.overview.name"), 100));
		columns.add(new HeaderOverviewColumn<EmbeddedApplicationField>(EmbeddedApplicationField.URL, messages.getString("configtool.overview.url"), 150));
		
		overview = new DefaultHeaderOverview<EmbeddedApplicationModel, EmbeddedApplicationField>(overviewTitle, columns, appModel, mediumIcon);
		
		// The toolbar needs the overview's selection model, so it can only be built once the
		// overview exists.
		Component toolBar = createToolBar(overview.getItemSelectionModel());
		overview.addMenuBar(toolBar);
		
		// Rows are rendered from the overview's header fields, which getData maps to the
		// application's name or URL.
		overview.setItemPaneRenderer(new ListItemPaneRenderer<EmbeddedApplication, EmbeddedApplicationField>(overview, (new EmbeddedApplicationItemRenderer(overview.getHeaderFields()))));
		
		// Only the overview component goes onto the program's display. The toolbar reaches the
		// screen through addMenuBar.
		getDisplay().add(overview.getComponent());
	}
	
	private Component createToolBar(ItemSelectionModel itemSelectionModel)
	{
		ToolBarBuilder toolbarBuilder = new ToolBarBuilder();
		
		// Settings comes first, then the two actions that work on the selected application, then
		// adding. Separators split these three groups.
		toolbarBuilder.addAction(new SettingsAction(applicationManager, messagesProvider, imageProvider));
		toolbarBuilder.addSeparator();
		toolbarBuilder.addAction(new EmbeddedApplicationPropertiesAction(itemSelectionModel));
		toolbarBuilder.addAction(new DeleteEmbeddedApplicationAction(itemSelectionModel));
		toolbarBuilder.addSeparator();
		toolbarBuilder.addAction(new AddEmbeddedApplicationAction(applicationManager, messagesProvider, imageProvider));
		
		return toolbarBuilder.getToolBar();
	}
	
	private class EmbeddedApplicationItemRenderer extends AbstractUpdateableListCellItemRenderer<EmbeddedApplication, EmbeddedApplicationField>
	{
		EmbeddedApplicationItemRenderer(List<EmbeddedApplicationField> headerFields)
		{
			super(headerFields);
		}

		@Override
		protected Object getData(EmbeddedApplication application, EmbeddedApplicationField field) throws Exception
		{
			Object value;
			// Each field maps to one getter. The default null branch is never reached, because
			// both defined constants have a case.
			switch(field)
			{
			case NAME:
				value = application.getName();
				break;
			case URL:
				value = application.getUrl();
				break;
			default: value = null;
			}
			
			return value;
		}
	}
	
	public Bundle getBundle()
	{
		return bundle;
	}
	
	@Override
	public void dispose()
	{
		// The base program is disposed first, then the model, which drops its listener on the
		// manager, then the overview.
		super.dispose();
		appModel.dispose();
		overview.dispose();
	}
	
	private class EmbeddedApplicationPropertiesAction extends AbstractSelectionModelAction<EmbeddedApplication>
	{
		private EmbeddedApplicationPropertiesAction(final ItemSelectionModel<EmbeddedApplication> itemSelectionModel)
		{
			super(itemSelectionModel, messages.getString("configtool.overview.properties.caption"), imageProvider.getImage("/properties_small.png"), imageProvider.getImage("/properties_small_disabled.png"));
		}

		@Override
		protected void doAction(EmbeddedApplication application)
		{
			// Opens a properties window for the selected application. Edits made there go to the
			// manager, not to this object.
			WisWindow.show(new EmbeddedApplicationPropertiesWindow(applicationManager, messagesProvider, application));
		}
	}
	
	private final class DeleteEmbeddedApplicationAction extends AbstractSelectionModelAction<EmbeddedApplication>
	{
		private DeleteEmbeddedApplicationAction(final ItemSelectionModel selectionModel)
		{
			super(selectionModel, messages.getString("configtool.overview.remove.caption"), imageProvider.getImage("/delete_small.png"), imageProvider.getImage("/delete_small_disabled.png"));
		}

		@Override
		protected void doAction(EmbeddedApplication application)
		{
			// Removes the selected entry straight from the manager without asking for
			// confirmation. The list itself is not touched here.
			applicationManager.removeApplication(application);
		}
	}
}
