/*
 * Synchronizes OverviewTable with the browser. The selection model goes out as a comma-separated
 * string of selected indices together with the numeric selection mode. The client sends the
 * selection back as the same string, which storeInputProperty parses into an int array and hands
 * to the client update manager. An "action" event with String data comes back through the listener
 * property "actionListeners". OverviewTableRowPeer reuses this class's script service.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.OverviewTable;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.app.list.ListSelectionModel;
import nextapp.echo.app.update.ClientUpdateManager;
import nextapp.echo.app.util.Context;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

/**
 * Synchronization peer for <code>OverviewTable</code>s.
 */
public class OverviewTablePeer extends BaseComponentSynchronizePeer {

    /**
     * The field is package-visible so OverviewTableRowPeer can name the same library; reading it
     * from there also triggers this class's static registration.
     */
    final static Service OVERVIEW_TABLE_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(OverviewTable.class);

    static {
        WebContainerServlet.getServiceRegistry().add(OVERVIEW_TABLE_SERVICE);
    }

    private static final String PROPERTY_SELECTION = "selection";
    private static final String PROPERTY_SELECTION_MODE = "selectionMode";

    /**
     * The default Constructor
     */
    public OverviewTablePeer() {
        super();
        // Both properties are computed in getOutputProperty from the selection model rather than
        // read as stored component properties.
        addOutputProperty(PROPERTY_SELECTION);
        addOutputProperty(PROPERTY_SELECTION_MODE);
        addEvent(new EventPeer("action", "actionListeners", String.class));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends Component> getComponentClass() {
        return OverviewTable.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void init(ServerMessage serverMessage) {
        serverMessage.addLibrary(OVERVIEW_TABLE_SERVICE.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getInputPropertyClass(String propertyName) {
        // Only the selection input is typed as String, matching the format getSelectionString
        // produces; other names fall back to the superclass.
        if (PROPERTY_SELECTION.equals(propertyName)) {
            return String.class;
        }
        return super.getInputPropertyClass(propertyName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getOutputProperty(Context context, Component component, String propertyName, int propertyIndex) {
        OverviewTable table = (OverviewTable) component;

        if (PROPERTY_SELECTION.equals(propertyName)) {
            // For example, indices 0 and 3 selected gives "0,3"; no selection gives "".
            return getSelectionString(table.getSelectionModel());
        } else if (PROPERTY_SELECTION_MODE.equals(propertyName)) {
            // The mode goes out as its int code, boxed.
            return new Integer(table.getSelectionModel().getSelectionMode());
        } else {
            return super.getOutputProperty(context, component, propertyName, propertyIndex);
        }
    }

    /**
     * Scans only the range from the lowest to the highest selected index and joins each selected
     * one with commas. For example, min 2, max 5 with 2, 4 and 5 selected gives "2,4,5". A minimum
     * of -1 means nothing is selected, and the result is the empty string.
     */
    private static String getSelectionString(ListSelectionModel selectionModel) {
        String selection = "";
        int minimumIndex = selectionModel.getMinSelectedIndex();
        if (minimumIndex != -1) {
            int maximumIndex = selectionModel.getMaxSelectedIndex();
            for (int i = minimumIndex; i <= maximumIndex; i++) {
                if (selectionModel.isSelectedIndex(i)) {
                    // The comma is added only between entries, so the result has no leading or
                    // trailing comma.
                    if (selection.length() > 0) {
                        selection += ",";
                    }
                    selection += Integer.toString(i);
                }
            }
        }
        return selection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void storeInputProperty(Context context, Component component, String propertyName, int index, Object newValue) {
        int[] selectedIndices;

        // Only the selection property is handled; any other input property name is ignored and
        // stores nothing.
        if (PROPERTY_SELECTION.equals(propertyName)) {

            String selectionString = (String) newValue;

            // A null or empty string clears the selection by storing an empty index array.
            if (selectionString == null || selectionString.length() == 0) {
                selectedIndices = new int[0];
            } else {
                String[] tokens = selectionString.split(",");
                selectedIndices = new int[tokens.length];
                for (int i = 0; i < tokens.length; ++i) {
                    // "3,7" becomes {3, 7}; a token that is not an integer, including an empty one
                    // from "1,,3", makes parseInt throw NumberFormatException.
                    selectedIndices[i] = Integer.parseInt(tokens[i]);
                }
            }

            ClientUpdateManager clientUpdateManager = (ClientUpdateManager) context.get(ClientUpdateManager.class);
            // The parsed indices are queued on the client update manager under "selection" instead
            // of being written to the selection model directly.
            clientUpdateManager.setComponentProperty(component, "selection", selectedIndices);
        }
    }
}
