/*
 * Drives a file dialog's browsing area: a Board holding a ControlBar (directory combo plus
 * folder-up, create, refresh and view actions) and a DefaultFileList, stacked under an InfoLayer
 * in the panel returned by getView. setContainer loads a folder on a background thread while
 * holding the controller's monitor, installs a new DirectoryTreeModel and
 * FileSystemContainerListModel on the Swing thread, then fires a selection event. Open, selection
 * and loading listeners share one EventListenerList, while filters live in a separate list so they
 * are reapplied to each new list model. While the view is displayable, it listens to the
 * LockService and refreshes entries whose lock changes.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.lock.LockListener;
import com.norvatro.assistant.filesystem.lock.LockService;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.action.DefaultModifiableAction;
import com.norvatro.assistant.ui.filesystem.FileSystemContainerListModel;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionEvent;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionListener;
import com.norvatro.assistant.ui.filesystem.api.FileSystemObjectSelectionModel;
import com.norvatro.assistant.ui.filesystem.dialog.DirectoryTreeModel;
import com.norvatro.assistant.ui.filesystem.dialog.FileSystemObjectListCellEditor;
import com.norvatro.assistant.ui.filesystem.dialog.actions.directory.CreateDirectoryAction;
import com.norvatro.assistant.ui.filesystem.dialog.events.ContainerLoadingListener;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenEvent;
import com.norvatro.assistant.ui.filesystem.dialog.events.FileSystemObjectOpenListener;
import com.norvatro.assistant.ui.filesystem.dialog.general.actions.RefreshFolderAction;
import com.norvatro.assistant.ui.filesystem.dialog.general.actions.SwitchFileListViewAction;
import com.norvatro.assistant.ui.filesystem.dialog.general.context.ContextMenuController;
import com.norvatro.assistant.ui.filesystem.dialog.general.view.Board;
import com.norvatro.assistant.ui.filesystem.dialog.general.view.ControlBar;
import com.norvatro.assistant.ui.filesystem.dialog.general.view.DefaultFileSelectionBoardRenderer;
import com.norvatro.assistant.ui.filesystem.dialog.general.view.FileListInfoLayer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.GlassPaneLayout;
import com.norvatro.swing.InfoLayer;
import com.norvatro.swing.SwingUtil;
import com.norvatro.util.ItemSelector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class FileSelectionController implements FileSystemObjectSelectionModel {

  private static final Logger logger = Logger.getLogger(FileSelectionController.class);
  /**
   * Shared by every instance; shown in the list while a container loads, until setListModel
   * installs the real model.
   */
  private static LoadingListModel loadingListModel = new LoadingListModel();

  protected DirectoryTreeModel directoryComboBoxModel;
  protected FileSystemContainerListModel listModel;
  private EventListenerList listeners;
  private List<ItemSelector<FileSystemObject>> filters = new ArrayList<ItemSelector<FileSystemObject>>();
  private Board selectionBoard;
  /**
   * Reacts to the user picking a folder in the combo; setContainer detaches this listener while it
   * moves the combo itself, so a programmatic selection does not start another load.
   */
  private ItemListener comboSelectionListener = new ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        FileSystemContainerObject container = (FileSystemContainerObject) e.getItem();
        setContainer(container);
        fireOpenAction(container);
      }
    }
  };
  /**
   * Enables folder-up only when the opened object has a parent, so it is disabled at a root; the
   * null object fired by cancel is ignored.
   */
  private FileSystemObjectOpenListener openListener = new FileSystemObjectOpenListener() {
    public void openFileSystemObject(FileSystemObjectOpenEvent event) {
      if (event.getFileSystemObject() == null) {
        return;
      }

      folderUpAction.setEnabled(event.getFileSystemObject().getParent() != null);
    }
  };
  private DefaultModifiableAction folderUpAction = new DefaultModifiableAction("filedialog.folderup", AssistantImages.AssistantImage.FILE_DIALOG_FOLDER_UP) {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Uses the parent of the folder currently selected in the combo, not of the list's selected
      // item.
      FileSystemContainerObject container = FileSystemContainerObject.class.cast(directoryComboBoxModel.getSelectedItem())
        .getParent();

      setContainer(container);

      fireOpenAction(container);
    }
  };

  private Action createFolderAction;
  private KeyListener listKeyListener = new KeyAdapter() {

    @Override
    public void keyPressed(KeyEvent e) {
      // Enter and Space act like a double click on the selected entry.
      if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
        performListAction();
      }
    }
  };

  /**
   * loadingStarted runs on the loading thread and blocks until the list shows the placeholder
   * model, so the placeholder appears before the tree and list models are rebuilt; completion
   * needs no action because setListModel replaces the placeholder.
   */
  private ContainerLoadingListener modalLoadingListener = new ContainerLoadingListener() {

    public void loadingCompleted(FileSystemContainerObject containerObject) {
    }

    public void loadingStarted(FileSystemContainerObject containerObject) {
      SwingUtil.invokeAndWaitSilent(
          new Runnable() {
            public void run() {
              selectionBoard
                  .get(DefaultFileList.class)
                  .setModel(loadingListModel);

            }
          }
      );
    }
  };

  /**
   * Lock creation and release both go through updateFileInfo, which refreshes the entry only if it
   * belongs to the current folder.
   */
  private LockListener lockListener = new LockListener() {
    public void lockCreated(FileSystemFileObject file) {
      updateFileInfo(file);
    }

    public void lockReleased(FileSystemFileObject file) {
      updateFileInfo(file);
    }
  };

  private HierarchyListener hierarchyHandler = new HierarchyListener() {
    public void hierarchyChanged(HierarchyEvent e) {
      // Only displayability changes matter: the lock listener is added when the layered panel
      // becomes displayable and removed when it stops being so.
      if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
        if (getView().isDisplayable()) {
          ServiceLocator.getService(LockService.class).addLockListener(lockListener);
        }
        else {
          ServiceLocator.getService(LockService.class).removeLockListener(lockListener);
        }
      }
    }
  };
  private RefreshFolderAction refreshAction;
  private InfoLayer infoLayer;
  private JPanel layeredPane;


  public FileSelectionController() {
    listeners = new EventListenerList();
    createFolderAction = new CreateDirectoryAction(this);
    refreshAction = new RefreshFolderAction(this);
    folderUpAction.setShortDescription("filedialog.folderup");
    selectionBoard = new Board();
    // Order matters: initFileList needs infoLayer for its cell editor, and initSwitchView and
    // initListeners look up the ControlBar and DefaultFileList already added to the board.
    initControlBar();
    initInfoLayer();
    initFileList();
    selectionBoard.setBoardRenderer(new DefaultFileSelectionBoardRenderer());
    initSwitchView();
    initListeners();
    addFileSystemObjectOpenListener(openListener);
    addContainerLoadingListener(modalLoadingListener);
  }

  private void updateFileInfo(final FileSystemObject object) {
    try {
      FileSystemContainerObject container = getCurrentContainer();
      // Skips objects outside the current folder, which is every object before any container is
      // loaded; a FileSystemException while listing children is logged and the update is dropped.
      if (container == null || !container.getChildren().contains(object)) {
        return;
      }
    }
    catch (FileSystemException e) {
      logger.error(e.getMessage(), e);
      return;
    }

    Runnable runnable = new Runnable() {
      public void run() {

        updateObjectInListModel(object);

        selectionBoard.get(DefaultFileList.class).repaint(object);
      }

    };

    // Model and view changes must happen on the Swing thread: run at once if already there,
    // otherwise queue.
    if (EventQueue.isDispatchThread()) {
      runnable.run();
    }
    else {
      SwingUtilities.invokeLater(runnable);
    }
  }

  private void updateObjectInListModel(FileSystemObject newObject) {
    // indexOf finds the entry matching newObject; if the model holds a different instance, it is
    // swapped for the new one so the list reflects its current state, and an absent object (index
    // -1) is left alone.
    int index = listModel.indexOf(newObject);
    if (index == -1) {
      return;
    }

    FileSystemObject origObject = listModel.getElementAt(index);
    if (newObject != origObject) {
      listModel.removeObject(origObject);
      listModel.addObject(newObject);
    }
  }

  private void initInfoLayer() {
    infoLayer = new InfoLayer(new FileListInfoLayer());

    layeredPane = new JPanel();
    layeredPane.addHierarchyListener(hierarchyHandler);
    layeredPane.setOpaque(false);
    layeredPane.setLayout(new GlassPaneLayout(layeredPane, selectionBoard, infoLayer));
    // In Swing the component at index 0 is painted on top, so the info layer overlays the board.
    layeredPane.add(infoLayer, 0);
    layeredPane.add(selectionBoard, 1);
    layeredPane.validate();
  }

  private void initFileList() {
    DefaultFileList fileList = new DefaultFileList();
    selectionBoard.add(DefaultFileList.class, fileList);
    // Single selection is the default until setMultipleSelection changes it.
    fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    selectionBoard.get(DefaultFileList.class).setNameCellEditor(new FileSystemObjectListCellEditor(infoLayer, this));
  }

  private void initControlBar() {
    ControlBar controlBar = new ControlBar();
    selectionBoard.add(ControlBar.class, controlBar);
    controlBar.setFolderUpAction(folderUpAction);
    controlBar.setCreateFolderAction(createFolderAction);
    controlBar.setRefreshAction(refreshAction);
  }

  private void initSwitchView() {
    ControlBar bar = selectionBoard.get(ControlBar.class);
    DefaultFileList list = selectionBoard.get(DefaultFileList.class);
    SwitchFileListViewAction action = new SwitchFileListViewAction(list, bar);
    bar.setSwitchViewAction(action);
    for (DefaultAction switchAction : action.getViewActions()) {
      bar.addViewAction(switchAction);
    }

    // Aligns the view-mode button with the list's initial view mode.
    action.syncViewModeButton(list.getViewMode());
  }

  public void cancel() {
    // Clears the selection and fires an open event with a null object, so open listeners must
    // accept null.
    setSelected(null);
    fireOpenAction(null);
  }

  private void initListeners() {
    DefaultFileList fileList = selectionBoard.get(DefaultFileList.class);

    fileList.addListSelectionListener(
      new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent e) {
          // Intermediate events during a selection drag are skipped; only the settled selection is
          // reported.
          if (e.getValueIsAdjusting()) {
            return;
          }

          fireSelectAction();
        }
      }
    );

    fileList.addListMouseListener(
      new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          // A left double click, or more clicks, acts on the selected entry.
          if (e.getClickCount() > 1 && e.getButton() == MouseEvent.BUTTON1) {
            performListAction();
          }
        }
      }
    );

    fileList.addListKeyListener(listKeyListener);

    selectionBoard
      .get(ControlBar.class)
      .addComboListener(
        comboSelectionListener
      );
  }

  public Board getSelectionBoard() {
    return selectionBoard;
  }

  public JPanel getView() {
    return layeredPane;
  }

  public void dispose() {
    // Either model is still null if no container was ever loaded.
    if (listModel != null) {
      listModel.dispose();
    }

    if (directoryComboBoxModel != null) {
      directoryComboBoxModel.dispose();
    }
  }

  protected void updateListModel(final FileSystemContainerObject container) {
    final FileSystemContainerListModel[] model = new FileSystemContainerListModel[1];
    // The model is built on the calling thread (the loading thread when reached from setContainer)
    // and only installed on the Swing thread, which blocks this thread until done.
    model[0] = new FileSystemContainerListModel(container);

    SwingUtil.invokeAndWaitSilent(new Runnable() {
      public void run() {
        setListModel(model[0]);
      }
    });
  }


  public void setContainer(final FileSystemContainerObject container) {

    // Each call starts its own thread; synchronizing on the controller runs one load at a time, so
    // loading events, combo listener toggling and model swaps of two loads do not interleave,
    // though waiting loads need not run in call order.
    new Thread(
      new Runnable() {
        public void run() {
          synchronized (FileSelectionController.this) {
            fireLoadingEvent(container, true);

            ControlBar controlBar = selectionBoard.get(ControlBar.class);
            // Detached so that the combo selection set by updateDirectoryTreeModel does not fire
            // comboSelectionListener and recurse into setContainer.
            controlBar.removeComboListener(comboSelectionListener);

            try {
              // update directory file system tree
              updateDirectoryTreeModel(container);

              // update list file system objects
              updateListModel(container);
            }
            finally {
              // Runs even if building a model throws, so listeners always get loadingCompleted and
              // the combo listener is reattached.
              fireLoadingEvent(container, false);
              controlBar.addComboListener(comboSelectionListener);
            }

            // The list now shows the new folder, so selection listeners are told, on the Swing
            // thread, what is selected there.
            SwingUtil.invokeAndWaitSilent(new Runnable() {
              public void run() {
                fireSelectAction();
              }
            });
          }
        }
      },
      "OpenContainerInFileDialog"
    ).start();
  }

  private void fireLoadingEvent(FileSystemContainerObject object, boolean started) {
    if (listeners.getListenerCount(ContainerLoadingListener.class) == 0) {
      return;
    }

    // loadingStarted or loadingCompleted is called on each registered listener, chosen by the
    // started flag.
    for (ContainerLoadingListener listener : listeners.getListeners(ContainerLoadingListener.class)) {
      if (started) {
        listener.loadingStarted(object);
      }
      else {
        listener.loadingCompleted(object);
      }
    }
  }


  public void addContainerLoadingListener(ContainerLoadingListener listener) {
    listeners.add(ContainerLoadingListener.class, listener);
  }

  public void removeContainerLoadingListener(ContainerLoadingListener listener) {
    listeners.remove(ContainerLoadingListener.class, listener);
  }

  protected void updateDirectoryTreeModel(final FileSystemContainerObject container) {
    final DirectoryTreeModel[] model = new DirectoryTreeModel[1];
    // The tree model is built only once, from the root of the first container loaded, on this
    // thread; later calls reuse it and just move it to the new container.
    if (directoryComboBoxModel == null) {
      model[0] = new DirectoryTreeModel(container.getRoot());
    }

    SwingUtil.invokeAndWaitSilent(new Runnable() {
      public void run() {
        if (directoryComboBoxModel == null) {
          setDirectoryTreeModel(model[0]);
        }

        directoryComboBoxModel.updateTree(container);
        selectionBoard.get(ControlBar.class).setComboSelection(container);
      }
    });
  }


  public void setListModel(FileSystemContainerListModel model) {
    if (listModel != null) {
      listModel.dispose();
    }
    listModel = model;
    listModel.init();

    // A copy of filters is passed, so the model never shares the controller's list; later changes
    // reach it only through addFilter and removeFilter.
    listModel.replaceFilters(new ArrayList<ItemSelector<FileSystemObject>>(filters));
    selectionBoard.get(DefaultFileList.class).setModel(model);
    selectionBoard.get(ControlBar.class).setSelectedItem(model.getContainer());

    // Each install fires an open event for the model's container, so loads through setContainer
    // also notify open listeners from here.
    fireOpenAction(model.getContainer());
  }

  public void setDirectoryTreeModel(DirectoryTreeModel directoryComboBoxModel) {
    this.directoryComboBoxModel = directoryComboBoxModel;

    selectionBoard.get(ControlBar.class).setDirectoryTreeModel(directoryComboBoxModel);
  }

  public void addFilter(ItemSelector<FileSystemObject> filter) {
    // Kept in filters so it is reapplied to any model installed later, and applied to the current
    // model at once if one exists.
    filters.add(filter);
    if (listModel != null) {
      listModel.addFilter(filter);
    }
  }

  public void removeFilter(ItemSelector<FileSystemObject> filter) {
    filters.remove(filter);
    if (listModel != null) {
      listModel.removeFilter(filter);
    }
  }

  protected void performListAction() {
    FileSystemObject fso = getSelectedObject();
    if (fso == null) {
      return;
    }

    // A container is loaded asynchronously and then, like any other object, passed to open
    // listeners when canOpen allows it.
    if (fso instanceof FileSystemContainerObject) {
      setContainer((FileSystemContainerObject) fso);
    }

    if (canOpen(fso)) {
      fireOpenAction(fso);
    }
  }

  protected boolean canOpen(FileSystemObject fileSystemObject) {
    // Always true here; being protected, it can be overridden to refuse opening some objects.
    return true;
  }

  protected void fireOpenAction(FileSystemObject fileSystemObject) {
    // No event is built when nobody listens.
    if (listeners.getListenerCount(FileSystemObjectOpenListener.class) == 0) {
      return;
    }
    FileSystemObjectOpenEvent event = new FileSystemObjectOpenEvent(this, fileSystemObject);
    for (FileSystemObjectOpenListener listener : listeners.getListeners(FileSystemObjectOpenListener.class)) {
      listener.openFileSystemObject(event);
    }
  }

  protected void fireSelectAction() {
    if (listeners.getListenerCount(FileSystemObjectSelectionListener.class) == 0) {
      return;
    }

    // The event carries the whole selected list, which can hold several items in
    // multiple-selection mode.
    FileSystemObjectSelectionEvent event = new FileSystemObjectSelectionEvent(this, getSelectedObjects());

    for (FileSystemObjectSelectionListener listener : listeners.getListeners(FileSystemObjectSelectionListener.class)) {
      listener.selectionChanged(event);
    }
  }


  public void setContextMenuController(ContextMenuController contextMenuController) {
    selectionBoard.get(DefaultFileList.class).setContextMenuController(contextMenuController);
  }

  public FileSystemContainerObject getCurrentContainer() {
    // Null until the first list model is installed.
    if (listModel == null) {
      return null;
    }
    return listModel.getContainer();
  }

  public void editObjectName(FileSystemObject object) {
    // Requires a loaded list model; an object not in the model gives index -1, which is passed on
    // to editCell as is.
    int i = listModel.indexOf(object);
    selectionBoard.get(DefaultFileList.class).editCell(i);
  }

  public void addFileSystemObjectOpenListener(FileSystemObjectOpenListener listener) {
    listeners.add(FileSystemObjectOpenListener.class, listener);
  }

  public void removeFileSystemObjectOpenListener(FileSystemObjectOpenListener listener) {
    listeners.remove(FileSystemObjectOpenListener.class, listener);
  }

  public FileSystemObject getSelectedObject() {
    return selectionBoard.get(DefaultFileList.class).getSelectedValue();
  }

  public List<FileSystemObject> getSelectedObjects() {
    return selectionBoard.get(DefaultFileList.class).getSelectedValues();
  }

  public void addFileSystemObjectSelectionListener(FileSystemObjectSelectionListener listener) {
    listeners.add(FileSystemObjectSelectionListener.class, listener);
  }

  public void removeFileSystemObjectSelectionListener(FileSystemObjectSelectionListener listener) {
    listeners.remove(FileSystemObjectSelectionListener.class, listener);
  }

  protected void setSelected(FileSystemObject object) {
    selectionBoard.get(DefaultFileList.class).setSelectedValue(object);
  }

  public void setMultipleSelection(boolean enabled) {
    if (enabled) {
      selectionBoard.get(DefaultFileList.class).setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    else {
      selectionBoard.get(DefaultFileList.class).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
  }

  public boolean isMultipleSelection() {
    // Any mode other than single selection, including single-interval, counts as multiple.
    return (selectionBoard.get(DefaultFileList.class).getSelectionMode() != ListSelectionModel.SINGLE_SELECTION);
  }
}
