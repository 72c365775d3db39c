package com.norvatro.ricli.program.workspace.object.edit;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.properties.PropertiesPane;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.type.IRicliWisObjectType;
import com.norvatro.ricli.program.workspace.object.type.RicliWisObjectTypeRegistration;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * A modal popup window to "edit" a managed object. What editing means depends
 * on the type of object.
 * <p>
 * Workspace editors should be implemented via {@link ObjectEditComponent} and
 * {@link com.norvatro.ricli.program.workspace.object.type.IRicliWisObjectType}.
 */
public class ObjectEditWindow extends WisWindow {

    private ObjectEditComponent edit;

    /**
     * Constructs an object edit window for the given object.
     * 
     * @param object the object to edit.
     * @param page
     * @param program
     */
    public ObjectEditWindow(IWisObject<? extends IWisObjectType> object, IPage page,
            AbstractWorkspaceProgram program) {
        // The editor controller comes from the registered ricli type for this object, so what the
        // window shows depends entirely on that type.
        this(constructEditController(object, page, program));
    }

    // Construct the controller to edit the object.
    private static ObjectEditComponent constructEditController(IWisObject<? extends IWisObjectType> object,
            IPage page, AbstractWorkspaceProgram program) {
        RicliWisObjectTypeRegistration reg = RicliWisObjectTypeRegistration.getInstance();
        IRicliWisObjectType type = reg.getRicliWisObjectType(object);
        return type.getEditComponent(object, page, program);
    }

    // Create the window.
    public ObjectEditWindow(ObjectEditComponent editController) {
        // Modal, so the rest of the workspace cannot be used until the window is closed.
        this.setModal(true);
        edit = editController;

        // set height and width
        this.setHeight(ExtentHelper.add(edit.getWindowComponentHeight(), 70));
        this.setWidth(ExtentHelper.add(edit.getWindowComponentWidth(), 20));
        this.setTitle(edit.getWindowTitle());

        boolean mayEdit = edit.mayEditComponent();

        // wrap the editing component into a properties pane
        PropertiesPane pp = new PropertiesPane(edit.getWindowComponent());
        // Without edit rights no apply or ok listeners are attached and both buttons are disabled,
        // so only cancel has any effect.
        if (mayEdit) {
            pp.addApplyButtonActionListener(new ApplyButtonListener());
            pp.addOkButtonActionListener(new OkButtonListener());
        }
        pp.addCancelButtonActionListener(new CancelButtonListener());
        pp.setApplyEnabled(mayEdit);
        pp.setOkEnabled(mayEdit);

        this.add(pp);
    }

    @Override
    public boolean isDirty() {
        // Dirty state is whatever the editor controller reports.
        return edit.isDirty();
    }

    /**
     * Perform save operation
     */
    public void apply() {
        edit.save();
    }

    public void ok() {
        // Saves first, then closes the window.
        apply();
        this.userClose();
    }

    public void cancel() {
        this.userClose();
    }

    private class CancelButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            ObjectEditWindow.this.cancel();
        }

    }

    private class ApplyButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            ObjectEditWindow.this.apply();
        }

    }

    private class OkButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            ObjectEditWindow.this.ok();
        }

    }

}
