/*
 * Builds a tabbed properties window for one role: a general tab from RolePropertiesGrid and a
 * permissions tab whose tree is parsed from the roles.xml resource, with allow and deny checkboxes
 * bound to the role's entries. The constructor loads the role's entries, snapshots their statuses
 * and then builds both tabs, because the XML handler looks up each permission's entry in that
 * list. Saving writes the grid and every entry reached in the permission tree, then takes a new
 * snapshot. isDirty compares against the snapshot, and dispose restores it so unsaved checkbox
 * changes are discarded.
 */
package com.norvatro.ricli.program.studio.usermanagement.role;

import com.norvatro.Transactional;
import com.norvatro.echo.app.TitledCanvasPane;
import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.properties.PropertiesWindow;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.tree.TreeBuilder;
import com.norvatro.ricli.program.studio.usermanagement.role.permissiontree.AbstractPermissionTreeNode;
import com.norvatro.ricli.program.studio.usermanagement.role.permissiontree.IPermissionTreeNode;
import com.norvatro.ricli.program.studio.usermanagement.role.permissiontree.IPermissionTreeNode.StateType;
import com.norvatro.ricli.program.studio.usermanagement.role.permissiontree.PermissionCheckBox;
import com.norvatro.ricli.program.studio.usermanagement.role.permissiontree.PermissionGroupTreeNode;
import com.norvatro.ricli.program.studio.usermanagement.role.permissiontree.PermissionTreeTableModel;
import com.norvatro.ricli.program.studio.usermanagement.role.permissiontree.RoleEntryTreeNode;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.permissions.WisPermissionFactory;
import com.norvatro.security.permissions.WorkplacePermission;
import com.norvatro.security.roles.DefaultRole;
import com.norvatro.security.roles.Role;
import com.norvatro.security.roles.RoleEntry;
import com.norvatro.security.roles.RoleEntry.RoleEntryStatus;
import com.norvatro.security.roles.RoleFactory;
import com.norvatro.security.roles.RoleSecurityHelper;
import com.norvatro.security.roles.impl.RoleManager;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.util.ItemSelector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nextapp.echo.app.Color;
import nextapp.echo.app.Component;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.DefaultTreeCellRenderer;
import nextapp.echo.extras.app.tree.TreeModel;
import nextapp.echo.extras.app.tree.TreePath;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/*
 * Contains properties to be displayed and adjusted of a role.
 */
public class RolePropertiesWindow extends TabbedPropertiesWindow {

	private DefaultRole role;
	
	/**
	 * True only when the role's unit lies below the context unit and the security helper allows
	 * editing there. When false, save just reports success, isDirty is always false and the grid
	 * and checkboxes are disabled.
	 */
	private boolean editEnabled;
	
	/**
	 * Filled once in the constructor. savedStatuses is index-aligned with this list, and the
	 * permission tree nodes wrap these same entry objects.
	 */
	private List<RoleEntry> entries = new ArrayList<RoleEntry>();

	// The statuses of entries as last loaded or saved, so isDirty can tell unsaved changes. The
	// entries are the ones the role entry cache holds for permission checks, so dispose puts
	// these back to drop unsaved changes.
	private List<RoleEntryStatus> savedStatuses = new ArrayList<RoleEntryStatus>();

   private RolePropertiesGrid propertiesGrid;

	/**
	 * Set while building the permissions tab, and walked from its root by saveRoleEntries.
	 */
	private TreeModel permissionTreeModel;
	
	public RolePropertiesWindow(DefaultRole r, Unit context) {
		setMovable(false);
		setResizable(false);
		role = r;
		
		// check for edit abilities
		editEnabled = role.getUnit().isBelow(context);
		if (editEnabled) {
			// check for unit attachments and permissions in the context of
			// the role's unit.
			editEnabled = RoleSecurityHelper.mayEditPermissions(role.getUnit());
		}
		
		// load role entries
		entries.addAll((new RoleManager()).entries(role));
		rememberStatuses();
		
		// Must run after the entries are loaded, since building the permission tree looks up an
		// entry for each permission and throws if none matches.
		initComponents();
		setTitle(KeywordConstants.ROLE_PROPERTIES.getLocalized() + " - " + r.getName());
	}
	
