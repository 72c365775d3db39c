/*
 * Builds the source-selection step of the bulk import UI from the source provider editors that
 * OSGi services supply, with one radio button per editor. Selecting an editor clears the config's
 * source provider and shows that editor's component in a titled group box; the first editor is
 * selected when the section is built. When the config reports the source was reset to null, the
 * current editor's component is rebuilt so a new source can be chosen.
 */
package com.norvatro.workplace.bulkimport.gui;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditor;
import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditorService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

import org.osgi.framework.ServiceReference;

public class SourceSection extends AbstractImportSection
{
	private final ImportConfig importConfig;
	private List<SourceProviderEditor> editors;
	private RoundedGroupBox editorHolder;
	private SourceProviderEditor currentEditor;
	
	public SourceSection(ImportConfig importConfig)
	{
		super("program.source.header", "/images/IconMedium_Upload.png", 1, "program.source.steptitle");
		this.importConfig = importConfig;
		editors = new ArrayList<SourceProviderEditor>();
		initEditors();
		initComponents();
		importConfig.addPropertyChangeListener(new PropertyChangeListener() 
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt) 
			{
				// Only a "source" change to null rebuilds the editor, for example when RunSection
				// clears the provider after an import.
				if ("source".equals(evt.getPropertyName()) && evt.getNewValue() == null)
				{
					createEditorComponent();
				}
			}
		});
	}
	
	/**
	 * One editor is created per service, in the order given by SourceProviderServiceComparator.
	 */
	private void initEditors()
	{
		List<SourceProviderEditorService> editorServices = OsgiServiceLocator.getServicesFromTracker(SourceProviderEditorService.class, SourceProviderServiceComparator.INSTANCE);
		for (SourceProviderEditorService editorService : editorServices)
		{
			editors.add(editorService.createEditor());
		}
	}
	
	@Override
	public void dispose() 
	{
		for (SourceProviderEditor editor : editors)
		{
			editor.dispose();
		}
	}

	/**
	 * editorHolder must exist before createSourceSelection runs, because selecting the first
	 * editor fills it.
	 */
	private void initComponents()
	{
		DefaultLabel explainLabel = new DefaultLabel(messages.getString("program.source.explain"));
		addSectionComponent(explainLabel);
		
		editorHolder = new RoundedGroupBox();
		
		Component sourceSelectComponent = createSourceSelection();
		addSectionComponent(sourceSelectComponent);
		addSectionComponent(editorHolder);
	}
	
	private Component createSourceSelection()
	{
		Column column = new Column();
		
		ButtonGroup group = new ButtonGroup();
		boolean isFirst = true;
		for (final SourceProviderEditor editor : editors)
		{
			RadioButton editorButton = new WisRadioButton(editor.getLongName());
			editorButton.setGroup(group);
			editorButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					setCurrentEditor(editor);
				}
			});
			
			if (isFirst)
			{
				editorButton.setSelected(true);
				setCurrentEditor(editor);
				isFirst = false;
			}
			column.add(editorButton);
		}
		
		return column;
	}
	
	/**
	 * Clearing the source provider keeps a source built by the previously selected editor from
	 * staying in the config.
	 */
	private void setCurrentEditor(SourceProviderEditor editor)
	{
		currentEditor = editor;
		importConfig.clearSourceProvider();
		createEditorComponent();
	}
	
	private void createEditorComponent()
	{
		setStepText(currentEditor.getShortName());
		// Old content is removed first, so the box holds only the current editor's component.
		editorHolder.removeAll();
		editorHolder.setTitle(currentEditor.getShortName());
		editorHolder.add(currentEditor.getComponent(importConfig));
	}
	
	private static class SourceProviderServiceComparator implements Comparator<ServiceReference>
	{
		private final static SourceProviderServiceComparator INSTANCE = new SourceProviderServiceComparator();
		
		// Sorts on bundle symbolic name in descending order
		@Override
		public int compare(ServiceReference sr1, ServiceReference sr2)
		{
			// Comparing sr2 with sr1 reverses the natural order, so "com.b" sorts before "com.a".
			return sr2.getBundle().getSymbolicName().compareTo(sr1.getBundle().getSymbolicName());
		}
	}
}
