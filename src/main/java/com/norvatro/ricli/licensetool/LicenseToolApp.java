/*
 * Runs license management as its own application instance, with one non-closable window that holds
 * a LicenseInstallPanel. init creates a task queue and keeps its handle, sets the style sheet, and
 * marks the panel privileged so that uploads install through the privileged path. enqueueTask uses
 * that stored queue when a caller passes null, so tasks without an explicit queue run on the queue
 * made in init.
 */
package com.norvatro.ricli.licensetool;

import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.style.Styles;
import com.norvatro.security.Privileged;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.TaskQueueHandle;
import nextapp.echo.app.Window;
import nextapp.echo.app.WindowPane;

public class LicenseToolApp extends ApplicationInstance
  {
  static final long serialVersionUID = 2068508185125899650L;

  private TaskQueueHandle handle;

  @Privileged
  public Window init()
    {
    // The queue is created first, so getTaskQueue returns it once init has run; before init it
    // returns null.
    handle = createTaskQueue();

    setStyleSheet(Styles.DEFAULT_STYLE_SHEET);

    Window window = new Window();
    window.setTitle(KeywordConstants.LICENSE_MANAGEMENT.getLocalized());
    window.setBackground(ColorHelper.DODGERBLUE);

    WindowPane licensePane = new WisWindow();
    licensePane.setTitle(KeywordConstants.LICENSE_MANAGEMENT.getLocalized());
    licensePane.setClosable(false);
    LicenseInstallPanel licenseInstallPanel = new LicenseInstallPanel();
    // Called before the panel is shown, so every upload in this application uses the privileged
    // install path.
    licenseInstallPanel.runPrivileged();
    licensePane.add(licenseInstallPanel);
    licensePane.setHeight(new Extent(550));
    licensePane.setWidth(new Extent(750));

    ContentPane cp = new ContentPane();
    cp.add(licensePane);
    window.setContent(cp);
    return window;
    }

  public TaskQueueHandle getTaskQueue()
    {
    return handle;
    }

  @Override
  public void enqueueTask(TaskQueueHandle taskQueue, Runnable task)
    {
    // A null queue falls back to the handle from init; any other queue is passed through
    // unchanged.
    if (taskQueue == null)
      {
      taskQueue = getTaskQueue();
      }

    super.enqueueTask(taskQueue, task);
    }
  }//LicenseToolApp
