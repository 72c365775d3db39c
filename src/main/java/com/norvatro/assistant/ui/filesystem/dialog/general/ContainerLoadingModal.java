/*
 * Shows a loading animation in a modal pane while a container loads, and takes it down when
 * loading completes. Each callback wraps its Swing work in a Runnable passed to
 * SwingUtil.invokeAndWaitSilent. The loading box is built once, with the current locale looked up
 * through the OSGi service locator. The executor that displays it can be replaced at any time.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.ui.filesystem.dialog.events.ContainerLoadingListener;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.swing.LoadingBox;
import com.norvatro.swing.SwingUtil;

import java.util.Locale;

public class ContainerLoadingModal implements ContainerLoadingListener {
  LoadingBox loadingBox;
  private ModalPanelExecutor executor;

  public ContainerLoadingModal(ModalPanelExecutor executor) {
    this.executor = executor;

    Locale locale = OsgiServiceLocator
        .getService(CurrentLocaleService.class).getCurrentLocale();
    loadingBox = new LoadingBox(locale);
  }

  public void loadingCompleted(FileSystemContainerObject containerObject) {
    SwingUtil.invokeAndWaitSilent(new Runnable() {
      public void run() {
        loadingBox.stop();
        executor.hide();
      }
    });
  }

  public void loadingStarted(FileSystemContainerObject containerObject) {
    SwingUtil.invokeAndWaitSilent(new Runnable() {
      public void run() {
        loadingBox.start();
        executor.showAnimatedModalPane(loadingBox);
      }
    });

  }

  /**
   * If the current executor is showing, the loading box is first shown on the new executor and
   * then the old one is hidden, so an in-progress animation moves across. A null new executor only
   * hides it. The field is replaced in every case.
   */
  public void setModalPanelExecutor(ModalPanelExecutor executor) {
    if (this.executor != null && this.executor.isVisible()) {
      if (executor != null) {
        executor.showAnimatedModalPane(loadingBox);
      }
      this.executor.hide();
    }
    this.executor = executor;
  }

}
