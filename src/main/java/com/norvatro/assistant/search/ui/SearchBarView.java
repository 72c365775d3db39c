/*
 * Search bar with a label, a text field and a button that share one search Action, plus a warning
 * shown above the field when a search finds nothing. The warning is a MessagePanel placed through
 * an InfoLayer and shown in the modal executor's non-modal pane, and it is removed as soon as the
 * user types. The action and executor are set from outside; the action may be set either before or
 * after buildPanel creates the components.
 */
package com.norvatro.assistant.search.ui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.swing.InfoLayer;
import com.norvatro.swing.MessagePanel;
import com.norvatro.swing.border.RoundedBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SearchBarView extends AbstractView
{

    private IMessages messages = OsgiServiceLocator.getService(
			IMessagesProvider.class, "local").getMessages();

    private JLabel searchLabel;

    private JTextField searchTerms;

    private JButton searchButton;

    private ModalPanelExecutor modalPanelExecutor;

    private MessagePanel noResultsWarningPanel;

    private InfoLayer infoLayer;

    private Action searchAction;

    public void setModalPanelExecutor(ModalPanelExecutor modalPanelExecutor)
    {
        // When the executor is cleared, any visible warning is hidden first, still using the old
        // executor, and only then is the null stored.
        if (modalPanelExecutor == null)
        {
            hideNoResultsWarning();
        }
        this.modalPanelExecutor = modalPanelExecutor;
    }

    public void setSearchAction(Action action)
    {
        searchAction = action;
        // The components exist only after buildPanel; until then the action is just kept, and
        // initListeners installs it.
        if (searchButton != null)
        {
            searchButton.setAction(action);
        }
        if (searchTerms != null)
        {
            searchTerms.setAction(action);
        }
    }

    public void showNoResultsWarning()
    {
        // Requires buildPanel to have run and an executor to be set. On each call the message is
        // formatted with the current field text, then the info layer is shown and the panel is
        // attached to the field.
        noResultsWarningPanel.setText(messages.getString("searchbar.noresults", getSearchTerms()));
        modalPanelExecutor.showNonModalPane(infoLayer);
        infoLayer.addInfo(searchTerms, noResultsWarningPanel);
    }

    public void hideNoResultsWarning()
    {
        // infoLayer is null before buildPanel, so hiding does nothing until then.
        if (infoLayer == null)
        {
            return;
        }
        infoLayer.removeInfo(searchTerms);
        modalPanelExecutor.hide();
    }

    public String getSearchTerms()
    {
        return searchTerms.getText();
    }

    private void initComponents()
    {
        searchLabel = new JLabel(messages.getString("searchbar.searchFor"));
        searchTerms = new JTextField();
        searchButton = new JButton(messages.getString("searchbar.search"));

        // no results warning panel
        infoLayer = new InfoLayer(new InfoPositionTransformerImplementation());
        buildNoResultsWarning();
    }

    private void initListeners()
    {
        searchTerms.setAction(searchAction);
        searchTerms.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent e)
            {
                // Any keystroke in the field removes a visible warning, so it does not stay over
                // edited terms.
                if (infoLayer.isVisible())
                {
                    hideNoResultsWarning();
                }
            }
        });

        searchButton.setAction(searchAction);
    }

    @Override
    protected JPanel buildPanel()
    {
        initComponents();
        initListeners();

        // One row: the label, a related gap, a text field 100 dialog units wide, another related
        // gap, and the button.
        FormLayout formLayout = new FormLayout(
        // create columns
                "p, $rg, 100dlu, $rg, p",
                // create rows
                "p");

        final DefaultFormBuilder builder = new DefaultFormBuilder(formLayout);
        builder.setOpaque(false);
        builder.add(searchLabel, "1, 1");
        builder.add(searchTerms, "3, 1");
        builder.add(searchButton, "5, 1");

        return builder.getPanel();
    }

    private void buildNoResultsWarning()
    {
        // Created with the unformatted message; showNoResultsWarning replaces the text with the
        // search terms filled in.
        noResultsWarningPanel = new MessagePanel(MessagePanel.MessageType.WARNING, messages
                .getString("searchbar.noresults"));

        // add a rounded border
        RoundedBorder border = new RoundedBorder(new Color(0xFFCC66), 1, 10);
        noResultsWarningPanel.setBorder(border);

        noResultsWarningPanel.setBackground(new Color(0xFFFD91));
    }

    // for testing purposes
    public static void main(String[] args)
    {
        // No executor or search action is set here, so only the layout can be looked at.
        JFrame frame = new JFrame("test456");

        JPanel panel = new JPanel(new BorderLayout());
        JPanel north = new JPanel();
        north.add(new JTextArea("asdfas\nasfdasf\nasasdfasdf\nasdf"));
        panel.add(north, BorderLayout.NORTH);
        panel.add(new SearchBarView().getPanel(), BorderLayout.CENTER);

        frame.add(panel);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    private static final class InfoPositionTransformerImplementation implements
            InfoLayer.InfoPositionTransformer
    {
        /**
         * Moves the info above the anchor point by its preferred height plus a 2-pixel gap, with a
         * floor of 0. For example, pt.y 30 with a 24-pixel info gives 4, while pt.y 10 gives -16,
         * which becomes 0. The given point is changed in place and returned.
         */
        public Point transform(Point pt, JComponent source, JComponent info, JComponent target)
        {
            int infoHeight = info.getPreferredSize().height;
            pt.y -= infoHeight;
            pt.y -= 2;
            if (pt.y < 0)
            {
                pt.y = 0;
            }
            return pt;
        }
    }
}
