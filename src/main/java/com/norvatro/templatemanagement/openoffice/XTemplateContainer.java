/*
 * Declares a UNO interface for one node in a tree of template containers, exposing its name, its
 * files, its child containers and a link back to its parent.
 */
package com.norvatro.templatemanagement.openoffice;

import com.norvatro.ooo.assistant.files.XFile;
import com.sun.star.lib.uno.typeinfo.MethodTypeInfo;
import com.sun.star.lib.uno.typeinfo.TypeInfo;
import com.sun.star.uno.XWeak;

public interface XTemplateContainer extends XWeak {
    /**
     * Each entry pairs a method name with its slot index, so this order must match the method
     * declarations below.
     */
    public final static TypeInfo[] UNOTYPEINFO = new TypeInfo[] {
        new MethodTypeInfo("getName", 0, 0),
        new MethodTypeInfo("getFiles", 1, 0),
        new MethodTypeInfo("getSubContainers", 2, 0),
        new MethodTypeInfo("getParent", 3, 0)
    };
    String getName();
    XFile[] getFiles();
    XTemplateContainer[] getSubContainers();
    XTemplateContainer getParent();
}
