package com.norvatro.assistant.ui.application;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.integration.ApplicationPluginOverviewController;
import com.norvatro.assistant.ui.util.dialog.JFileChooserHelper;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Lets the user choose the applications to install plug-ins into: the chooser lists what the
 * resolvers detect on this computer plus what the user adds by picking an install folder. The
 * ticked applications differ from the ones last set (the installed ones) until the changes are
 * applied or reverted.
 */
public class InstallPluginController implements ApplicationPluginOverviewController {

    private static final String MESSAGE_PREFIX = "application.section.plugins.install.add.";

    private final Collection<ApplicationResolver> resolvers;
    private final InstallApplicationChooser chooser;
    private final Action addAction;
    private final EventListenerList listeners = new EventListenerList();
    private List<Application> installed = new ArrayList<Application>();

    public InstallPluginController(Collection<ApplicationResolver> resolvers, InstallApplicationChooser chooser) {
        this.resolvers = resolvers;
        this.chooser = chooser;
        for (ApplicationResolver resolver : resolvers) {
            List<? extends Application> detected = resolver.autoDetect();
            if (detected != null) {
                for (Application application : detected) {
                    chooser.getModel().addApplication(application, false);
                }
            }
        }
        chooser.getModel().addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                fireStateChanged();
            }

            public void intervalRemoved(ListDataEvent e) {
                fireStateChanged();
            }

            public void contentsChanged(ListDataEvent e) {
                fireStateChanged();
            }
        });
        addAction = new AbstractAction(ApplicationContext.getResourceBundle().getString(MESSAGE_PREFIX + "title")) {
            public void actionPerformed(ActionEvent e) {
                addApplication();
            }
        };
    }

    public JPanel getControlPanel() {
        return chooser;
    }

    public Action getAddAction() {
        return addAction;
    }

    public void setEnabled(boolean enable) {
        chooser.setEnabled(enable);
        addAction.setEnabled(enable);
    }

    /**
     * Ticks exactly these applications and takes them as the installed ones.
     */
    public void setSelectedApplications(List<Application> applications) {
        installed = new ArrayList<Application>(applications);
        chooser.getModel().setSelectedApplications(applications);
        fireStateChanged();
    }

    public List<Application> getSelectedApplications() {
        return chooser.getModel().getSelectedApplications();
    }

    public boolean hasChanges() {
        return !new HashSet<Application>(getSelectedApplications()).equals(new HashSet<Application>(installed));
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(ChangeListener.class, l);
    }

    private void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }

    /**
     * Asks for an install folder and adds the application found there, ticked; tells the user
     * when no resolver finds one, or only an unsupported version.
     */
    private void addApplication() {
        JFileChooser fileChooser = JFileChooserHelper.getFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fileChooser.showOpenDialog(chooser) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File location = fileChooser.getSelectedFile();
        String problem = "notfound";
        for (ApplicationResolver resolver : resolvers) {
            if (resolver.containsResolvableApplication(location)) {
                if (resolver.containsSupportedVersion(location)) {
                    chooser.getModel().addApplication(resolver.resolveApplication(location), true);
                    return;
                }
                problem = "unsupported";
            }
        }
        ServiceLocator.getService(LocalizedDialogHelper.class).showMessage(chooser, MESSAGE_PREFIX + problem + ".title",
                MESSAGE_PREFIX + problem + ".message", DialogHelper.MessageType.WARNING, location.getAbsolutePath());
    }
}
