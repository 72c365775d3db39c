/*
 * Wraps a workspace object placed on a page as an Echo component with a right-click menu of edit,
 * properties, remove and column-span actions. The constructor resolves the object's filled
 * template part and derives the view from it. It then builds the action list and the menu, and
 * subscribes to template events and to the object's property changes; dispose undoes those two
 * subscriptions. The column-span actions and the template listener share dynamicPart, and both
 * refetch it by id from DynamicTemplateFactory before using it. Subclasses supply the rendered
 * component and react to view-property changes.
 */
package com.norvatro.ricli.program.workspace.object.view;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.page.FilledTemplatePart;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplateFactory;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplatePart;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.modules.pages.actions.PageObjectActionFactory;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.NotifyingAction;
import com.norvatro.ricli.wisportlets.IEchoObject;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.extras.app.ContextMenu;
import nextapp.echo.extras.app.menu.DefaultMenuStateModel;
import nextapp.echo.extras.app.menu.MenuStateModel;

public abstract class AbstractEchoObject<ObjectType extends IWisObject> implements IEchoObject {

    private final ObjectType object;

    private final IPage page;

    private final AbstractWorkspaceProgram program;

    private ObjectView objectView;

    /**
     * Listeners notified after a column-span action runs; see fireCollapseChangeListeners.
     */
    private ArrayList<ActionListener> collapseChangeListeners = new ArrayList<ActionListener>();

    private ContextMenu contextMenu;

    private NotifyingAction removeFromPageAction;

    private List<Action> actions = new ArrayList<Action>();

    /**
     * Holds three actions, for spans of one, two and three, when the object has a template part,
     * and stays empty otherwise.
     */
    private List<PageObjectActionFactory.ChangeColumnSpanAction> colSpanActions = new ArrayList<PageObjectActionFactory.ChangeColumnSpanAction>();

    private FilledTemplatePart templatePart;

    private DynamicTemplatePart dynamicPart;

    private AbstractEchoObject<ObjectType>.ViewPropertiesChangeListener objectPropertyChangeListener;

    private RicliListenerContainer templateChangeContainer;

    /**
     * Subscribed in the constructor through RicliEventForwarder on the part's template, so it runs
     * whenever that template reports a change.
     */
    private RicliEventListener templateChangeListener = new RicliEventListener() {
        @Override
        public void eventPerformed(RicliEvent event) {
            // The template part has been changed. Update the information.
            if (dynamicPart == null) {
                return;
            }

            // Replaces the held part with whatever the factory now returns for the same id.
            dynamicPart = DynamicTemplateFactory.getInstance().getTemplatePart(dynamicPart.getId());

            // The lookup found no part for the id. The column-span actions are disabled, and later
            // events stop at the first null check.
            if (dynamicPart == null) {
                for (PageObjectActionFactory.ChangeColumnSpanAction action : colSpanActions) {
                    action.setEnabled(false);
                }
                return;
            }

            // Rechecks which spans are allowed against the refreshed part.
            updateColSpanActions();
        }
    };

    /**
     * Attached to each column-span action. After a span change it refreshes dynamicPart from the
     * factory, then passes the same event on to the collapse-change listeners, so they see the
     * updated part.
     */
    private ActionListener colSpanChangeForwarder = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            dynamicPart = DynamicTemplateFactory.getInstance().getTemplatePart(dynamicPart.getId());

