/*
 * Finds which configured applications are mail applications by matching each application's type
 * identifier against the resolvers held by the ServiceTracker obtained with the key
 * application-resolver. getMailApplications reads the configured applications, gathers the
 * resolvers through getMailAppResolvers, and keeps those that isResolvedBy matches, in the order
 * the configured collection iterates.
 */
package com.norvatro.workplace.mail.plugin.assistant.ui.util;

import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.integration.ApplicationService;
import com.norvatro.osgi.services.OsgiServiceLocator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.osgi.util.tracker.ServiceTracker;

public class MailApplicationHelper {

    public static List<Application> getMailApplications() {
        List<Application> mailApplications = new ArrayList<>();

        ApplicationService applicationService = OsgiServiceLocator.getService(ApplicationService.class);
        // Get all configured applications
        Collection<Application> allApplications = applicationService.getConfiguredApplications();
        // Get all mail application resolvers
        Collection<ApplicationResolver> mailAppResolvers = getMailAppResolvers();
        for (Application application : allApplications) {
            // See if the current application is resolved by any of the mail application resolvers. The application will
            // be resolved if its type identifier is equal to that of an application resolver
            if (isResolvedBy(application, mailAppResolvers)) {
                mailApplications.add(application);
            }
        }
        return mailApplications;
    }

    public static Collection<ApplicationResolver> getMailAppResolvers() {
        ServiceTracker tracker = OsgiServiceLocator.getService(ServiceTracker.class, "application-resolver");
        // ServiceTracker.getServices returns null, not an empty array, when nothing is tracked, so
        // that case is turned into an empty list.
        Object[] services = tracker.getServices();
        Collection<ApplicationResolver> resolvers;
        if (services == null) {
            resolvers = Collections.emptyList();
        } else {
            resolvers = new ArrayList<>(services.length);
            for (Object service : services) {
                // Each tracked service is cast to ApplicationResolver; a tracked object of another
                // type would raise a ClassCastException here.
                resolvers.add((ApplicationResolver)service);
            }
        }
        return resolvers;
    }

    private static boolean isResolvedBy(Application application, Collection<ApplicationResolver> mailAppResolvers) {
        String typeIdentifier = application.getTypeIdentifier();
        for (ApplicationResolver resolver : mailAppResolvers) {
            // The comparison is exact and case-sensitive; the application's identifier must be
            // non-null, while a resolver returning null simply does not match.
            if (typeIdentifier.equals(resolver.getTypeIdentifier())) {
                return true;
            }
        }
        return false;
    }

}
