/*
 * Builds the license management screen: a status box with a validity icon and messages, a
 * LicenseContentPanel with the current license details, and an upload box for installing a new
 * license file. During construction it checks whether a license is installed and fills in the
 * details and status; if verification throws, it logs the error and shows an invalid status with
 * the exception message. Uploaded files reach a listener wrapped in a task queue listener. The
 * listener copies the stream to a temporary file, installs it either directly or through the
 * privileged path, then refreshes the details and status. Permission checks decide who may install
 * a license and who may see its details.
 */
package com.norvatro.ricli.licensetool;

import com.norvatro.echo.app.TitledCanvasPane;
import com.norvatro.license.LicenseManager;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.message.MessageWindow;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.titledcanvas.TitleBar;
import com.norvatro.ricli.components.upload.TaskQueueUploadListener;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.SecurityUtils;
import com.norvatro.server.BaseServer;
import com.norvatro.server.LicenseChecker;
import com.norvatro.server.bootstrap.WisBootstrapServlet;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.license.LicenseHelper;

import de.schlichtherle.license.LicenseContentException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.TooManyListenersException;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Column;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.WindowPane;
import nextapp.echo.filetransfer.app.UploadSelect;
import nextapp.echo.filetransfer.app.event.UploadAdapter;
import nextapp.echo.filetransfer.app.event.UploadFailEvent;
import nextapp.echo.filetransfer.app.event.UploadFinishEvent;
import nextapp.echo.filetransfer.app.event.UploadStartEvent;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Component for installing the license and viewing the license content.
 */
