/*
 * Stands in for a data value that does not exist yet. Until a non-null value is set, it reports no
 * id, no languages, null values, not modified and not language dependant, and delete and store do
 * nothing. The first set with a non-null object creates a deletable data proxy through
 * DataProxyFactory for the stored type. All later calls are forwarded to that proxy. getDataType
 * keeps returning the type given at construction.
 */
package com.norvatro.services.data;

import com.norvatro.jdc.JDCException;
import com.norvatro.security.authorization.UnauthorizedException;

import java.util.Locale;

public class NullDataProxy implements IData{
    private DataType type;
    private IData implementation;

    public NullDataProxy(int type) {
        this(DataProxyFactory.getDataType(type));
    }

    public NullDataProxy(DataType type) {
        this.type = type;
    }

    public boolean hasId() {
        return implementation != null;
    }
    public int getId() {
        // No id exists before a value is set, so callers must check hasId first.
        if(implementation == null) throw new IllegalStateException();
        return implementation.getId();
    }
    public void delete() throws UnauthorizedException {
        if(implementation != null)
            implementation.delete();
    }
    public Locale[] getLanguages() {
        if(implementation == null)
            return new Locale[0];
        else
            return implementation.getLanguages();
    }
    public Object get(Locale language) throws UnauthorizedException, JDCException {
        if(implementation == null)
            return null;
        else
            return implementation.get(language);
    }
    public Object get(Locale language, boolean nullWhenUndefined) throws UnauthorizedException, JDCException {
        if(implementation == null)
            return null;
        else
            return implementation.get(language,nullWhenUndefined);
    }
    public void set(Locale language, Object object) throws UnauthorizedException {
        if(implementation == null)
        {
            // Setting null on an empty proxy creates nothing, so the data stays absent.
            if(object == null)
                return;
            // The first non-null value fixes the implementation; later sets, null ones included,
            // go to it.
            implementation = DataProxyFactory.createNewDeleteableDataProxy(type,language,object);
        }
        else
            implementation.set(language,object);
    }
    public void store() throws JDCException {
        if(implementation != null)
            implementation.store();
    }
    public boolean isModified() {
        if(implementation == null)
            return false;
        else
            return implementation.isModified();
    }
    public boolean isLanguageDependant() {
        if(implementation == null)
            return false;
        else
            return implementation.isLanguageDependant();
    }
    public DataType getDataType() {
        return type;
    }
}
