/*
 * Keeps a file-name filter on a FileSelectionController in step with a text field. Each key
 * release removes the NameFilter added before and, unless the field is empty, adds a new one built
 * from the field's current text. When the selection controller opens a container, the open
 * listener drops the filter and clears the field, so a new folder starts unfiltered. The
 * constructor builds the FileNamePanel and registers both listeners.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenEvent;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenListener;
import com.norvatro.assistant.ui.filesystem.dialog.filters.NameFilter;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class FileNameFilterController {

  private FileNamePanel panel;
  private final FileSelectionController selectionHandler;
  private NameFilter nameFilter;

  private KeyAdapter keyAdapter = new KeyAdapter() {

    @Override
    public void keyReleased(KeyEvent e) {
      String text = panel.getNameFieldText();
      boolean noNewFilter = text.equals("");
      if (nameFilter != null) {
        selectionHandler.removeFilter(nameFilter);
        panel.setNameFieldBackground(Color.WHITE);
      }

      if (!noNewFilter) {
        // The new filter is remembered in nameFilter so that the next key release or container
        // open removes exactly this instance.
        selectionHandler.addFilter(nameFilter = new NameFilter(text));
        selectionHandler.setSelected(null);
      }
    }
  };

  private FileSystemObjectOpenListener openListener = new FileSystemObjectOpenListener() {
    public void openFileSystemObject(FileSystemObjectOpenEvent event) {
      FileSystemObject fileSystemObject = event.getFileSystemObject();
      // Only containers reset the filter; the null object fired by cancel fails the instanceof
      // check and leaves the field untouched.
      if (fileSystemObject instanceof FileSystemContainerObject) {

        if (nameFilter != null) {
          selectionHandler.removeFilter(nameFilter);
        }

        panel.setFieldText("");
        panel.setNameFieldBackground(Color.WHITE);
      }
    }
  };


  public FileNameFilterController(FileSelectionController selectionHandler) {
    this.selectionHandler = selectionHandler;
    panel = new FileNamePanel();
    panel.addNameFieldKeyListener(keyAdapter);
    panel.setLabelText(ApplicationContext.getResourceBundle().getString("filedialog.filename"));
    selectionHandler.addFileSystemObjectOpenListener(openListener);
  }

  public FileNamePanel getPanel() {
    return panel;
  }

}
