/*
 * Connects a WorkspaceGrid to its browser-side counterpart: it loads the grid's script libraries,
 * sends the grid's placeholder layout as a structure property, and applies drag-and-drop moves
 * that the client reports back. The layout is captured as a Structure, a sorted array of each
 * placeholder's client render id, row, column and column span, which is kept as the component's
 * render state in the UserInstance. Each update builds a fresh Structure and sends it only when it
 * differs from the stored one. A drop changes the grid and then replaces the stored Structure, so
 * the next update finds no difference unless the layout changes again.
 */
package com.norvatro.ricli.webcontainer.sync.component;

import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplateFactory;
import com.norvatro.ricli.components.workspaceGrid.WorkspaceGrid;
import com.norvatro.ricli.program.workspace.modules.pages.WorkspaceGridPlaceHolder;
import com.norvatro.ricli.webcontainer.service.CommonService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.serial.SerialException;
import nextapp.echo.app.serial.SerialPropertyPeer;
import nextapp.echo.app.update.ServerComponentUpdate;
import nextapp.echo.app.util.Context;
import nextapp.echo.webcontainer.AbstractComponentSynchronizePeer;
import nextapp.echo.webcontainer.RenderState;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.UserInstance;
import nextapp.echo.webcontainer.WebContainerServlet;
import nextapp.echo.webcontainer.service.JavaScriptService;
import nextapp.echo.webcontainer.util.MultiIterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WorkspaceGridPeer extends AbstractComponentSynchronizePeer {
    /**
     * Orders placeholders by their template parts using DynamicTemplateFactory.PART_COMPARATOR_YX,
     * so a Structure's element order comes from the layout rather than from the grid's child
     * order.
     */
    private static final Comparator<WorkspaceGridPlaceHolder> STRUCTURE_COMPARATOR = new Comparator<WorkspaceGridPlaceHolder>() {
        @Override
        public int compare(WorkspaceGridPlaceHolder o1, WorkspaceGridPlaceHolder o2) {
            return DynamicTemplateFactory.PART_COMPARATOR_YX.compare(o1.getTemplatePart(), o2.getTemplatePart());
        }
    };

    /**
     * Snapshot of one placeholder's position when it was captured; row, column and colSpan are
     * copied ints, so later changes to the holder do not alter this element.
     */
    private static class StructureElement {
        private String renderId;
        private int row;
        private int column;
        private int colSpan;

        private StructureElement(Context context, WorkspaceGridPlaceHolder holder) {
            UserInstance ui = (UserInstance) context.get(UserInstance.class);
            // The client render id names the placeholder in the XML that StructurePeer writes, and
            // it is part of equality, so a different placeholder in the same cell counts as a
            // change.
            renderId = ui.getClientRenderId(holder);

            row = holder.getRow();
            column = holder.getColumn();
            colSpan = holder.getColSpan();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!StructureElement.class.isAssignableFrom(obj.getClass())) {
                return false;
            }

            StructureElement that = (StructureElement) obj;

            if (!renderId.equals(that.renderId)) {
                return false;
            }

            // All four values must match; for example, the same id moved from column 0 to column 1
            // makes the elements unequal, and so the whole Structure.
            return row == that.row && column == that.column && colSpan == that.colSpan;
        }

        @Override
        public String toString() {
            // renderId is left out of the text, so elements for two different placeholders at the
            // same position print alike.
            return "StructureElement [row: " + row +
                    ", column: " + column +
                    ", colSpan: " + colSpan +
                    "]";
        }
    }

    /**
     * Layout of the whole grid, used both as the UserInstance render state and as the value of the
     * structure property.
     */
    private static class Structure implements RenderState {
        public final WorkspaceGrid grid;
        private StructureElement[] elements;

        public Structure(Context context, WorkspaceGrid grid) {
            this.grid = grid;
            initElements(context);
        }

        private void initElements(Context context) {
            Component[] children = grid.getComponents();
            WorkspaceGridPlaceHolder[] holders = new WorkspaceGridPlaceHolder[children.length];
            elements = new StructureElement[children.length];
            // Copying into a WorkspaceGridPlaceHolder array requires every child to be a
            // placeholder; any other child makes System.arraycopy throw ArrayStoreException.
            System.arraycopy(children, 0, holders, 0, children.length);
            // Sorting makes equal layouts compare equal: children listed as [B, A] and as [A, B]
            // give the same element order, as long as the comparator ranks their template parts
            // differently.
            Arrays.sort(holders, STRUCTURE_COMPARATOR);

            for (int i = 0; i < holders.length; i++) {
                StructureElement element = new StructureElement(context, holders[i]);
                elements[i] = element;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            // A null previous state, as before the first render, fails here, so the structure is
            // always sent the first time.
            if (obj == null || !Structure.class.isAssignableFrom(obj.getClass())) {
                return false;
            }

            Structure that = (Structure) obj;
            // Compares element by element in sorted order; a grid that gains or loses a
            // placeholder differs in length and is therefore unequal.
            return Arrays.equals(elements, that.elements);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Structure [\n");
            for (StructureElement e : elements) {
                sb.append(e).append("\n");
            }
            sb.append("]");
            return sb.toString();
        }
    }

    private static final String PROPERTY_STRUCTURE = "structure";
    private static final String DROP_EVENT = "drop";

    /**
     * Writes a Structure into the outgoing XML; it is output-only, so reading a structure back
     * from the client throws.
     */
    public static class StructurePeer implements SerialPropertyPeer {
        @Override
        public Object toProperty(Context context, Class objectClass, Element propertyElement) throws SerialException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void toXml(Context context, Class objectClass, Element propertyElement, Object propertyValue)
                throws SerialException {
            // The t attribute carries a type name along with the property value.
            propertyElement.setAttribute("t", "RicliSerial.WorkspaceGrid.Structure");
            Document document = propertyElement.getOwnerDocument();
            Structure structure = (Structure) propertyValue;
            // Writes one c element per placeholder in sorted order, with id, column as c, row as r
            // and colSpan as cs, all as decimal strings; an element at row 2, column 0 with span 3
            // gets c 0, r 2 and cs 3.
            for (StructureElement e : structure.elements) {
                Element n = document.createElement("c");
                n.setAttribute("id", e.renderId);
                n.setAttribute("c", "" + e.column);
                n.setAttribute("r", "" + e.row);
                n.setAttribute("cs", "" + e.colSpan);
                propertyElement.appendChild(n);
            }
        }
    }

    /**
     * Decoded drop data: the dragged placeholder and the target row and column.
     */
    private static class DropEvent {
        private int row;
        private int column;
        private WorkspaceGridPlaceHolder holder;
    }

    /**
     * Input-only counterpart of StructurePeer: it reads a drop sent by the client and cannot write
     * one.
     */
    public static class DropEventPeer implements SerialPropertyPeer {
        @Override
        public Object toProperty(Context context, Class objectClass, Element propertyElement) throws SerialException {
            DropEvent event = new DropEvent();

            String renderId = propertyElement.getAttribute("id");
            // A missing or non-numeric r or c attribute makes Integer.parseInt throw
            // NumberFormatException.
            int row = Integer.parseInt(propertyElement.getAttribute("r"));
            int column = Integer.parseInt(propertyElement.getAttribute("c"));
            UserInstance userInstance = (UserInstance) context.get(UserInstance.class);
            Component c = userInstance.getComponentByClientRenderId(renderId);
            // The cast throws ClassCastException if the id belongs to a component that is not a
            // placeholder.
            event.holder = (WorkspaceGridPlaceHolder) c;
            event.row = row;
            event.column = column;

            return event;
        }

        @Override
        public void toXml(Context context, Class objectClass, Element propertyElement, Object propertyValue)
                throws SerialException {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Script bundles referred to by id; init requests all three for each grid it initialises.
     */
    private static final Service EFFECTS_SERVICE = JavaScriptService.forResources("Ricli.Effects", new String[]{
            "com/norvatro/ricli/webcontainer/resource/js/empty.js",
            "com/norvatro/ricli/webcontainer/resource/js/scriptaculous/prototype.js",
            "com/norvatro/ricli/webcontainer/resource/js/scriptaculous/effects.js",
    });
    
    private static final Service DRAG_DROP_SERVICE = JavaScriptService.forResource("Ricli.DragDrop",
            "com/norvatro/ricli/webcontainer/resource/js/scriptaculous/dragdrop.js");

    private static final Service WORKSPACE_GRID_SERVICE = JavaScriptService.forResources("Ricli.WorkspaceGrid",
            new String[]{
                "com/norvatro/ricli/webcontainer/resource/js/Render.WorkspaceGrid.js",
                "com/norvatro/ricli/webcontainer/resource/js/Serial.WorkspaceGrid.js",
                "com/norvatro/ricli/webcontainer/resource/js/Application.WorkspaceGrid.js"
            });

    static {
        // Registering in the static block makes the services available as soon as the class loads,
        // before any init requests them by id.
        WebContainerServlet.getServiceRegistry().add(EFFECTS_SERVICE);
        WebContainerServlet.getServiceRegistry().add(DRAG_DROP_SERVICE);
        WebContainerServlet.getServiceRegistry().add(WORKSPACE_GRID_SERVICE);
    }

    public WorkspaceGridPeer() {
        // structure is not a stored component property; getUpdatedOutputPropertyNames and
        // getOutputProperty supply it from the render state.
        addOutputProperty(PROPERTY_STRUCTURE);
        // The drop event has no listener property name and carries DropEvent data, which
        // DropEventPeer builds from the client's XML.
        addEvent(new EventPeer(DROP_EVENT, null, DropEvent.class));
    }

    @Override
    public void init(Context context, Component component) {
        super.init(context, component);
        ServerMessage serverMessage = (ServerMessage) context.get(ServerMessage.class);
        serverMessage.addLibrary(CommonService.INSTANCE.getId());
        serverMessage.addLibrary(EFFECTS_SERVICE.getId());
        serverMessage.addLibrary(DRAG_DROP_SERVICE.getId());
        serverMessage.addLibrary(WORKSPACE_GRID_SERVICE.getId());
    }

    @Override
    public Iterator<String> getUpdatedOutputPropertyNames(Context context, Component component,
                                                          ServerComponentUpdate update) {
        UserInstance ui = (UserInstance) context.get(UserInstance.class);

        Iterator normalProperties = super.getUpdatedOutputPropertyNames(context, component, update);

        List extraProperties = new ArrayList();

        // The structure is only sent again when the placeholder layout differs from the last rendered one
        Structure currentStructure = new Structure(context, (WorkspaceGrid) component);
        Structure prevStructure = (Structure) ui.getRenderState(component);

        // On a change, the new snapshot becomes the render state, so later updates compare against
        // what was last sent.
        if (!currentStructure.equals(prevStructure)) {
            extraProperties.add(PROPERTY_STRUCTURE);
            ui.setRenderState(component, currentStructure);
        }

        // Chains the superclass's changed properties with structure when it is needed.
        return new MultiIterator(new Iterator[]{normalProperties, extraProperties.iterator()});
    }

    @Override
    public Object getOutputProperty(Context context, Component component, String propertyName, int propertyIndex) {
        UserInstance ui = (UserInstance) context.get(UserInstance.class);

        if (PROPERTY_STRUCTURE.equals(propertyName)) {
            RenderState renderState = ui.getRenderState(component);
            // Usually already set by getUpdatedOutputPropertyNames or processEvent; it is built
            // here only when neither has stored one for this component.
            if (renderState == null) {
                renderState = new Structure(context, (WorkspaceGrid) component);
                ui.setRenderState(component, renderState);
            }

            return renderState;
        }

        return super.getOutputProperty(context, component, propertyName, propertyIndex);
    }

    @Override
    public void processEvent(Context context, Component component, String eventType, Object eventData) {
        UserInstance ui = (UserInstance) context.get(UserInstance.class);

        if (DROP_EVENT.equals(eventType)) {
            DropEvent event = (DropEvent) eventData;
            ((WorkspaceGrid) component).dropPlaceHolder(event.holder, event.row, event.column);
            // The grid is changed first, so this snapshot reflects the new layout; storing it
            // means the next update sees no difference and does not resend structure.
            ui.setRenderState(component, new Structure(context, (WorkspaceGrid) component));
        } else {
            super.processEvent(context, component, eventType, eventData);
        }
    }

    @Override
    public Class<WorkspaceGrid> getComponentClass() {
        return WorkspaceGrid.class;
    }

    @Override
    public String getClientComponentType(boolean shortType) {
        // Returns the fully qualified class name whatever shortType is.
        return getComponentClass().getName();
    }
}
