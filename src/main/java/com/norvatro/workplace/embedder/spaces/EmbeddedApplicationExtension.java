/*
 * Builds a bar extension that shows a dropdown of the shared manager's applications. Choosing an
 * application hands a starter to the ProgramManagerService, and that starter's program shows the
 * application's URL in an iframe. On "applications" events the extension rebuilds its menu inside
 * the Echo session that created it. dispose detaches the listener, removes every program the
 * extension started and releases its ProgramManagerService reference.
 */
package com.norvatro.workplace.embedder.spaces;

import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.workbase.bar.AbstractWorkbaseBarExtension;
import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.ProgramManagerService;
import com.norvatro.ricli.util.EchoUtilities;
import com.norvatro.workplace.embedder.EmbeddedApplication;
import com.norvatro.workplace.embedder.EmbeddedApplicationManager;
import com.norvatro.workplace.embedder.util.ImageProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * A Workbase Bar Extension that manages remote embedded applications
 *
 */
public class EmbeddedApplicationExtension extends AbstractWorkbaseBarExtension implements PropertyChangeListener {
	private final BundleContext context;
	private ApplicationInstance appInstance;
	private List<EmbeddedApplicationStarter> startedPrograms;
	private ProgramManagerService programManager;
	private ServiceReference programManagerReference;
	private ObjectDropDownMenu applicationsMenu;
	private final ImageProvider imageProvider;
	private final EmbeddedApplicationManager embeddedApplicationManager;

	protected EmbeddedApplicationExtension(BundleContext context,
			ImageProvider imgProvider, EmbeddedApplicationManager embeddedApplicationManager) {
		// The title is read only once here, so a later setTitle does not rename an existing
		// extension.
		super("spaces.app-embedder", embeddedApplicationManager.getTitle(),
				imgProvider.getImage("/application_medium.png"));
		
		this.context = context;
		this.imageProvider = imgProvider;
		this.embeddedApplicationManager = embeddedApplicationManager;
		// The active instance is captured here so that invokeLater in propertyChange runs the menu
		// rebuild in this extension's session, even when a change made elsewhere fires the event
		// on another thread.
		this.appInstance = ApplicationInstance.getActive();
		this.startedPrograms = new ArrayList<EmbeddedApplicationStarter>();
		
		ServiceReference serviceReference = context.getServiceReference(
				ProgramManagerService.class.getName());
		this.programManager = (ProgramManagerService) context.getService(serviceReference);
		this.programManagerReference = serviceReference;

		ObjectMenuModel model = createMenuModel();
		// The listener is registered on the shared manager; dispose removes it, which keeps
		// disposed extensions from still receiving events.
		embeddedApplicationManager.addPropertyChangeListener(this);
		
		this.applicationsMenu = new ObjectDropDownMenu(model, null);
		this.applicationsMenu.addActionListener(new StartApplicationListener());
		// An Extent built from an int is in pixels, so the button is 110 wide and its popup menu
		// is 150 wide.
		applicationsMenu.setWidth(new Extent(110));
		applicationsMenu.setMenuWidth(new Extent(150));
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if(EmbeddedApplicationManager.PROPERTY_APPS.equals(evt.getPropertyName())) {
			// Rebuild the menu model in the application's UI context, clearing it first
			EchoUtilities.invokeLater(this.appInstance, new Runnable() {

				public void run() {
					applicationsMenu.setModel(new ObjectMenuModel());
					applicationsMenu.setModel(createMenuModel());
				}
			});
		}
	}
	
	private ObjectMenuModel createMenuModel() {
		ObjectMenuModel model = new ObjectMenuModel();
		model.setItemConverter(EmbeddedApplication.class, new EmbeddedApplicationConverter(imageProvider));
		
		model.addItems(this.embeddedApplicationManager.getApplications());
		return model;
	}

	public Component getContents() {
		return applicationsMenu;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		this.embeddedApplicationManager.removePropertyChangeListener(this);
		// startedPrograms grows with every selection, so this loop removes every program this
		// extension launched, including repeats of the same application.
		for(EmbeddedApplicationStarter starter : startedPrograms) {
			programManager.removeProgram(starter);
		}
		// The null guard and reset keep a second dispose from releasing the reference again.
		if(programManagerReference != null) {
			context.ungetService(programManagerReference);
			programManagerReference = null;
		}
	}
	
	private class StartApplicationListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			// A fresh reference is fetched and released for each selection, apart from the field
			// that is kept for dispose.
			ServiceReference serviceReference = context.getServiceReference(ProgramManagerService.class.getName());
			ProgramManagerService programManager = (ProgramManagerService) context.getService(serviceReference);

			// The selected menu item is the application itself
			EmbeddedApplication application = (EmbeddedApplication)applicationsMenu.getSelectedItem();
			EmbeddedApplicationStarter programStarter = new EmbeddedApplicationStarter(application);
			// Each selection adds a new starter, even for an application that was chosen before.
			startedPrograms.add(programStarter);
			programManager.addProgram(programStarter);
			
			context.ungetService(serviceReference);
		}
	}

	class EmbeddedApplicationStarter extends AbstractProgramStarter {
		private final EmbeddedApplication application;
		
		public EmbeddedApplicationStarter(EmbeddedApplication application) {
			this.application = application;
		}
		
		public IProgram getProgram() {
			// Each call builds a new program for this application, using the outer extension's
			// context and image provider.
			return new EmbeddedApplicationProgram(context, application, imageProvider);
		}

		public boolean isSameProgram(IProgram program) {
			if(program instanceof EmbeddedApplicationProgram) {
				// A program matches only if it is an EmbeddedApplicationProgram whose application
				// is equal to this starter's, as decided by EmbeddedApplication.equals.
				return this.application.equals(((EmbeddedApplicationProgram)program).getApplication());
			}
			return false;
		}
	}
}
