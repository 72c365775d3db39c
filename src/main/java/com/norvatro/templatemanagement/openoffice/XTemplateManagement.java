/*
 * Declares the UNO interface through which template management is initialized, told about a
 * changed container, and given or asked for an int menu configuration.
 */
package com.norvatro.templatemanagement.openoffice;

import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;

/**
 * The interface to template management functionality
 */
public interface XTemplateManagement extends com.sun.star.uno.XWeak
{
    /**
     * Slots 0 to 3 follow the declaration order below, so a reordering in either place must be
     * made in both.
     */
    public final static TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
        new MethodTypeInfo("initialize", 0, 0),
        new MethodTypeInfo("updateContainer", 1, 0),
        new MethodTypeInfo("setMenuConfiguration", 2, 0),
        new MethodTypeInfo("getMenuConfiguration", 3, 0)
    };
    void initialize();
    void updateContainer(XTemplateContainer container);
    void setMenuConfiguration(int c);
    int getMenuConfiguration();
}
