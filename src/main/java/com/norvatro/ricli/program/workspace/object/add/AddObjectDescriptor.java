/*
 * Shows a single-step wizard panel for creating a workspace object from a tree of object types
 * plus a name field. The tree keeps only types that have a registered Ricli type, and keeps
 * containers only if something is left under them after that filtering. A selection listener on
 * the tree keeps the chosen type and the name field in step. Choosing a type fills the name with
 * the type's display name unless the user has typed their own name. Containers cannot stay
 * selected. Finish is enabled only while a type is selected and the name is not blank. Finish then
 * creates the object through the type's Ricli registration.
 */
package com.norvatro.ricli.program.workspace.object.add;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeContainer;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.objects.types.WorkplaceObjectTypeContainer;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.menu.contextmenu.tree.DefaultContextMenuTreeCellRenderer;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.wizard.NotFinishedException;
import com.norvatro.ricli.components.wizard.WizardCancelAble;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardFinishAble;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.program.workspace.object.type.IRicliWisObjectType;
import com.norvatro.ricli.program.workspace.object.type.RicliWisObjectTypeRegistration;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.extras.app.Tree;
import nextapp.echo.extras.app.tree.TreeModel;
import nextapp.echo.extras.app.tree.TreePath;
import nextapp.echo.extras.app.tree.TreeSelectionModel;

public class AddObjectDescriptor extends WizardPanelDescriptor implements WizardCancelAble, WizardFinishAble<IWisObject> {
  private final AbstractWorkspace workspace;

  private Tree tree;
  private TreeModel treeModel;

  private Grid contents;
  private TextField nameField;
  /**
   * Null until a leaf type is selected; every object type in the tree has a Ricli registration, so
   * finish can look one up.
   */
  private IWisObjectType selectedObjectType;

  public AddObjectDescriptor(AbstractWorkspace workspace) {
    this.workspace = workspace;

    initComponents();
    initTreeModel();
  }

  private void initTreeModel() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(KeywordConstants.BASIC_UCASE.getLocalized());

    loadTypes(root, WisObjectTypeRegistration.getInstance().getObjectTypes());
    treeModel = new DefaultTreeModel(root);

    // Replaces the placeholder model built in initComponents, which is why the constructor must
    // build the components first.
    tree.setModel(treeModel);

    final TreeSelectionModel selectionModel = tree.getSelectionModel();

