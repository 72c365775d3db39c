package com.norvatro.workplace.shell.tui.additions;

import com.norvatro.osgi.services.OsgiServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.osgi.service.prefs.PreferencesService;

/**
 * Base class to maintain a list of commands. Changes to the command list are only
 * stored in the preferences when {@link AbstractCommandsAddition#save()} is called.
 *
 */
public class AbstractCommandsAddition {

    /** name of the persistent node */
    private final String nodeName;

    /** ordered list of commands */
    private List<String> commands = new ArrayList<String>();

    /** registered listeners */
    private List<CommandListener> listeners = new ArrayList<CommandListener>();

    /**
     * Constructor - reads the persisted commands
     *
     * @param nodeName node name used for persistence
     */
    public AbstractCommandsAddition(String nodeName) {
        // Runs before any subclass constructor body, so CommandHistory reads its size limit only
        // after the list is loaded.
        this.nodeName = nodeName;
        readCommands();
    }

    /**
     * @return the ordered list of commands.
     */
    public List<String> getCommands() {
        // This is the live list, not a copy; changing it directly skips the listeners and still
        // reaches save().
        return commands;
    }

    /**
     * Adds an item to the end of the command list.
     *
     * @param command the command to add
     */
    public void addCommand(String command) {
        addCommand(commands.size(), command);
    }

    /**
     * Adds an item to the command list at the given position.
     * @param i the position to add
     * @param command the command to add
     */
    public void addCommand(int i, String command) {
        // The insert happens first, so an out-of-range index throws before any listener is told.
        commands.add(i, command);
        for (CommandListener listener : listeners) {
            listener.addCommand(command);
        }
    }

    /**
     * Removes an item from the command list
     *
     * @param command the command to remove.
     */
    public void removeCommand(String command) {
        // Only the first equal entry goes, and listeners are told even when nothing matched.
        commands.remove(command);
        for (CommandListener listener : listeners) {
            listener.removeCommand(command);
        }
    }

    /**
     * Persists the command list to the
     * preferences
     */
    public void save() {
        Preferences preferences = getPreferences();
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The whole list is written as one serialized object; readCommands casts it back to
            // ArrayList<String>.
            oos.writeObject(commands);
            oos.flush();
            bos.flush();
            preferences.putByteArray("commands", bos.toByteArray());
            oos.close();
            bos.close();
            // Without flush the new bytes may stay in memory only.
            preferences.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Read the commands that were persisted; clears the node if they cannot be read
     */
    @SuppressWarnings("unchecked")
    private void readCommands() {
        Preferences preferences = getPreferences();
        try {
            byte[] bytes = preferences.getByteArray("commands", null);

            if (bytes != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bis);
                // Unchecked cast; data of another type fails here or later, and a failure here
                // lands in the catch that wipes the node.
                commands = (ArrayList<String>) ois.readObject();
                ois.close();
                bis.close();
            }
        } catch (Exception e) {
            try {
                // Clears every key in the node, not only "commands", so CommandHistory's size
                // limit falls back to 25.
                preferences.clear();
                preferences.flush();
            } catch (BackingStoreException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * @return the persistent node, created if it does not exist yet.
     */
    protected Preferences getPreferences() {
        PreferencesService service = OsgiServiceLocator.getServiceFromTracker(PreferencesService.class);
        Preferences rootNode = service.getSystemPreferences();
        try {
            // Creating and flushing the node here makes it survive even if save() is never called.
            if (!rootNode.nodeExists(nodeName)) {
                rootNode.node(nodeName);
                rootNode.flush();
            }
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }

        return rootNode.node(nodeName);
    }

    public void addCommandListener(CommandListener listener) {
        listeners.add(listener);
    }

    public void removeCommandListener(CommandListener listener) {
        listeners.remove(listener);
    }
}
