/*
 * Builds the shared layout of an import step: a title bar with an icon and a localized title, then
 * a column holding a numbered step header, a spacer, a contents column and a footer. The
 * constructor looks up the messages and resource loader services before building the layout,
 * because the layout code reads both. Subclasses fill the contents column through
 * addSectionComponent and removeSectionComponent, and replace the footer with setSectionFooter.
 * Header, contents and footer each have their own enable setter, so a subclass can grey out parts
 * of the section on their own.
 */
package com.norvatro.workplace.bulkimport.gui;

import com.norvatro.echo.app.Strut;
import com.norvatro.echo.app.TitledCanvasPane;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.components.titledcanvas.TitleBar;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;

/**
 * Contains some common functionalities for the different
 * import sections.
 */
public abstract class AbstractImportSection extends TitledCanvasPane {
	/**
	 * The two keyword fields are message keys, resolved through messages only once in
	 * initComponents. The step is the number passed to StepHeader.
	 */
	private String sectionTitleKeyword;
	private String imagePath;
	private int step;
	private String stepTitleKeyword;
	
	private ResourceLoader resourceLoader;
	
	/**
	 * sectionContents is nested inside mainContents after the header and spacer, so components
	 * added later still appear above the footer.
	 */
	private Column sectionContents;
	private Column mainContents;
	protected IMessages messages;
	
	private StepHeader stepHeader;
	private Component footerComponent;
	
	public AbstractImportSection(String sectionTitleKeyword, String imagePath, int step, String stepTitleKeyword) {
		this.sectionTitleKeyword = sectionTitleKeyword;
		this.imagePath = imagePath;
		this.step = step;
		this.stepTitleKeyword = stepTitleKeyword;
		
		// Both services must be set before initComponents runs, since it reads messages and
		// resourceLoader.
		messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();
		resourceLoader = OsgiServiceLocator.getService(ResourceLoader.class);
		initComponents();
	}

	private void initComponents() {
		CustomResourceImageReference sectionIcon = 
			new CustomResourceImageReference(resourceLoader, imagePath);
		
		TitleBar uploadTitle = new TitleBar(messages.getString(sectionTitleKeyword), sectionIcon);
		setTitleComponent(uploadTitle.getComponent());
		
		mainContents = new Column();
		mainContents.setInsets(new Insets(8, 4));
		
		stepHeader = new StepHeader(messages.getString(stepTitleKeyword), step);
		mainContents.add(stepHeader);
		mainContents.add(new Strut(0, 8));
		
		sectionContents = new Column();
		sectionContents.setCellSpacing(new Extent(8));
		mainContents.add(sectionContents);
		
		// An empty label holds the footer slot from the start, so setSectionFooter has something
		// to replace and setSectionFooterEnabled has a component to act on.
		footerComponent = new Label();
		mainContents.add(footerComponent);
		
		setContentComponent(mainContents);
	}

	/**
	 * Add a component to the contents of this section, below the header
	 * and above the footer.
	 * @param component
	 */
	protected void addSectionComponent(Component component) {
		sectionContents.add(component);
	}
	
	/**
	 * Remove the given component from the contents of this section.
	 */
	protected void removeSectionComponent(Component component) {
		sectionContents.remove(component);
	}
	
	/**
	 * Set new component in the footer area. Use this to update the description
	 * shown once this section is completed.
	 * @param component
	 */
	protected void setSectionFooter(Component component) {
		// The old footer is removed and the new one is appended, so the footer stays the last
		// child of mainContents. Passing null clears the footer; a later non-null call adds it
		// back at the end.
		if(footerComponent != null) 
			mainContents.remove(footerComponent);		
		this.footerComponent = component;
		if(footerComponent != null)
			mainContents.add(footerComponent);
	}

	protected void setStepText(String text) {
		stepHeader.setTitle(text);
	}
	
	/**
	 * Besides the pane itself, the value is also passed to the step header explicitly. Contents
	 * and footer are left to their own setters.
	 */
	@Override
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
		setStepHeaderEnabled(newValue);
	}
	
	protected void setStepHeaderEnabled(boolean newValue) {
		stepHeader.setEnabled(newValue);
	}
	
	protected void setSectionContentsEnabled(boolean newValue) {
		sectionContents.setEnabled(newValue);
	}
	
	protected void setSectionFooterEnabled(boolean newValue) {
		footerComponent.setEnabled(newValue);
	}
}
