package com.norvatro.assistant.ui.application;

import com.norvatro.assistant.integration.Application;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The applications a chooser lists, each ticked (chosen) or not. Ticking is kept apart from the
 * list's selection, so a click can toggle it. An application is listed once, however often it is
 * added.
 */
public class ApplicationChooserListModel extends AbstractListModel {

    private final List<Application> applications = new ArrayList<Application>();
    private final List<Boolean> chosen = new ArrayList<Boolean>();

    public int getSize() {
        return applications.size();
    }

    public Object getElementAt(int index) {
        return applications.get(index);
    }

    /**
     * Lists exactly these applications, none ticked.
     */
    public void setApplications(List<Application> newApplications) {
        int oldSize = applications.size();
        applications.clear();
        chosen.clear();
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
        for (Application application : newApplications) {
            addApplication(application, false);
        }
    }

    /**
     * Ticks exactly these applications, adding those not listed yet.
     */
    public void setSelectedApplications(List<Application> selected) {
        for (int i = 0; i < applications.size(); i++) {
            setChosen(i, selected.contains(applications.get(i)));
        }
        for (Application application : selected) {
            addApplication(application, true);
        }
    }

    /**
     * Adds the application, or only sets its tick if it is listed already.
     */
    public void addApplication(Application application, boolean selected) {
        int index = applications.indexOf(application);
        if (index >= 0) {
            setChosen(index, selected);
        } else {
            applications.add(application);
            chosen.add(selected);
            fireIntervalAdded(this, applications.size() - 1, applications.size() - 1);
        }
    }

    /**
     * @return the ticked applications, in list order.
     */
    public List<Application> getSelectedApplications() {
        List<Application> result = new ArrayList<Application>();
        for (int i = 0; i < applications.size(); i++) {
            if (chosen.get(i)) {
                result.add(applications.get(i));
            }
        }
        return result;
    }

    public boolean isChosen(int index) {
        return chosen.get(index);
    }

    public void setChosen(int index, boolean value) {
        if (chosen.get(index) != value) {
            chosen.set(index, value);
            fireContentsChanged(this, index, index);
        }
    }
}
