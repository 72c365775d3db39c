/*
 * Tree node for one unit, whose children are its sub-units; they are loaded on demand and then
 * kept in step with change events. Each node registers for child-added and child-removed events on
 * its own unit when it is constructed. A map from unit to child node lets a removal event find the
 * node to drop.
 */
package com.norvatro.ricli.components.usermanagement;

import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectConstants;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.tree.AbstractLazyMutableTreeNode;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;

import java.util.HashMap;
import java.util.Map;

public class UnitTreeNode
extends AbstractLazyMutableTreeNode {

    private final Unit unit;
    private final UnitChangeListener unitListener;
    /**
     * Child nodes keyed by their unit, so lookups depend on Unit's equals and hashCode; the map
     * stays in step with the tree children only through addNode and removeNode.
     */
    private final Map<Unit, UnitTreeNode> nodeMappings;
    
    public UnitTreeNode(DefaultTreeModel model, Unit unit) {
        super(model, unit.getDisplayName());
        this.unit = unit;
        unitListener = new UnitChangeListener();
        RicliEventForwarder.getInstance().addClientEventListener(
            unit, Unit.class, unitListener, RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED
        );
        nodeMappings = new HashMap<Unit, UnitTreeNode>();
    }
    
    @Override
    protected void loadChildren() {
        EntityFetchControl efc = new EntityFetchControlImpl();
        // Requests only units among the unit's entities, ordered by ascending entity name, so
        // child nodes are added in that name order.
        efc.setReturnUnits(true);
        efc.addOrder(MemberObjectConstants.SortField.ENTITY_NAME_ASC.getSort());
        for(Entity subUnit : unit.getEntities(efc).getObjects(Unit.class)) {
            addNode(new UnitTreeNode(getModel(), (Unit)subUnit));
        }
    }
    
    private void addNode(UnitTreeNode node) {
        nodeMappings.put(node.getUnit(), node);
        add(node);
    }
    
    private void removeNode(UnitTreeNode node) {
        nodeMappings.remove(node.getUnit());
        remove(node);
    }
    
    public Unit getUnit() {
        return unit;
    }
    
    /**
     * Adds or removes child nodes when sub-units of this unit are added or removed.
     */
    private class UnitChangeListener
    implements RicliEventListener {
        
        public void eventPerformed(RicliEvent event) {
            Unit childUnit = (Unit) event.getChild();
            // An added child is appended unconditionally; a removed child is dropped only if it
            // has a mapped node, so removal events for unknown units are ignored.
            if(event.getType() == RicliEvent.EventType.CHILD_ADDED) {
                addNode(new UnitTreeNode(getModel(), childUnit));
            } else if(event.getType() == RicliEvent.EventType.CHILD_REMOVED && 
                nodeMappings.containsKey(childUnit))
            {
                removeNode(nodeMappings.get(childUnit));
            }
        }
    }
}