            fireCollapseChangeListeners(e);
        }

    };

    public AbstractEchoObject(ObjectType object, IPage page, AbstractWorkspaceProgram program) {
        this.object = object;
        this.page = page;
        this.program = program;

        // May be null when the page has no filled part for the object. That null selects the
        // default three-column view and skips every template-related step below.
        templatePart = page.getFilledTemplatePart(object);

        // Runs before dynamicPart is assigned by the cast below, so updateView sets dynamicPart
        // itself. For a non-dynamic part it throws IllegalArgumentException, which aborts
        // construction before that cast.
        updateView();

        // Build the context menu actions for this object.
        actions.add(PageObjectActionFactory.createEditObjectAction(object, page, program));
        actions.add(PageObjectActionFactory.createPropertyAction(object, page, program));
        actions.add(MenuSeparatorAction.INSTANCE);
        // Kept in a field so callers can attach listeners to removal through
        // addRemoveFromPageActionListener.
        removeFromPageAction = PageObjectActionFactory.createRemoveFromPageAction(object, page);
        actions.add(removeFromPageAction);
        actions.add(MenuSeparatorAction.INSTANCE);

        if (templatePart != null) {
            dynamicPart = (DynamicTemplatePart) templatePart.getTemplatePart();

            colSpanActions.add(PageObjectActionFactory.createOneColumnObjectAction(dynamicPart));
            colSpanActions.add(PageObjectActionFactory.createTwoColumnObjectAction(dynamicPart));
            colSpanActions.add(PageObjectActionFactory.createThreeColumnObjectAction(dynamicPart));

            // Added after the second separator, so the span choices come last in the menu.
            actions.addAll(colSpanActions);

            for (PageObjectActionFactory.ChangeColumnSpanAction action : colSpanActions) {
                action.addActionListener(colSpanChangeForwarder);
            }

            // Sets the initial enabled states before the menu is built from these actions.
            updateColSpanActions();

            templateChangeContainer = RicliEventForwarder.getInstance().addClientEventListener(dynamicPart.getTemplate(), templateChangeListener);
        }

        // Built last so the menu model receives the complete action list.
        contextMenu = createContextMenu();

        objectPropertyChangeListener = new ViewPropertiesChangeListener();
        object.addPropertyChangeListener(objectPropertyChangeListener);
    }

    /**
     * Enables the span action at index i (span i+1) only if three things hold: the user has
     * PORTLET_CHANGE_COLUMNS on the page, the part's current collapse is not already i+1, and i
     * plus the part's X value is below the action count. Example with X 1 and collapse 1: index 0
     * is off (already span 1), index 1 is on (1+1=2, below 3), index 2 is off (2+1=3, not below
     * 3).
     */
    private void updateColSpanActions() {
        boolean hasColSpanChangePermission = SecurityUtils.hasPermission(page, PermissionConstants.PORTLET_CHANGE_COLUMNS);

        for (int i = 0; i < colSpanActions.size(); i++) {
            boolean enabled = hasColSpanChangePermission;

            if (enabled) {
                enabled = ((i + 1) != dynamicPart.getCollapse()) &&
                          (i + dynamicPart.getX()) < colSpanActions.size();
            }

            // Each action also receives the current part, so after a refetch it acts on the new
            // instance.
            colSpanActions.get(i).setTemplatePart(dynamicPart);
            colSpanActions.get(i).setEnabled(enabled);
        }
    }

    private ContextMenu createContextMenu() {
        MenuStateModel stateModel = new DefaultMenuStateModel();
        ActionMenuModel model = new ActionMenuModel(stateModel);
        model.addActions(actions);

        // Created with no child; getDisplay sets the component the menu applies to.
        ContextMenu contextMenu = new ContextMenu(null);
        contextMenu.setStyleName("ContextMenu");
        model.connect(contextMenu);

        return contextMenu;
    }

    /**
     * Chooses the object's view. Without a template part it uses DEFAULT_THREE_COLUMNS. Otherwise
     * it takes the view derived from the dynamic part, first resolving that part if it is not yet
     * set.
     */
    private void updateView() {
        if (templatePart == null) {
            objectView = ObjectView.DEFAULT_THREE_COLUMNS;

            return;
        }

        if (dynamicPart == null) {
            ITemplatePart part = templatePart.getTemplatePart();

            if (part.getType() == ITemplate.Type.DYNAMIC) {
                dynamicPart = (DynamicTemplatePart) part;
            } else {
                throw new IllegalArgumentException("Other templates are not supported (" + part.getType() + ").");
            }
        }

        objectView = DynamicTemplatePart.getObjectView(dynamicPart);
    }

    /**
     * Called by ViewPropertiesChangeListener whenever the object reports a VIEW_PROPERTIES change.
     */
    protected abstract void viewPropertiesChanged();

    public IPage getPage() {
        return page;
    }

    public AbstractWorkspaceProgram getProgram() {
        return program;
    }

    public FilledTemplatePart getTemplatePart() {
        return templatePart;
    }

    public ObjectType getObjectModel() {
        return object;
    }

    @Override
    public ObjectView getObjectView() {
        return objectView;
    }

    public void setObjectView(ObjectView objectView) {
        this.objectView = objectView;
    }

    public abstract Component getDisplayInternal();

    /**
     * Calls getDisplayInternal on every call and returns the context menu applied to it, so the
     * menu, not the subclass component, is what the caller places in the layout.
     */
    @Override
    public Component getDisplay() {
        contextMenu.setApplyTo(getDisplayInternal());

        return contextMenu;
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners during dispatch without a
     * ConcurrentModificationException.
     */
    protected void fireCollapseChangeListeners(ActionEvent actionEvent) {
        List<ActionListener> listeners = new ArrayList<ActionListener>(this.collapseChangeListeners);
        for (ActionListener listener : listeners) {
            listener.actionPerformed(actionEvent);
        }
    }

    public void removeCollapseChangeListener(ActionListener listener) {
        collapseChangeListeners.remove(listener);
    }

    public void addCollapseChangeListener(ActionListener listener) {
        collapseChangeListeners.add(listener);
    }

    public void addRemoveFromPageActionListener(ActionListener listener) {
        removeFromPageAction.addActionListener(listener);
    }

    public void removeRemoveFromPageActionListener(ActionListener listener) {
        removeFromPageAction.removeActionListener(listener);
    }

    @Override
    public void editmodeChanged(boolean editmode) {}

    /**
     * Undoes the property listener added in the constructor and, when a template part existed, the
     * event-forwarder subscription.
     */
    @Override
    public void dispose() {
        object.removePropertyChangeListener(objectPropertyChangeListener);

        if (templateChangeContainer != null) {
            RicliEventForwarder.getInstance().removeClientEventListener(templateChangeContainer);
        }
    }

    /**
     * Forwards only VIEW_PROPERTIES changes to the subclass; other properties are ignored.
     */
    private final class ViewPropertiesChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            if (event.getProperty() == IWisObject.IWisObjectProperty.VIEW_PROPERTIES) {
                viewPropertiesChanged();
            }
        }
    }
}