public class LicenseInstallPanel extends ContentPane
  {
  /**
   * A left inset of 10, shared with LicenseContentPanel so that the contents of the group boxes
   * line up.
   */
  public static final Insets BORDER_INSETS = new Insets(0, 10, 0, 0);

  private static final Logger logger = Logger.getLogger(LicenseInstallPanel.class);

  private LicenseContentPanel licenseContentPanel;
  /**
   * validLabel shows the icon and main status text, and expiredLabel beside it shows the
   * update-expiry note; both are created in createLicenseStatusComponent, which runs before any
   * status is set.
   */
  private Label validLabel;

  /**
   * Whether uploaded licenses are installed privileged.
   */
  private boolean privileged;
  private DefaultLabel expiredLabel;

  /**
   * Constructor.
   */
  public LicenseInstallPanel()
    {
    initComponents();
    }

  //Package
  void runPrivileged()
    {
    // Sets the flag read on every finished upload, so calling this before an upload sends that and
    // each later install through installLicensePrivileged.
    privileged = true;
    }

  //Private
  private void initComponents()
    {
    setInsets(InsetHelper.PROGRAM_INSETS);

    TitledCanvasPane border = new TitledCanvasPane(new TitleBar(KeywordConstants.LICENSE_MANAGEMENT.getLocalized(), RicliImages.ICON_LICENSE_MEDIUM_HEADER.getImage()).getComponent());
    Column column = new Column();
    column.setInsets(InsetHelper.PROGRAM_INSETS);
    column.setCellSpacing(ExtentHelper.VERTICAL_COMPONENT_SPACING);
    border.setContentComponent(column);
    add(border);

    // Add the status of the license (if it exists) and if its valid.
    column.add(createLicenseStatusComponent());

    licenseContentPanel = new LicenseContentPanel();
    // Stays hidden until updateLicenseContent decides whether the viewer may see the details.
    licenseContentPanel.setVisible(false);
    column.add(licenseContentPanel);

    // Details and status load only when a license is installed; an exception from either step is
    // logged and shown as an invalid status that carries the exception message.
    if (LicenseHelper.getLicenseManager().hasLicense())
      {
      try
        {
        // Details load first, so if verify throws, updateLicenseStatus is skipped and the catch
        // block sets the status.
        updateLicenseContent();
        updateLicenseStatus();
        }
      catch (Exception e)
        {
        logger.error(e, e);
        setLicenseStatus(false, KeywordConstants.LICENSE_PANEL_NOT_VALID.getLocalized(e.getMessage()));
        }
      }
    else
      {
      setLicenseStatus(false, KeywordConstants.LICENSE_PANEL_NO_LICENSE.getLocalized());
      }

    RoundedGroupBox uploadGroupBox = new RoundedGroupBox(KeywordConstants.LICENSE_PANEL_NEW.getLocalized());
    uploadGroupBox.setInsets(InsetHelper.add(BORDER_INSETS, InsetHelper.DEFAULT_PROPERTIES_INSETS));
    column.add(uploadGroupBox);

    Row uploadRow = new Row();
    uploadRow.setCellSpacing(new Extent(10));
    uploadGroupBox.add(uploadRow);

    uploadRow.add(new DefaultLabel(KeywordConstants.LICENSE_PANEL_INSTALL_NEW_LICENSE.getLocalized(), RicliImages.ICON_LICENSE_SMALL_ADD.getImage()));

    UploadSelect uploadSelect = new UploadSelect();
    uploadSelect.setStyleName("UploadSelect");
    uploadSelect.setBrowseButtonText(KeywordConstants.UPLOAD_SELECT_BUTTON.getLocalized());
    uploadSelect.setQueueEnabled(true);

    try
      {
      // Upload callbacks go through a task queue created on the active application; a
      // TooManyListenersException is rethrown as IllegalStateException, which aborts construction.
      uploadSelect.addUploadListener(new TaskQueueUploadListener(ApplicationInstance.getActive().createTaskQueue(),new LicenseUploadListener(LicenseHelper.getLicenseManager())));
      }
    catch (TooManyListenersException e)
      {
      throw new IllegalStateException(e);
      }

    uploadRow.add(uploadSelect);
    }

  private void updateLicenseStatus() throws Exception
    {
    // Three outcomes: valid with an allowed database gives the OK status, valid with a database
    // that is not allowed names the database identifier, and not valid gives a plain message.
    if (LicenseHelper.hasValidLicense())
      {
      LicenseChecker licenseChecker = ServiceLocator.getService(LicenseChecker.class);
      if (!licenseChecker.isDatabaseAllowed())
        {
        String dbserver = BaseServer.getInstance().getDatabaseHelper().getIdentifier();
        setLicenseStatus(false, "Your license does not allow the used database server '" + dbserver + "'.");
        }
      else
        {
        setLicenseStatusOk();
        }
      }
    else
      {
      setLicenseStatus(false, "Not a valid license");
      }

    }

  private boolean mayEditLicense()
    {
    // Editing is allowed in two cases: running in the system context while the current license is
    // not valid, or a non-anonymous user whose unit holds the edit permission.
    return (SecurityContext.isSystem() && !((LicenseChecker)ServiceLocator.getService(LicenseChecker.class)).isLicenseValid())
            || (!UserContext.currentAnonymous() && SecurityUtils.hasPermission(UserContext.currentUser().getUnit(), PermissionConstants.LICENSE_MANAGEMENT_EDIT));
    }

  private RoundedGroupBox createLicenseStatusComponent()
    {
    RoundedGroupBox licenseStatusGroupBox = new RoundedGroupBox(KeywordConstants.LICENSE_STATUS.getLocalized());

    Row spaceRow = new Row();
    spaceRow.setInsets(InsetHelper.add(BORDER_INSETS, InsetHelper.DEFAULT_PROPERTIES_INSETS));
    spaceRow.add(validLabel = new DefaultLabel());
    
    // A one-space label separates the validity label from the expiry label in the same row.
    spaceRow.add(new DefaultLabel(" "));

    spaceRow.add(expiredLabel = new DefaultLabel());
    licenseStatusGroupBox.add(spaceRow);

    return licenseStatusGroupBox;
    }

  private void setLicenseStatus(boolean licenseValid, String message)
    {
    // Expiry is checked again on each call, so the check icon shows only when the license is valid
    // and its update time has not expired; a valid license with expired updates gets the delete
    // icon plus the expiry note.
    boolean expired = isUpdateExpiredAndNeedsUpdate();
    validLabel.setIcon(licenseValid && !expired ? RicliImages.SYMBOL_CHECKED.getImage() : RicliImages.ICON_DELETE_SMALL.getImage());
    validLabel.setText(message);

    // The expiry note appears only while a license is installed, so without a license only the
    // main message shows.
    if (expired && LicenseHelper.getLicenseManager().hasLicense())
      {
      expiredLabel.setText("But the update time has expired.");
      }
    else
      {
      expiredLabel.setText("");
      }
    }

  private boolean isUpdateExpiredAndNeedsUpdate()
    {
    // checkLicenseForUpdate returning false counts as expired, hence the negation.
    return !((LicenseChecker)ServiceLocator.getService(LicenseChecker.class)).checkLicenseForUpdate();
    }

  private void setLicenseStatusOk()
    {
    setLicenseStatus(true, KeywordConstants.LICENSE_PANEL_VALID.getLocalized());
    }


  private void updateLicenseContent() throws Exception
    {
    LicenseManager licenseManager = LicenseHelper.getLicenseManager();
    
    // verify may throw; the visibility is then left unchanged and the caller handles the
    // exception.
    licenseContentPanel.setLicenseContent(licenseManager.verify());
    // Details are visible only to viewers allowed by mayViewLicenseContent, and only while a
    // license is installed.
    licenseContentPanel.setVisible(mayViewLicenseContent() && licenseManager.hasLicense());
    }

  private boolean mayViewLicenseContent()
    {
    // Because && binds tighter than ||, this reads: system context, or a non-anonymous user whose
    // unit holds the view permission.
    return SecurityContext.isSystem() || !UserContext.currentAnonymous() && SecurityUtils.hasPermission(UserContext.currentUser().getUnit(), PermissionConstants.LICENSE_MANAGEMENT_VIEW);
    }

  //Private
  private final class LicenseUploadListener extends UploadAdapter
    {
    private final LicenseManager manager;
    /**
     * Stored when the upload starts so the failure message can name the file; it stays null if a
     * failure arrives before any start event.
     */
    private String fileName;

    /**
     * Constructor.
     *
     * @param manager
     */
    private LicenseUploadListener(LicenseManager manager)
      {
      this.manager = manager;
      }

    public void fileUploadStarted(UploadStartEvent event)
      {
      fileName = event.getFileName();
      }

    public void fileUploadFinished(UploadFinishEvent event)
      {
      InputStream licenseIn = event.getInputStream();
      try
        {
        // The upload is copied to a temporary file before install; the inner finally closes the
        // output stream and deletes the file whether or not the install succeeds.
        File licenseFile = File.createTempFile("workplace_license", null);
        FileOutputStream licenseOut = null;
        try
          {
          licenseOut = new FileOutputStream(licenseFile);
          IOUtils.copy(licenseIn, licenseOut);

          // Try to install the license.
          if (privileged)
            {
            installLicensePrivileged(licenseFile);
            }
          else
            {
            installLicense(licenseFile);
            }
          }
        finally
          {
          IOUtils.closeQuietly(licenseOut);
          licenseFile.delete();
          }
        }
      catch (LicenseContentException e)
        {
        // License content errors show their own message, while any other failure, including the
        // SecurityException from installLicense, shows a generic message; both clear the details
        // panel.
        logger.error(e, e);
        setLicenseStatus(false, e.getMessage());
        licenseContentPanel.clearFields();
        }
      catch (Exception e)
        {
        logger.error(e, e);
        // Unable to install license.
        setLicenseStatus(false, "Not a valid license file");
        licenseContentPanel.clearFields();
        }
      finally
        {
        // The uploaded input stream is closed in every case.
        IOUtils.closeQuietly(licenseIn);
        }
      }

    /**
     * Does the same as installLicense; the Privileged annotation is the only difference, and this
     * path is taken when runPrivileged was called.
     */
    @Privileged
    private void installLicensePrivileged(File licenseFile) throws Exception
      {
      installLicense(licenseFile);
      }

    private void installLicense(File licenseFile) throws Exception
      {
      // The permission check runs before install, so a refused caller leaves the installed license
      // unchanged.
      if (!mayEditLicense())
        {
        throw new SecurityException("Not allowed to install a license");
        }
      manager.install(licenseFile);
      // Expiry is read after install but before the license cache reset; if expired, the bootstrap
      // servlet restarts before the details and status refresh.
      boolean expired = isUpdateExpiredAndNeedsUpdate();
      BaseServer.resetLicenseCache();
      if (expired)
        {
        WisBootstrapServlet.getInstance().restart();
        }

      updateLicenseContent();
      updateLicenseStatus();
      }

    public void fileUploadFailed(UploadFailEvent event)
      {
      // Shows a modal notification naming the uploaded file; it is disposed when closed and is
      // added to the active application's default window.
      String title = KeywordConstants.LICENSE_PANEL_UPLOAD_FAILED.getLocalized();
      String message = KeywordConstants.LICENSE_PANEL_UPLOAD_FAILED_BODY.getLocalized(fileName);
      MessageWindow window = new NotificationMessage(title, message).getWindow();
      window.setDefaultCloseOperation(WindowPane.DISPOSE_ON_CLOSE);
      window.setModal(true);
      ApplicationInstance.getActive().getDefaultWindow().getContent().add(window);
      }
    }
  }//LicenseInstallPanel