	/**
	 * Hands the call to the join point class registered in aw$initJoinPoints; the save steps
	 * themselves are in the aw$ method below.
	 */
	@Override
	@Transactional
	public void save(PropertiesWindow.SaveCallback callback) {
		RolePropertiesWindow_1__924426659__1073972219___AW_JoinPoint.invoke(this, callback, this);
	}

	// woven original body of save, invoked through the join point
	@Transactional
	void aw$original$_AW_$save$_AW_$com_norvatro_ricli_program_studio_usermanagement_role_RolePropertiesWindow(PropertiesWindow.SaveCallback callback) {
		if (!editEnabled) {
			callback.succeeded();
		} else {
			// If validation fails, nothing is written and the callback is not called at all.
			if (this.propertiesGrid.doValidation()) {
				this.propertiesGrid.save();
				
				saveRoleEntries();
				// Taking a new snapshot makes isDirty report clean and stops dispose from
				// reverting what was just saved.
				rememberStatuses();
				
				callback.succeeded();
			}
		}
	}
	
	private boolean saveRoleEntries() {
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)permissionTreeModel.getRoot();
		return saveRoleEntries(rootNode);
	}
	
	/**
	 * Depth-first walk. A leaf RoleEntryTreeNode persists its entry through update, and any other
	 * node is descended into, so a group with no children contributes nothing. Always returns
	 * true.
	 */
	private boolean saveRoleEntries(DefaultMutableTreeNode node) {
		Enumeration childrenEnum = node.children();
		while (childrenEnum.hasMoreElements()) {
			DefaultMutableTreeNode currNode = (DefaultMutableTreeNode) childrenEnum.nextElement();
			
			if (currNode.isLeaf() && (currNode instanceof RoleEntryTreeNode)) {
				RoleEntryTreeNode permissionNode = (RoleEntryTreeNode) currNode;
				permissionNode.getRoleEntry().update();
			} else {
				saveRoleEntries(currNode);
			}
		}
		return true;
	}
	
	private void rememberStatuses() {
		savedStatuses.clear();
		for (RoleEntry entry : entries) {
			savedStatuses.add(entry.getStatus());
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Puts back each entry's status from the last snapshot. After a successful save this
		// changes nothing, because the snapshot already matches.
		for (int i = 0; i < entries.size(); i++) {
			entries.get(i).setStatus(savedStatuses.get(i));
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvatro.ricli.components.properties.PropertiesWindow#isDirty()
	 */
	public boolean isDirty() {
		if (!editEnabled) {
			// no changes => not dirty
			return false;
		}
		
		if (propertiesGrid.isChanged()) {
			return true;
		}
		// a permission checkbox changed since the entries were loaded or saved
		for (int i = 0; i < entries.size(); i++) {
			// Compares by identity; any entry whose status differs from the one at the same index
			// in the snapshot marks the window dirty.
			if (entries.get(i).getStatus() != savedStatuses.get(i)) {
				return true;
			}
		}
		return false;
	}


   private void initComponents() {
     propertiesGrid = new RolePropertiesGrid(role);
     propertiesGrid.setEnabled(editEnabled);

     addTab(KeywordConstants.GENERAL_UCASE.getLocalized(), propertiesGrid.getComponent());

     addTab(KeywordConstants.PERMISSIONS_UCASE.getLocalized(), getPermissionsTabComponent());

	}


   /**
    * The xml will be loaded with a SAX parser and the checkboxes created.
    *
    */
   private Component getPermissionsTabComponent() {

	   // If parsing fails, the error goes to RicliApp.throwable and the tree is still built from
	   // whatever the handler collected, possibly only its empty root.
	   InputStream in = getClass().getResourceAsStream("/com/norvatro/security/roles/roles.xml");

	   PermissionXmlHandler handler = new PermissionXmlHandler();
	   
	    try {
	      //Use the default (non-validating) parser
	      SAXParserFactory factory = SAXParserFactory.newInstance();
	      SAXParser saxParser = factory.newSAXParser();
	      //Parse the xml-file
	      saxParser.parse(in, handler );
	    }catch (Exception e) {
	  	  RicliApp.throwable(e);
	    } finally {
	      if (in != null) {
	        try {
	          in.close();
	        } catch (IOException ioe) {
	          // nothing more to release
	        }
	      }
	    }

	    TreeBuilder builder=new TreeBuilder();
		builder.setOverviewHeaderEnabled(true);
		// Kept in the field so save walks the same nodes the user edits.
		permissionTreeModel = new PermissionTreeTableModel(handler.getRootNode());
		Tree permissionTreeTable = builder.construct(permissionTreeModel);
		// Hiding the root makes the top-level groups the first visible rows.
		permissionTreeTable.setRootVisible(false);
		permissionTreeTable.setSelectionEnabled(false);
		permissionTreeTable.setWidth(ExtentHelper.PERCENT_HECTO);
		
		// create checkboxes
		StateTypeTableCellRenderer stateTypeTableCellRenderer = new StateTypeTableCellRenderer();
		stateTypeTableCellRenderer.setComponentsEnabled(editEnabled);
		// Cells of Boolean columns render through this renderer, which builds a fresh checkbox for
		// every cell.
		permissionTreeTable.setDefaultRenderer(Boolean.class,stateTypeTableCellRenderer);
		
		TitleBar titleBar=new TitleBar(KeywordConstants.PERMISSIONS_UCASE.getLocalized());
		TitledCanvasPane canvas = new TitledCanvasPane(titleBar.getComponent());
		canvas.setBackground(Color.WHITE);
		canvas.setContentComponent(permissionTreeTable);
		
		return canvas;
   }
   
  
   /**
    * Builds the permission tree while SAX streams the XML. parentNode is the group currently open,
    * and the stack records each item's type so endElement knows whether to close a group. Example:
    * node item A holding leaf item X pushes node and makes A the parent, then adds X under A and
    * pushes leaf. Closing X pops leaf; closing A pops node and moves the parent back to the root.
    */
   public class PermissionXmlHandler extends DefaultHandler{
   	private PermissionRoleEntrySelector selector;
   	private PermissionGroupTreeNode parentNode;
   	private PermissionGroupTreeNode rootNode;
   	/**
   	 * The language is taken once, when the handler is created, and used for every group label.
   	 */
   	private Language lang=RequestContext.getLanguage();
   	private Stack<String> stack=new Stack<String>();
   	
   	public PermissionXmlHandler() {
		 rootNode=new PermissionGroupTreeNode("root");
		 parentNode=rootNode;
		 selector = new PermissionRoleEntrySelector();
   	}
   	
   	public DefaultMutableTreeNode getRootNode(){
   		return(this.rootNode);
   	}
   	
	  //Event Handlers
	  public void startElement(String uri, String localName, String qName, Attributes attributes)	{
		 if(!qName.equals("item")){
			 return;
		 }
		 
		 AbstractPermissionTreeNode newNode=null;
		 
		 if(attributes.getValue("type").equals("leaf")){
		    String permName=attributes.getValue("id");
		    
		    // A leaf without an id attribute falls back to its ref-id attribute.
		    if (permName == null) {
		      permName = attributes.getValue("ref-id");
		    }

			// A name wrapped in hashes, such as #roles_placeholder#, expands into several nodes.
			// Its inner text goes to handlePlaceHolder, which adds the nodes itself, so newNode
			// stays null.
			if (permName.matches("^#.*#$")) {
				handlePlaceHolder(permName.substring(1, permName.length() - 1));

			} else {
				WorkplacePermission perm = 
					WisPermissionFactory.getPermission(PermissionConstants.valueOf(permName));
				selector.setPermission(perm);
				newNode = new RoleEntryTreeNode(getEntryForCurrentPermission());
			}
			
		 }else{
			// A group's label is the localized keyword named by its name attribute.
			String keyword=lang.getKeyword(KeywordConstants.valueOf(attributes.getValue("name")));
			newNode=new PermissionGroupTreeNode(keyword);
		 }
		 
		 if (newNode != null) {
			 parentNode.add(newNode);
		 }
		 
		 // Only node items become the new parent. The cast holds because non-leaf items always
		 // take the group branch above.
		 if(attributes.getValue("type").equals("node")){
			 parentNode=(PermissionGroupTreeNode)newNode;
		 }
		 
		 stack.push(attributes.getValue("type")); 
	  }

	  public void endElement(String uri, String localName, String qName) {
		 if(stack.empty()){
			 return;
		 }
		 
		 String lastElement=stack.pop();
		 boolean isNode=lastElement.equals("node");
		 
		 // The root has no parent, so it never computes state and parentNode never moves above it.
		 if(isNode && parentNode.getParent()!=null){
			 // Once all its children are added, the closing group computes its ALLOW and DENY
			 // states.
			 parentNode.computeState(StateType.ALLOW, false);
			 parentNode.computeState(StateType.DENY, false);
			 
			 parentNode=(PermissionGroupTreeNode)parentNode.getParent();
		 }
	 }

  	/**
  	 * @return the role entry matching the selector's current permission
  	 */
  	private RoleEntry getEntryForCurrentPermission() {
  		// Filters the window's entries with the selector and takes the first match. A permission
  		// without an entry aborts the parse with IllegalStateException.
  		Collection entryList = CollectionsUtil.selectItems(RolePropertiesWindow.this.entries, selector);
  		if (entryList.isEmpty()) {
  			throw new IllegalStateException("No entry available for permission [" 
  				+ selector.getPermission().getLocalizedName() + "]");
  		}
  		return (RoleEntry) entryList.iterator().next();
  	}

	private void handlePlaceHolder(String placeHolder) {
		// Any other placeholder name adds nothing.
		if ("roles_placeholder".equals(placeHolder)) {
			this.handleRolesPlaceHolder();
		}
	}

	private void handleRolesPlaceHolder() {
		// This role still refers to the window's field; the loop's local role is declared below.
		// One RoleEntryTreeNode is added directly under the current group for each role the
		// factory returns, each matched to its role-assignment entry.
		List roles = RoleFactory.getInstance().getRolesByUnit(role.getUnit(), true);
		Iterator iter = roles.iterator();
		while (iter.hasNext()) {
			Role role = (Role) iter.next();
			selector.setPermission(new RoleAssignmentPermission(role));
			this.parentNode.add(new RoleEntryTreeNode(getEntryForCurrentPermission()));
		}
	}
   }

	/**
	 * A single mutable filter reused for every lookup: setPermission must be called before each
	 * selectItems call, and match tests the entry's permission with equals.
	 */
	private class PermissionRoleEntrySelector implements ItemSelector<RoleEntry> {

		private WorkplacePermission perm;

		WorkplacePermission getPermission() {
			return perm;
		}

		void setPermission(WorkplacePermission permission) {
			perm = permission;
		}

		public boolean match(RoleEntry entry) {
			return entry.getPermission().equals(perm);
		}

	}
   
   private class StateTypeTableCellRenderer extends DefaultTreeCellRenderer {

		private boolean enabled;

		public Component getTreeCellRendererComponent(Tree tree,TreePath treePath, Object value, int column,int row, boolean leaf) {
			StateType type;
			// Column 1 shows ALLOW; every other Boolean column is treated as DENY.
			if(column==1){
				type=StateType.ALLOW;
			}else{
				type=StateType.DENY;
			}
			IPermissionTreeNode node=(IPermissionTreeNode)treePath.getLastPathComponent();
			// The checkbox is bound to the row's node and the column's state type.
			PermissionCheckBox checkbox=new PermissionCheckBox(node, type);
			checkbox.setEnabled(enabled);
			return(checkbox);
		}

		public void setComponentsEnabled(boolean eEnabled) {
			this.enabled = eEnabled;
		}
	}

	private static final Class aw$clazz;

	static {
		try {
			// Resolves this class by name and registers the save join point; any failure is
			// rethrown through $AW_rethrow.
			aw$clazz = (Class.forName("com.norvatro.ricli.program.studio.usermanagement.role.RolePropertiesWindow"));
			aw$initJoinPoints();
		} catch (Throwable throwable) {
			throw $AW_rethrow(throwable);
		}
	}

	private static final void aw$initJoinPoints() {
		JoinPointManager.loadJoinPoint(1, aw$clazz,
				"save",
				"(Lcom/norvatro/ricli/components/properties/PropertiesWindow$SaveCallback;)V",
				1,
				"com/norvatro/ricli/program/studio/usermanagement/role/RolePropertiesWindow",
				"save",
				"(Lcom/norvatro/ricli/components/properties/PropertiesWindow$SaveCallback;)V",
				1,
				-1073972219,
				"com/norvatro/ricli/program/studio/usermanagement/role/RolePropertiesWindow_1__924426659__1073972219___AW_JoinPoint");
	}

	/**
	 * The cast to the type parameter lets any Throwable, checked or not, be thrown without a
	 * throws clause. The method never returns; its RuntimeException return type only lets callers
	 * write throw.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T extends Throwable> RuntimeException $AW_rethrow(
			Throwable throwThis) throws T {
		throw (T) throwThis;
	}

	static final long serialVersionUID = 4731832432371429541L;
}
