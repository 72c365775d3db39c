/*
 * Turns a ChangeObject from the change-notification system into a RicliEvent with a type, a source
 * and, for child and member changes, a child. The constructor first maps the observable type and
 * then picks the source. Deleted objects that are neither Entity nor CompositeSource, and removed
 * children that are not Entity, are swapped for a CGLIB subclass proxy built by restrictAccess.
 * All fields are set in the constructor and only read afterwards.
 */
package com.norvatro.ricli.eventforwarder.listeners.system;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.eventforwarder.listeners.system.restriction.PassthroughDispatcher;
import com.norvatro.ricli.eventforwarder.listeners.system.restriction.RestrictedMethodFilter;
import com.norvatro.ricli.eventforwarder.listeners.system.restriction.ThrowingDispatcher;
import com.norvatro.security.Privileged;
import com.norvatro.util.reflect.FieldUtils;
import com.norvatro.vetoable.ChildAdded;
import com.norvatro.vetoable.ChildRemoved;
import com.norvatro.vetoable.CompositeSource;
import com.norvatro.vetoable.MemberAdded;
import com.norvatro.vetoable.MemberRemoved;
import com.norvatro.vetoable.api.ChangeObject;

import java.lang.reflect.Constructor;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.Enhancer;

import org.apache.log4j.Logger;

public class GlobalEvent implements RicliEvent {

    private static final Logger logger = Logger.getLogger(GlobalEvent.class);
    
    private EventType type;
    private Object source;
    /**
     * Set only for CHILD_ADDED, CHILD_REMOVED, MEMBER_ADDED and MEMBER_REMOVED. It is also null
     * when restrictAccess could not build a proxy.
     */
    private IChild child;
    
    public <T> GlobalEvent(ChangeObject<T> changeObject) {
        //determine event type
        switch (changeObject.getObservableType()) {
        case CREATED:
            this.type = EventType.CREATE;
            break;
        case MODIFIED:
            this.type = EventType.UPDATE;
            break;
        case DELETE:
            this.type = EventType.DELETE;
            break;
        case CHILD_ADDED :
            this.type = EventType.CHILD_ADDED;
            // The cast through Object is checked only at runtime, so a CHILD_ADDED change that is
            // not a ChildAdded throws ClassCastException from the constructor.
            ChildAdded childAddedChange = (ChildAdded)(Object)changeObject;
            child = childAddedChange.getChild();
            break;
        case CHILD_REMOVED:
            this.type = EventType.CHILD_REMOVED;
            ChildRemoved childRemovedChange = (ChildRemoved)(Object)changeObject;
            child = childRemovedChange.getChild();
            // Entity children are passed on as they are; any other removed child becomes a
            // restricted proxy, or null if none can be built.
            if (!(child instanceof Entity)) {
                child = (IChild)restrictAccess(child);
            }
            break;
        case MEMBER_ADDED:
            this.type = EventType.MEMBER_ADDED;
            MemberAdded memberAddedChange = (MemberAdded)(Object)changeObject;
            child = memberAddedChange.getEntity();
            break;
        case MEMBER_REMOVED:
            this.type = EventType.MEMBER_REMOVED;
            MemberRemoved memberRemovedChange = (MemberRemoved)(Object)changeObject;
            child = memberRemovedChange.getEntity();
            break;
        case OTHER:
            this.type = EventType.OTHER;
            break;
        }
        
        //determine source object
        switch (changeObject.getObservableType()) {
        // Only deletions restrict the source; every other type exposes the changed object itself.
        // For example, a deleted Entity stays as it is, while a deleted plain domain object
        // becomes a proxy of its class.
        case DELETE:
            if (changeObject.getChangedObject() instanceof Entity || changeObject.getChangedObject() instanceof CompositeSource) {
                this.source = changeObject.getChangedObject();
            }
            else {
                this.source = restrictAccess(changeObject.getChangedObject());
            }
            break;
        default:
            this.source = changeObject.getChangedObject();
            break;
        }
    }
    
    @Override
    public EventType getType() {
        return this.type;
    }
    
    @Override
    public Object getSource() {
        return source;
    }
    
    @Override
    public Class<? extends IChild> getChildClass() {
        if (null == child) {
            return null;
        }
        
        // getClass gives the runtime class, so for a restricted child this is the generated CGLIB
        // subclass, not the class of the removed object.
        return child.getClass();
    }
    
    @Override
    public IChild getChild() {
        return child;
    }
    
    @Privileged
    private Object restrictAccess(Object source) {
        if (logger.isDebugEnabled()) {
            logger.debug("Restricting access to object of type " + source.getClass().getName());
        }

        Class<?> superClazz = source.getClass();

        Constructor[] constructors = superClazz.getConstructors();
        
        if (constructors.length > 0) {
            //CGLib proxy writer that restricts members
            Enhancer enhancer = new Enhancer();
            // With useFactory off, the generated class does not implement CGLIB's Factory
            // interface. With interception during construction off, methods called by the
            // superclass constructor bypass the callbacks.
            enhancer.setUseFactory(false);
            enhancer.setInterceptDuringConstruction(false);
            enhancer.setSuperclass(superClazz);
            // Index 0 is the pass-through around the original and index 1 the throwing dispatcher.
            // The filter set below returns one of these indexes for each method.
            enhancer.setCallbacks(new Callback[] { new PassthroughDispatcher(source), ThrowingDispatcher.INSTANCE });
    
            // FileSystemObjectLock is tested before IDomainObject, so a lock that is also a domain
            // object gets the lock filter.
            if (source instanceof FileSystemObjectLock) {
                enhancer.setCallbackFilter(RestrictedMethodFilter.FILESYSTEMOBJECTLOCK_INSTANCE);
                ((FileSystemObjectLock)source).getObject();
            }
            else if (source instanceof IDomainObject) {
                enhancer.setCallbackFilter(RestrictedMethodFilter.DOMAINOBJECT_INSTANCE);
            }
            else {
                enhancer.setCallbackFilter(RestrictedMethodFilter.OBJECT_INSTANCE);
            }
                     
            for (Constructor constructor : constructors) {
                if (constructor.getParameterTypes().length == 0) {
                    Object newObject = enhancer.create();
                    FieldUtils.copyFields(source, newObject);
                    return newObject;
                }
            }

            try {
                // If no public no-argument constructor exists, the first public constructor gets
                // all-null arguments. For example, a (String, List) constructor receives (null,
                // null).
                Object newObject = enhancer.create(constructors[0].getParameterTypes(), new Object[constructors[0].getParameterTypes().length]);
                FieldUtils.copyFields(source, newObject);
                return newObject;
            }
            catch (RuntimeException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Failed to create restricted object, consider adding a public no-argument constructor", e);
                }
                
                return null;
             }
        }

        return null;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        
        builder.append("GlobalEvent {type: ");
        builder.append(type);
        builder.append(", source: ");
        builder.append(source);
        builder.append(", child: ");
        builder.append(child);
        builder.append("}");
        
        return builder.toString();
    }
}
