/*
 * Describes a deployed office extension package by its id, name and version. These are read once
 * from the UNO XPackage in the constructor, under the shared AbstractConnection lock, and then
 * returned from fields. The id is read reflectively because getIdentifier may be absent from the
 * package API. A missing id, or one with the legacy prefix, is resolved by matching the package
 * name against the descriptors of OpenOffice extension providers registered in OSGi.
 */
package com.norvatro.ooo.conn.impl;

import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.assistant.offices.api.AbstractOfficeExtensionDescriptor;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeExtensionProvider;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.services.ServiceLocator;
import com.sun.star.beans.Optional;
import com.sun.star.deployment.XPackage;

import java.lang.reflect.Method;
import java.util.List;

public class XPackageOfficeExtensionDescriptor extends AbstractOfficeExtensionDescriptor {

    /**
     * Kept so the package controller can act on the underlying package directly.
     */
    private final XPackage xPackage;
    private String id;
    private String name;
    private String version;

    public XPackageOfficeExtensionDescriptor(XPackage xPackage) {
        this.xPackage = xPackage;

        synchronized (AbstractConnection.lock) {
            // The name comes first, because a missing or legacy id is resolved by the name.
            this.name = internalGetName();
            this.id = internalGetId();
            this.version = internalGetVersion();
        }
    }
    public XPackage getPackage() {
        return xPackage;
    }

    private String internalGetId() {
        String id = doGetId();

        // Example: a package with a null id whose name matches an OpenOfficeExtensionProvider
        // descriptor gets that descriptor's id. With no OSGi launcher or no match, the original id
        // is kept, and it may be null.
        if (id == null || id.startsWith("org.openoffice.legacy")) {
            OsgiLauncher osgi = ServiceLocator.getService(OsgiLauncher.class);
            if (osgi == null) {
                return id;
            }
            List<ApplicationExtensionProvider> provider = osgi.getServices(ApplicationExtensionProvider.class);
            for (ApplicationExtensionProvider officeExtensionProvider : provider) {
                if (officeExtensionProvider instanceof OpenOfficeExtensionProvider) {
                    ApplicationExtensionDescriptor descriptor = officeExtensionProvider.getDescriptor();
                    if (descriptor.getName().equals(getName())) {
                        return descriptor.getId();
                    }
                }
            }
        } else if (id.equals("com.norvatro.workplace.Plugin")) {
            return "com.norvatro.workplace";
        }
        return id;
    }

    private String doGetId() {
        Method getIdentifierMethod;
        try {
            // A NoSuchMethodException means the package class has no getIdentifier, and this is
            // reported as a missing id rather than an error.
            getIdentifierMethod = xPackage.getClass().getMethod("getIdentifier");
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            return null;
        }

        try {
            Optional<String> identifier = (Optional<String>) getIdentifierMethod.invoke(xPackage);
            // An empty UNO Optional also yields null, which internalGetId handles the same way as
            // a missing method.
            if (!identifier.IsPresent) {
                return null;
            }
            return identifier.Value;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String internalGetName() {
        return xPackage.getName();
    }

    private String internalGetVersion() {
        return xPackage.getVersion();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

}
