/*
 * Shows a titled, rounded panel with an intro text and a list of applications that the user can
 * tick for uninstalling, and exposes the selection kept by the shared ApplicationChooserListModel.
 * A click on a list entry toggles that entry's chosen flag in the model, and the cell renderer is
 * given the same model to draw the entries. The title and intro text come from the application's
 * resource bundle and are reloaded on every locale change through a listener. That listener is
 * registered while the panel is showing and removed when it is taken off screen.
 */
package com.norvatro.assistant.ui.application;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.change.api.ConfigChangeListener;
import com.norvatro.assistant.integration.Application;
import com.norvatro.swing.Colors;
import com.norvatro.swing.Fonts;
import com.norvatro.swing.RoundedPanel;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class UninstallApplicationChooser extends RoundedPanel
{
    /**
     * Kept as a field so updateLanguage can change the title text of the border that is already
     * installed.
     */
    private TitledBorder titledBorder;
    private JList applicationsList;
    private ApplicationChooserListModel model;
    private JScrollPane alScrollPane;
    private JTextArea introText;

    public UninstallApplicationChooser()
    {
        super(20);
        model = new ApplicationChooserListModel();
        setOpaque(false);
        // The empty border adds 10 pixels on the left, bottom and right and none on top, inside
        // the rounded outline; the titled border wraps both.
        Border border = new CompoundBorder(
                new RoundedBorder(Colors.WIZARD_BORDER, 1, 20),
                BorderFactory.createEmptyBorder(0, 10, 10, 10));
        titledBorder = BorderFactory.createTitledBorder(border);
        setBorder(titledBorder);
        // Must run before updateLanguage, which writes to introText and applicationsList and would
        // hit null fields otherwise.
        initComponents();
        updateLanguage();
        Config.getConfigChangeHandler().addListener(ConfigChange.LOCALE, localeListener);
    }

    public UninstallApplicationChooser(List<Application> applications)
    {
        this();
        model.setApplications(applications);
    }

    public void setApplications(List<Application> applications)
    {
        model.setApplications(applications);
    }

    public void setSelectedApplications(List<Application> applications)
    {
        model.setSelectedApplications(applications);
    }

    public void addApplication(Application application, boolean selected)
    {
        model.addApplication(application, selected);
    }

    public List<Application> getSelectedApplications()
    {
        return model.getSelectedApplications();
    }

    public void addNotify()
    {
        super.addNotify();
        // Removing first keeps a single registration, since the constructor has already added the
        // same listener and addNotify can run more than once.
        Config.getConfigChangeHandler().removeListener(ConfigChange.LOCALE, localeListener);
        Config.getConfigChangeHandler().addListener(ConfigChange.LOCALE, localeListener);
        updateLanguage();
    }

    public void removeNotify()
    {
        // Unregisters so a panel that is no longer displayed stops receiving locale changes.
        Config.getConfigChangeHandler().removeListener(ConfigChange.LOCALE, localeListener);
        super.removeNotify();
    }

    // Locale listener

    private ConfigChangeListener localeListener = new ConfigChangeListener()
    {
        public void configChanged(ConfigChange change, Object oldValue)
        {
            updateLanguage();
        }
    };

    protected void updateLanguage()
    {
        ResourceBundle rb = ApplicationContext.getResourceBundle();
        titledBorder.setTitle(rb.getString("applicationchooser.title"));
        introText.setText(rb.getString("applicationchooser.uninstall.intro"));
        // Repaint forces the renderer to redraw every cell after the texts have changed.
        applicationsList.repaint();
    }

    // UI Builder

    private void initComponents()
    {
        // One column that fills and grows; rows are the intro text, a 2dlu gap, the growing list
        // area, another gap and a final preferred-size row.
        FormLayout layout = new FormLayout(
                "f:d:g",
                "p:g, 2dlu, f:d:g, 2dlu, p");
        setLayout(layout);

        applicationsList = new JList(model);
        applicationsList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                // isEnabled here is the panel's own state, because MouseAdapter has no such
                // method, so a disabled chooser ignores clicks.
                if (isEnabled())
                {
                    // JList returns the nearest cell, so a click outside that cell's bounds, e.g.
                    // below the last entry, is ignored; -1 only comes back when the list is empty.
                    int index = applicationsList.locationToIndex(e.getPoint());
                    if (index == -1
                            || !applicationsList.getCellBounds(index, index).contains(e.getPoint())) return; // no list entry at this location
                    // Flips the current state, so a second click on the same entry undoes the
                    // first.
                    model.setChosen(index, !model.isChosen(index));
                }
            }
        });
        applicationsList.setCellRenderer(new ApplicationChooserCellRenderer(
                this,
                model));
        alScrollPane = new JScrollPane(applicationsList);
        alScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        alScrollPane.setOpaque(false);
        alScrollPane.setBorder(null);
        introText = new JTextArea();
        introText.setFont(Fonts.PLAIN_FONT);
        introText.setWrapStyleWord(true);
        introText.setLineWrap(true);
        introText.setEditable(false);
        introText.setMinimumSize(new Dimension(200, 14));

        add(introText, new CellConstraints(1, 1));
        add(alScrollPane, new CellConstraints(1, 3));
    }
}
