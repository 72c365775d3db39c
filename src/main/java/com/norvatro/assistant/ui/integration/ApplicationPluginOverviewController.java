/*
 * Controls a Swing panel for choosing applications: it offers an add action, can be enabled or
 * disabled, gets and sets the selected applications, reports pending changes and notifies
 * registered change listeners.
 */
package com.norvatro.assistant.ui.integration;

import com.norvatro.assistant.integration.Application;

import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public interface ApplicationPluginOverviewController
{
	JPanel getControlPanel();
	
	Action getAddAction();
	
	void setEnabled(boolean enable);
	
	void setSelectedApplications(List<Application> applications);
	
	List<Application> getSelectedApplications();
	
	boolean hasChanges();
	
	void addChangeListener(ChangeListener l);
	
	void removeChangeListener(ChangeListener l);
}
