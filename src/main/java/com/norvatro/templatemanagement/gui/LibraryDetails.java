/*
 * A sidebar column that shows details for the item selected in the library view, switching between
 * two stacked sections. A FlipSection driven by DetailSectionController handles FileSystemObjects.
 * The nested TemplateContainerDetails shows the name, type and content counts of a
 * TemplateContainer. Selection events are routed by item type so that only one section is visible
 * at a time. Deselecting any item shows the container section again in its unselected state. Both
 * sections share the same localized title and header icon.
 */
package com.norvatro.templatemanagement.gui;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.dualpane.sidebar.AbstractDetailsSidebarSection;
import com.norvatro.ricli.components.filesystem.details.DetailSectionController;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;

/**
 * Presents details for the selected objects. Both FileSystemObjects
 * and TemplateContainer's can be selected. If
 * a FileSystemobject is selected, the TemplateContainerDetails
 * will be hidden and vice versa.
 */
public class LibraryDetails extends Column implements ItemSelectionListener<Object>
{
    /**
     * Owns the fsDetails component: the selected object is passed to the controller, while
     * visibility is set on the component it returns.
     */
    private DetailSectionController fsDetailsController;

    private FlipSection fsDetails;
    private TemplateContainerDetails containerDetails;
    
    public LibraryDetails()
    {
        String title = OsgiServiceLocator
        	.getService(IMessagesProvider.class)
        	.getMessages().getString("tool.sidebar.details.title");
        
        // Header icon.
        ResourceLoader resourceLoader = OsgiServiceLocator.getService(ResourceLoader.class);
        ImageReference icon = new CustomResourceImageReference(resourceLoader, "images/IconMedium_LibraryDetails_Header.png");
        
        // Header title.
        fsDetailsController = new DetailSectionController();
        fsDetails = fsDetailsController.getComponent();
        fsDetails.setTitle(title);
        fsDetails.setApplicationIcon(icon);
        // Starts hidden and becomes visible only when a FileSystemObject is selected.
        fsDetails.setVisible(false);
        
        // Header title for the templates folder
        containerDetails = new TemplateContainerDetails();
        containerDetails.setTitle(title);
        containerDetails.setApplicationIcon(icon);
        
        // Added in this order, so the file system section sits above the container section; the
        // visibility calls keep only one of them showing.
        add(fsDetails);
        add(containerDetails);
    }
    
    public void itemDeselected(ItemSelectionEvent<Object> event)
    {
    	Object item = event.getItem();
    	
    	// Items of any other type skip the clearing step but still reach the visibility reset
    	// below.
    	if(item instanceof FileSystemObject)
    		fsDetailsController.setSelection(null);
    	else if(item instanceof TemplateContainer)
    		containerDetails.itemDeselected(new ItemSelectionEvent<TemplateContainer>((TemplateContainer)item));
    	
        // Whatever type the item had, deselection leaves the container section showing with no
        // item selected and the file system section hidden.
        fsDetails.setVisible(false);
        containerDetails.setItemSelected(false);
        containerDetails.setVisible(true);
    }
    
    public void itemSelected(ItemSelectionEvent<Object> event)
    {
    	Object item = event.getItem();
    	
    	// Items that are neither type are ignored, so both sections keep their current visibility
    	// and content.
    	if(item instanceof FileSystemObject)
    	{
    		fsDetailsController.setSelection((FileSystemObject)item);
    		fsDetails.setVisible(true);
    		containerDetails.setVisible(false);
    	}
    	else if(item instanceof TemplateContainer)
    	{
    		// The item is wrapped in a new typed event so the nested section can use its own
    		// listener method.
    		containerDetails.itemSelected(new ItemSelectionEvent<TemplateContainer>((TemplateContainer)item));
    		containerDetails.setVisible(true);
    		fsDetails.setVisible(false);
    	}
    }
    
    /**
     * Shows the TemplateContainer Details of a TemplateContainer
     */
    private static class TemplateContainerDetails
    	extends AbstractDetailsSidebarSection
    	implements ItemSelectionListener<TemplateContainer>
    {
        /**
         * clippedName sits in the header row beside the icon and is a ClipLabel, while name
         * repeats the same container name as a plain Label.
         */
        private Label clippedName;
        private Label name;
        private Label type;
        private Label contents;
        
        private TemplateContainerDetails()
        {
            initComponents();
        }
        
        private void initComponents()
        {                        
            // Name label.
            ResourceLoader resourceLoader = OsgiServiceLocator.getService(ResourceLoader.class);
            ImageIcon icon = new ImageIcon(new CustomResourceImageReference(resourceLoader, "images/IconMedium_TemplateCategory.png"));
            RowLayoutData rowLayout = new RowLayoutData();
            // With Echo's left, top, right, bottom order, this leaves 7 px to the right and 4 px
            // below the icon, and the icon is aligned to the top left of its cell.
            rowLayout.setInsets(new Insets(0, 0, 7, 4));
            rowLayout.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));
            icon.setLayoutData(rowLayout);

            clippedName = new ClipLabel();
            clippedName.setFont(FontHelper.DEFAULT_BOLD_FONT);
            Row upperRow = new Row();
            upperRow.add(icon);
            upperRow.add(clippedName);
            addDetailComponent(upperRow);
            
            // Full name label.
            name = new Label();
            addDetailComponent(name);
            
            // Type label.
            type = new Label();
            addDetailComponent(type);
            
            // Contents label
            contents = new Label();
            addDetailComponent(contents);
            
            // Adds spacing after the last detail label.
            addDetailSpacing();
        }
        
        public void itemDeselected(ItemSelectionEvent<TemplateContainer> event)
        {
            setItemSelected(false);
        }
        
        public void itemSelected(ItemSelectionEvent<TemplateContainer> event)
        {
        	// Messages are looked up on every selection, not cached in a field.
        	IMessages messages = OsgiServiceLocator
        			.getService(IMessagesProvider.class)
        			.getMessages();
        	
            setItemSelected(true);
            
            TemplateContainer container = event.getItem();
            clippedName.setText(container.getName());
            name.setText(container.getName());
            type.setText(messages.getString("tool.template_category"));
            
            // The contents text takes two arguments, the subcontainer count first and then the
            // file count. For example, a container with 2 subcontainers and 5 files passes {2, 5}.
            int subContainerCount = container.getSubContainers().length;
            int fileCount = container.getFiles().length;            
            contents.setText(messages.getString("tool.sidebar.details.contents", new Object[]{subContainerCount, fileCount}));
        }
    }
}
