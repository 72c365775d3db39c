package com.norvatro.assistant.ui.application;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.change.api.ConfigChangeListener;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Lists the applications plug-ins can be installed into, each with a check box; a click on an
 * entry ticks or unticks it while the chooser is enabled.
 */
public class InstallApplicationChooser extends JPanel {

    private final ApplicationChooserListModel model = new ApplicationChooserListModel();
    private final TitledBorder titledBorder = BorderFactory.createTitledBorder("");
    private final JList applicationsList = new JList(model);

    public InstallApplicationChooser() {
        super(new BorderLayout());
        setOpaque(false);
        setBorder(titledBorder);
        applicationsList.setCellRenderer(new ApplicationChooserCellRenderer(this, model));
        applicationsList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = applicationsList.locationToIndex(e.getPoint());
                if (isEnabled() && index != -1
                        && applicationsList.getCellBounds(index, index).contains(e.getPoint())) {
                    model.setChosen(index, !model.isChosen(index));
                }
            }
        });
        add(new JScrollPane(applicationsList), BorderLayout.CENTER);
        updateLanguage();
        Config.getConfigChangeHandler().addListener(ConfigChange.LOCALE, new ConfigChangeListener() {
            public void configChanged(ConfigChange change, Object oldValue) {
                updateLanguage();
            }
        });
    }

    public ApplicationChooserListModel getModel() {
        return model;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applicationsList.setEnabled(enabled);
        applicationsList.repaint();
    }

    private void updateLanguage() {
        titledBorder.setTitle(ApplicationContext.getResourceBundle().getString("applicationchooser.title"));
        repaint();
    }
}
