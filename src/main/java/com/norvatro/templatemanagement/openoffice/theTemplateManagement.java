/*
 * Fetches the template management singleton from a UNO component context by its singleton path and
 * returns it as XTemplateManagement, throwing DeploymentException when no usable object is found.
 */
package com.norvatro.templatemanagement.openoffice;

public final class theTemplateManagement {
    public static com.norvatro.templatemanagement.openoffice.XTemplateManagement get(com.sun.star.uno.XComponentContext context)
        {
        Object s = context.getValueByName("/singletons/com.norvatro.templatemanagement.openoffice.theTemplateManagement");
        Object o;
        // The context may return the value wrapped in an Any; only an interface-typed Any is
        // unwrapped, and any other kind becomes null.
        if (s instanceof com.sun.star.uno.Any) {
            com.sun.star.uno.Any a = (com.sun.star.uno.Any) s;
            if (a.getType().getTypeClass() == com.sun.star.uno.TypeClass.INTERFACE) {
                o = a.getObject();
            } else {
                o = null;
            }
        } else {
            o = s;
        }
        // queryInterface yields null when o is null or does not support XTemplateManagement, which
        // leads to the exception below.
        Object r = com.sun.star.uno.UnoRuntime.queryInterface(new com.sun.star.uno.Type("com.norvatro.templatemanagement.openoffice.XTemplateManagement", com.sun.star.uno.TypeClass.INTERFACE), o);
        if (r != null) {
            return (com.norvatro.templatemanagement.openoffice.XTemplateManagement) r;
        } else {
            throw new com.sun.star.uno.DeploymentException("component context fails to supply singleton com.norvatro.templatemanagement.openoffice.theTemplateManagement of type com.norvatro.templatemanagement.openoffice.XTemplateManagement", context);
        }
    }
}
