/*
 * Object type bound to a concrete content class and to a factory of type FactoryType, which
 * subclasses return from getFactory. The class is checked on assignment for a public no-argument
 * constructor, otherwise an IllegalArgumentException is thrown. Such types are neither containers
 * nor searchable unless overridden. The three permission getters throw
 * UnsupportedOperationException, so the inherited has*Permission checks fail with that exception
 * unless a subclass overrides them.
 */
package com.norvatro.plugins.contentmanagement.objects.types;

import com.norvatro.plugins.contentmanagement.objects.WorkplaceObjectFactory;
import com.norvatro.security.PermissionConstants;
import com.norvatro.services.language.Keyword;

import java.lang.reflect.Constructor;

public abstract class WisObjectType<FactoryType extends WorkplaceObjectFactory> extends AbstractWisObjectType {

    private Class clazz;

    public WisObjectType(String code, Class clazz, Keyword name, Keyword description, boolean clonable) {
        super(code, name, description, clonable);
        this.setClazz(clazz);
    }

    public WisObjectType(String code, Class clazz, Keyword name, Keyword description) {
        this(code, clazz, name, description, false);
    }



    /**
     * @return Returns the factory.
     */
    public abstract FactoryType getFactory();


    /**
     * @return Returns the clazz.
     */
    public Class getClazz() {
        return clazz;
    }

    /**
     * @param clazz The clazz to set.
     */
    public void setClazz(Class clazz) {
        try {
            // getConstructor throws NoSuchMethodException when no public no-argument constructor
            // exists; the catch turns that, and any other failure, into one
            // IllegalArgumentException and leaves the field unchanged.
            Constructor cons = clazz.getConstructor();
            if (cons == null) throw new IllegalArgumentException();
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to construct class object which an empty constructor. (" + clazz + ")");
        }
        this.clazz = clazz;
    }

    public boolean isContainer() {
        return false;
    }

    public boolean isSearchable() {
        return false;
    }

    /**
     * ----------- security methods -----------
     */


    protected PermissionConstants getAddPermission() {
        throw new UnsupportedOperationException("not implemented");
    }

    protected PermissionConstants getEditPermission() {
        throw new UnsupportedOperationException("not implemented");
    }

    protected PermissionConstants getDeletePermission() {

        throw new UnsupportedOperationException("not implemented");

    }

}
