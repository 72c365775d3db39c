/*
 * Builds an Echo web console for the OSGi shell service, with a favorites list on top, a scrolling
 * column of output, and an input row with buttons at the bottom. Entering a command echoes it into
 * the output, stores it in the persisted CommandHistory and runs it through ShellService. The
 * service writes its output and errors to two PrintStreams that turn the written bytes into label
 * rows. History browsing moves the currentCommand index, favorite buttons feed commands back into
 * the input field, and a clear-console listener is loaded on construction and unloaded in dispose.
 */
package com.norvatro.workplace.shell.tui;

import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.osgi.BundleProgram;
import com.norvatro.workplace.shell.tui.additions.CommandHistory;
import com.norvatro.workplace.shell.tui.additions.CommandListener;
import com.norvatro.workplace.shell.tui.additions.Favorites;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import nextapp.echo.app.Border;
import nextapp.echo.app.Button;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Font;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

import org.apache.felix.shell.ShellService;
import org.osgi.framework.Bundle;
import org.osgi.util.tracker.ServiceTracker;

public class ShellProgram extends AbstractProgram implements BundleProgram {

    /**
     * The constructor loads the clear-console listener under this key and dispose unloads it, so
     * both must use the same value.
     */
    private static final String CONSOLE_SERVICE_KEY = "console";
    private final ResourceLoader resourceLoader;

    private final Bundle bundle;

    private Column consoleOutput;

    private TextField inputField;

    private ServiceTracker shellTracker;

    private LabelPrintStream errorStream;

    private LabelPrintStream outStream;

    private ContentPane scrollPane;

    /**
     * Index into commandHistory of the entry shown in the input field, or -1 when none is shown;
     * executing a command resets it to -1.
     */
    private int currentCommand = -1;

    private Column favColumn;

    private CommandHistory commandHistory = new CommandHistory();

    private Favorites favorites = new Favorites();

    private SplitPane mainPane;

    /**
     * Field initialisers run before the constructor body, so initComponents can already read its
     * captions from this.
     */
    private IMessages messages = OsgiServiceLocator.getService(IMessagesProvider.class).getMessages();

    private class PutCommandActionListener implements ActionListener {

        private final String command;

        public PutCommandActionListener(String command) {
            this.command = command;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            inputField.setText(command);

        }

    }

    private class ExecuteCommandActionListener implements ActionListener {

        private final String command;

        public ExecuteCommandActionListener(String command) {
            this.command = command;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Goes through the same path as pressing Enter, so a favorite is echoed, stored in
            // history and cleared from the field just like a typed command.
            inputField.setText(command);
            new ShellExecute().actionPerformed(e);

        }

    }

    private class RemoveCommandActionListener implements ActionListener {

        private final String command;

        public RemoveCommandActionListener(String command) {
            this.command = command;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only the stored favorites change here; the favorites column itself is rebuilt in
            // FavoritesCommandListener.removeCommand.
            favorites.removeCommand(command);
            favorites.save();

        }

    }

    private class FavoritesCommandListener implements CommandListener {

        @Override
        public void addCommand(String command) {
            addFavorite(command);

        }

        @Override
        public void removeCommand(String command) {
            // Rebuilds the whole column from the current favorites instead of looking for the one
            // row that belongs to the removed command.
            favColumn.removeAll();
            fillFavorites();

        }

    }

    private class PreviousCommandListener implements ActionListener {

        @Override
        public synchronized void actionPerformed(ActionEvent e) {
            List<String> commands = commandHistory.getCommands();
            // Steps to higher indexes and stops at the last entry: with three stored commands,
            // repeated presses give 0, 1, 2 and then stay at 2.
            if (currentCommand < commands.size() - 1 && !commands.isEmpty()) {
                currentCommand = currentCommand + 1;
                inputField.setText(commands.get(currentCommand));
            }

        }

    }