    selectionModel.addChangeListener(new ChangeListener() {
      // Last leaf node selected; lets a click on a container fall back to that leaf instead of
      // losing the choice.
      private DefaultMutableTreeNode previousNode;

      public void stateChanged(ChangeEvent e) {
        if (selectionModel.isSelectionEmpty()) {
          // Clears the name only if it is still the auto-filled display name; a name the user
          // typed survives deselection.
          if (selectedObjectType != null && nameField.getText().equals(selectedObjectType.getDisplayName())) {
            nameField.setText("");
          }
          selectedObjectType = null;
        }
        else {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionModel.getSelectionPath().getLastPathComponent();

          // containers cannot be selected as an object type
          if (node.getUserObject() instanceof WisObjectTypeContainer) {
            if (previousNode == null) {
              selectionModel.clearSelection();

              if (selectedObjectType != null && nameField.getText().equals(selectedObjectType.getDisplayName())) nameField.setText("");
              selectedObjectType = null;
            }
            else {
              // Reselects the previous leaf, so selectedObjectType and the name field keep their
              // values from that choice.
              selectionModel.setSelectionPath(new TreePath(previousNode.getPath()));
            }
          }
          else {
            IWisObjectType newType = (IWisObjectType) node.getUserObject();
            // only replace the name if the user has not typed one of their own
            if (nameField.getText().equals("") || (selectedObjectType != null && nameField.getText().equals(selectedObjectType.getDisplayName()))) {
              nameField.setText(newType.getDisplayName());
            }
            selectedObjectType = newType;
            previousNode = node;
          }
        }

        setButtonsEnabledState();
      }
    });
  }

  private void setButtonsEnabledState() {
    getWizard().setFinishButtonEnabled(selectedObjectType != null && nameField.getText().trim().length() > 0);
  }

  private void loadTypes(DefaultMutableTreeNode node, IWisObjectType[] types) {
    for (IWisObjectType objectType : types) {
      // isContainer is taken to mean the type is a WorkplaceObjectTypeContainer; the cast fails
      // for any other container class.
      if (objectType.isContainer()) {
        WorkplaceObjectTypeContainer wotc = (WorkplaceObjectTypeContainer) objectType;

        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(wotc);

        loadTypes(newNode, wotc.getWisObjectTypes());

        // Children are loaded first so that containers left with no usable types are dropped, at
        // any depth.
        if (newNode.getChildCount() > 0) node.add(newNode);
      }
      else {
        // Leaves without a Ricli registration are hidden, so finish never looks up a missing
        // registration.
        if (RicliWisObjectTypeRegistration.getInstance().getRicliWisObjectType(objectType) != null) {
          node.add(new DefaultMutableTreeNode(objectType));
        }
      }
    }
  }

  private void initComponents() {
    // Two columns: the first row holds the prompt and the tree, the second the name label and
    // field; column 0 is 100 pixels wide.
    setPanelComponent(contents = new Grid(2));

    DefaultLabel selectLabel = new DefaultLabel(KeywordConstants.SELECT_PORTLET_TYPE.getLocalized() + ":");
    GridLayoutData gld = new GridLayoutData();
    gld.setAlignment(AlignmentHelper.LEFT_TOP);
    gld.setInsets(new Insets(10, 15, 0, 0));
    selectLabel.setLayoutData(gld);
    contents.add(selectLabel);

    contents.setInsets(new Insets(10));
    contents.setColumnWidth(0, new Extent(100));

    RoundedGroupBox groupBox = new RoundedGroupBox();
    contents.add(groupBox);
    // Placeholder model so the tree exists before initTreeModel installs the real types.
    tree = new Tree(new DefaultTreeModel(new DefaultMutableTreeNode("root")));
    tree.setCellRenderer(DefaultContextMenuTreeCellRenderer.getDefault());

    // Haal zichtbaarheid van de root af
    tree.setRootVisible(false);
    tree.setStyleName("Tree");
    groupBox.add(tree);

    contents.add(new DefaultLabel(KeywordConstants.NAME_UCASE.getLocalized() + ":"));

    nameField = new TextField();
    // Names are capped at 50 characters by the text field itself.
    nameField.setMaximumLength(50);
    nameField.setStyleName("TextField160");
    contents.add(nameField);
  }

  @Override
  public String getTitle() {
    return KeywordConstants.CREATE_PORTLET.getLocalized();
  }

  public boolean cancel() {
    return true;
  }

  public IWisObject finish(WizardController.FinishOperation operation) throws NotFinishedException {
    // The name may have been erased after Finish was enabled; a blank name keeps the wizard open.
    if (nameField.getText().trim().length() == 0) {
      throw new NotFinishedException("Object not created, no name.");
    }

    RicliWisObjectTypeRegistration reg = RicliWisObjectTypeRegistration.getInstance();

    // Non-null here because Finish is enabled only with a leaf type selected, and every leaf in
    // the tree has a registration.
    IRicliWisObjectType ricliObject = reg.getRicliWisObjectType(selectedObjectType);
    return ricliObject.create(workspace, nameField.getText());
  }

  @Override
  public void aboutToDisplayPanel() {
    // The wizard is set to one step and all navigation buttons start disabled until the selection
    // listener enables Finish.
    getWizard().getModel().setSteps(1);
    getWizard().getModel().setCurrentStep(1);

    getWizard().setNextButtonEnabled(false);
    getWizard().setBackButtonEnabled(false);
    getWizard().setFinishButtonEnabled(false);

    super.aboutToDisplayPanel();
  }

}
