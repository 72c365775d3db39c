package com.norvatro.assistant.integration;

import java.io.File;
import java.util.Collection;

public interface ApplicationService {

    /**
     * Method which finds an application installed on the specified location.
     * @param location. A location within the file application, which likely should be the install path
     *                  of the application.
     * @return the detected application locaeted at the specified location, or null if no such application could
     * be found.
     */
    Application resolveApplication(File location);

    /**
     * Returns the applications already configured, rather than probing a location as
     * resolveApplication does.
     */
    Collection<Application> getConfiguredApplications();

}