    private class NextCommandListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            List<String> commands = commandHistory.getCommands();
            // From index 2, presses give 1 and then 0, and one more press at 0 or at -1 sets the
            // index to -1 and empties the field.
            if (currentCommand <= 0) {
                currentCommand = -1;
                inputField.setText("");
            } else {
                currentCommand = currentCommand - 1;
                inputField.setText(commands.get(currentCommand));
            }

        }

    }

    private class ShellExecute implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            String command = inputField.getText();
            // The command is echoed before the shell is looked up, so it shows in the output even
            // when no ShellService is found.
            addExecute(command);
            try {
                ShellService shell = OsgiServiceLocator.getServiceFromTracker(ShellService.class);
                // Without a shell the command is neither stored in history nor cleared from the
                // field, so it can be run again later.
                if (shell == null) {
                    errorStream.println("No ShellService available");
                } else {
                    commandHistory.addCommand(command);
                    commandHistory.save();
                    inputField.setText("");
                    currentCommand = -1;
                    shell.executeCommand(command, outStream, errorStream);
                }
            } catch (Exception ex) {
                // Any failure, including one while saving the history, is printed into the
                // console's error stream and does not leave the event handler.
                ex.printStackTrace(errorStream);
            }

        }

    }

    /**
     * PrintStream whose bytes end up as rows in consoleOutput, each row led by the given name and
     * drawn in the given color.
     */
    private class LabelPrintStream extends PrintStream {

        public LabelPrintStream(String name, Color color) {
            super(new LabelOutputStream(name, color));
        }

    }

    private class LabelOutputStream extends OutputStream {

        private final String name;
        private final Color color;
        private String currentString;
        private byte[] currentBytes = new byte[0];
        private Label currentLabel;
        private Row currentRow;

        public LabelOutputStream(String name, Color color) {
            this.name = name;
            this.color = color;
            currentString = "";
        }

        @Override
        public void write(int b) throws IOException {
            // A row is created only on the first byte after a newline, so a trailing newline
            // leaves no empty row behind.
            if (currentLabel == null) {
                constructLabel();
            }
            // The whole pending line is decoded again on every byte: writing "ab" grows
            // currentBytes to one byte and then two, and the label reads "a" and then "ab".
            ByteBuffer bb = ByteBuffer.allocate(currentBytes.length + 1);
            bb.put(currentBytes);
            bb.put((byte) b);
            currentBytes = bb.array();
            currentString = new String(currentBytes);
            // The newline itself is never shown; the label keeps its last text, and the next byte
            // starts a new row.
            if (currentString.endsWith("\n")) {
                currentLabel = null;
                currentString = "";
                currentBytes = new byte[0];
            } else if (currentString.endsWith("\t")) {
                // a tab becomes a spacer row instead of label text
                Row r = new Row();
                r.setInsets(new Insets(25, 0));
                // Index 1 puts the spacer between the name label and the text label, so each tab
                // pushes the rest of the line further right.
                currentRow.add(r, 1);
                currentString = currentString.replace("\t", "");
                // The tab byte is dropped as well, so later bytes decode without it; the label
                // text is left as it was for this byte.
                currentBytes = Arrays.copyOf(currentBytes, currentBytes.length - 1);
            } else {
                currentLabel.setText(currentString);
            }

        }

        /**
         * Starts the row for a new line: a fixed label with the stream's name, then an empty label
         * that write fills in. The row is appended to the console output.
         */
        private void constructLabel() {
            currentRow = new Row();
            Label l = new Label(name);
            l.setForeground(color);
            currentRow.add(l);
            currentLabel = new Label();
            currentLabel.setForeground(color);
            currentRow.add(currentLabel);
            consoleOutput.add(currentRow);
            scrollPane.setVerticalScroll(new Extent(-1));

        }

    }

    public ShellProgram() {
        super(true, true);
        // initComponents creates consoleOutput, scrollPane and favColumn, which the streams,
        // listeners and favorites below later write to.
        initComponents();
        CurrentLocaleService currentLocaleService = OsgiServiceLocator.getService(CurrentLocaleService.class);
        resourceLoader = OsgiServiceLocator.getService(ResourceLoader.class);
        bundle = OsgiServiceLocator.getService(AbstractBundleActivator.class).getBundleContext().getBundle();
        errorStream = new LabelPrintStream("> ", Color.RED);
        outStream = new LabelPrintStream("> ", null);
        setIcon(new CustomResourceImageReference(resourceLoader, "/images/IconSmall_ShellTui.png"));
        shellTracker = OsgiServiceLocator.getService(ServiceTracker.class, ShellService.class
            .getName());
        favorites.addCommandListener(new FavoritesCommandListener());
        // The anonymous listener clears all rows from the console output when the clear-console
        // service is called.
        OsgiServiceLocator.getInstance().loadService(Activator.ClearConsoleListener.class, CONSOLE_SERVICE_KEY,
            new Activator.ClearConsoleListener() {

                @Override
                public void clear() {
                    consoleOutput.removeAll();

                }
            });

    }

    @Override
    public Bundle getBundle() {
        return bundle;
    }

    private void addExecute(String command) {
        Row r = new Row();
        r.setForeground(Color.WHITE);
        r.add(new Label("<"));
        r.add(new Label(command));
        consoleOutput.add(r);

    }

    private void initComponents() {
        mainPane = new SplitPane(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
        mainPane.setSeparatorHeight(new Extent(5));
        mainPane.setSeparatorColor(Color.DARKGRAY);
        mainPane.setResizable(true);
        mainPane.setForeground(Color.GREEN);
        mainPane.setFont(new Font(Font.COURIER_NEW, Font.PLAIN, new Extent(10)));

        // In this bottom-to-top split, the first child added is the input row, held at the bottom
        // at a fixed 30 pixels, and the output pane fills the rest.
        SplitPane pane = new SplitPane(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP, new Extent(30));
        pane.setResizable(false);
        scrollPane = new ContentPane();

        Row row = new Row();
        row.setInsets(new Insets(2));
        row.setCellSpacing(new Extent(5));
        row.add(new Label(messages.getString("shell.input.caption")));
        inputField = new TextField();
        inputField.setWidth(new Extent(300));
        inputField.addActionListener(new ShellExecute());
        inputField.setBackground(Color.LIGHTGRAY);
        inputField.setForeground(Color.BLACK);
        inputField.setBorder(new Border(0, Color.BLACK, Border.STYLE_NONE));
        inputField.setHeight(new Extent(16));
        row.add(inputField);

        Button previous = new Button(" /\\ ");
        previous.addActionListener(new PreviousCommandListener());
        row.add(previous);

        Button next = new Button(" \\/ ");
        next.addActionListener(new NextCommandListener());
        row.add(next);

        Button addFav = new Button(messages.getString("shell.addfavorite.caption"));
        addFav.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Stores whatever the field holds at that moment, even an empty string.
                favorites.addCommand(inputField.getText());
                favorites.save();

            }
        });
        row.add(addFav);

        pane.add(row);
        consoleOutput = new Column();
        scrollPane.add(consoleOutput);
        pane.add(scrollPane);

        ContentPane favPane = new ContentPane();
        favColumn = new Column();
        favPane.add(favColumn);
        fillFavorites();
        mainPane.add(favPane);

        mainPane.add(pane);

    }

    private void addFavorite(String command) {
        Row row = new Row();
        row.setInsets(new Insets(5, 3));
        row.setCellSpacing(new Extent(10));
        Button commandButton = new Button(command);
        commandButton.addActionListener(new PutCommandActionListener(command));
        row.add(commandButton);
        Button executeCommand = new Button(messages.getString("shell.execute.caption"));
        executeCommand.addActionListener(new ExecuteCommandActionListener(command));
        row.add(executeCommand);
        Button removeCommand = new Button(messages.getString("shell.remove.caption"));
        removeCommand.addActionListener(new RemoveCommandActionListener(command));
        row.add(removeCommand);
        favColumn.add(row);

    }

    @Override
    public String getTitle() {
        return messages.getString("shell.title");
    }

    @Override
    public ContentPane getDisplay() {
        ContentPane contentPane = super.getDisplay();
        contentPane.setBackground(Color.BLACK);
        contentPane.add(mainPane);
        return contentPane;
    }

    private void fillFavorites() {
        for (String command : favorites.getCommands()) {
            addFavorite(command);
        }

    }

    @Override
    public void dispose() {
        super.dispose();
        OsgiServiceLocator.getInstance().unloadService(Activator.ClearConsoleListener.class, CONSOLE_SERVICE_KEY);
    }

}
