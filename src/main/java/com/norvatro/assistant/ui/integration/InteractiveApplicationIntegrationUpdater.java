/*
 * Performs integration for a given list of selected applications.
 */
package com.norvatro.assistant.ui.integration;

import com.norvatro.assistant.integration.Application;

import java.util.List;

public interface InteractiveApplicationIntegrationUpdater
{
	void integrate(List<Application> selectedApplications);
}
