/*
 * Shows the details of one locked file in a titled Swing panel. A header holds the name, type and
 * size, and a two-column grid pairs working-copy facts on the left with server-side facts on the
 * right. setFile stores the file object and optional working copy, clears the labels and starts a
 * SwingWorker: its background step gathers all texts into a DetailInfo, and done() writes them to
 * the labels on the event thread. Local details come from the working copy and the metadata
 * service; remote ones come from the locking web service and the file object's published version.
 * Showing a new file cancels the previous worker so that its result is dropped.
 */
package com.norvatro.assistant.ui.lockmngt;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.ws.FileSystemLockingService;
import com.norvatro.assistant.comm.ws.FileSystemObjectLock;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;
import com.norvatro.assistant.filesystem.store.local.api.LocalFile;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.Fonts;

import java.awt.Font;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.CancellationException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.xml.rpc.ServiceException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

public class LockDetailPanel extends JPanel
{
    private static final Logger logger = Logger.getLogger(LockDetailPanel.class);

    private DialogHelper dialogHelper = ServiceLocator.getService(DialogHelper.class);
    /**
     * Working copy of the current file, or null when the file has no local copy; getDetails reads
     * it on the worker thread.
     */
    private LocalFile workingCopy;
    /**
     * Server-side file object of the current file; it may be null when only a working copy is
     * given, and then the remote rows stay empty.
     */
    private FileSystemFileObject fsfo;
    private ResourceBundle bundle = ApplicationContext.getResourceBundle();

    private JLabel fileName;
    private JLabel fileTypeAndSize;
    private JLabel inUseSince;
    private JLabel lockedSince;
    private JLabel dateModified;
    private JLabel datePublished;
    private JLabel localVersion;
    private JLabel publishedVersion;
    private JLabel status;
    private JLabel remotePath;
    private final ApplicationContext context;
    /**
     * Worker loading details for the file last passed to setFile; it is replaced on each call and
     * cancelled first if it is still running.
     */
    private SwingWorker<DetailInfo, Void> worker;

    /**
     * Row headers whose text or visibility updateComponents changes per file and clearComponents
     * restores.
     */
    private JLabel localInUseSinceHeader;
    private JLabel localLastModifiedHeader;
    private JLabel localVersionHeader;
    private JLabel localStatusHeader;

    public LockDetailPanel(ApplicationContext context)
    {
        this.context = context;
        setOpaque(false);
        initComponents();
    }

    public void setFile(FileSystemFileObject fsfo, LocalFile file)
    {
        updateComponents(fsfo, file);
    }

    /**
     * Holder of the texts shown in the labels, filled off the event thread by getDetails; a null
     * field tells updateComponents to use a fallback or hide the row instead of showing a value.
     */
    protected class DetailInfo
    {
        protected String name;
        protected String displaySize;
        protected String type;
        protected String inUseSinceText;
        protected String dateModifiedText;
        protected String localVersionText;
        protected String statusText;
        protected String lockedSinceText;
        protected String datePublishedText;
        protected String publishedVersionText;
        protected String remotePathText;
    }

    /**
     * Runs on the worker thread. Local fields are filled only when there is a working copy;
     * otherwise only the name and the type (in the user's language) come from the file object, and
     * the local texts stay null. Remote fields are added in both cases.
     */
    private DetailInfo getDetails() throws RemoteException, ServiceException
    {
        // Reads the field once so the null check and the use see the same reference even if
        // setFile replaces it meanwhile.
        final LocalFile workingCopy = this.workingCopy;
        DetailInfo info = new DetailInfo();

        if (workingCopy != null)
        {
            getLocalDetails(workingCopy, info);
        }
        else
        {
            info.name = fsfo.getName();
            info.type = fsfo.getFileType().getDescription(new Locale(context.getUser().getLanguage()));
        }

        getRemoteDetails(fsfo, info);
        return info;
    }

    /**
     * Fills name, size, type, in-use time, modification time, local version and open status from
     * the working copy and its file object's metadata. Missing metadata gives an empty in-use text
     * and the not-opened status, and a failing lastModified gives the unknown text instead of
     * aborting the load.
     */
    private void getLocalDetails(LocalFile workingCopy, DetailInfo info)
    {
        FileSystemFileObject file = workingCopy.getFileObject();

        info.name = file.getName();
        info.displaySize = FileUtils.byteCountToDisplaySize(workingCopy.length());
        info.type = file.getFileType().getDescription(new Locale(context.getUser().getLanguage()));

        long lockTime = getLockTime(file);
        // Zero, which is also returned when no metadata is available, is shown as empty text
        // rather than as the date of time zero.
        if (lockTime == 0)
        {
            info.inUseSinceText = "";
        }
        else
        {
            info.inUseSinceText = formatDate(new Date(lockTime));
        }

        try
        {
            info.dateModifiedText = formatDate(new Date(workingCopy.lastModified()));
        }
        catch (Exception e)
        {
            info.dateModifiedText = bundle.getString("general.unknown");
            if (logger.isDebugEnabled())
            {
                logger.debug(e, e);
            }
        }

        info.localVersionText = LockStringRepresentationHelper.getLockVersionInfo(workingCopy);

        // A non-null office id means the file is reported as opened; the id is passed as the first
        // MessageFormat argument of the opened-status message.
        String officeId = getOfficeId(file);
        if (officeId == null)
        {
            info.statusText = bundle.getString("dialog.lockmgt.details.local.status.notOpened");
        }
        else
        {
            info.statusText = MessageFormat.format(bundle.getString("dialog.lockmgt.details.local.status.opened"), officeId);
        }
    }

    private long getLockTime(FileSystemFileObject file)
    {
        MetaData metaData = getMetaData(file);
        if (metaData == null)
            return 0;

        return metaData.getLockTime();
    }

    private String getOfficeId(FileSystemFileObject file)
    {
        MetaData metaData = getMetaData(file);
        if (metaData == null)
            return null;

        return metaData.getOfficeId();
    }

    /**
     * Looks up the metadata service on each call, and on FileSystemException logs a warning and
     * returns null; getLockTime and getOfficeId turn that null into 0 and null, and each calls
     * this, so metadata is fetched twice per load.
     */
    private MetaData getMetaData(FileSystemFileObject file)
    {
        try
        {
            MetaDataService metaDataService = ServiceLocator.getService(MetaDataService.class);
            return metaDataService.getMetaData(file);
        }
        catch(FileSystemException e)
        {
            logger.warn("error while retrieving meta data for file: " + file.getPath(), e);
            return null;
        }
    }

    /**
     * Fills the remote lock, published version and remote path texts. Only the first lock returned
     * by the locking service is shown, as date, a bar, then owner. An empty array gives empty
     * text, and a FileSystemException from either lookup gives the unknown text for the affected
     * rows. RemoteException and ServiceException propagate to the worker and surface in done().
     */
    protected void getRemoteDetails(FileSystemFileObject fsfo, DetailInfo info) throws RemoteException, ServiceException
    {
        // Without a remote file object the remote rows stay empty.
        if (fsfo == null)
        {
            return;
        }

        FileSystemLockingService lockingService = Assistant.getInstance().getWebServiceLocator().getFileSystemLockingService();

        try
        {
            // The locking service is keyed by the numeric form of the file identifier, so the
            // identifier must parse as an int.
            FileSystemObjectLock[] locks = lockingService.getFileLocks(Integer.parseInt(fsfo.getIdentifier()));

            if (locks.length == 0)
            {
                info.lockedSinceText = "";
            }
            else
            {
                Calendar remoteLockCreationDate = locks[0].getCreationDate();
                String lockCreationDateStr = "";
                // A lock without a creation date still shows its owner after the separator.
                if (remoteLockCreationDate != null)
                {
                    lockCreationDateStr = formatDate(remoteLockCreationDate.getTime());
                }
                info.lockedSinceText = lockCreationDateStr + " | " + locks[0].getOwner();

            }
        }
        catch (FileSystemException e)
        {
            info.lockedSinceText = bundle.getString("general.unknown");
            if (logger.isDebugEnabled())
            {
                logger.debug(e, e);
            }
        }

        try
        {
            FileContentVersion version = fsfo.getPublishedVersion();
            Date publishDate = version.getCreationDate();
            String publisher = version.getCreator();
            String publishDateStr = formatDate(publishDate);
            info.datePublishedText = publishDateStr + " | " + publisher;
            info.publishedVersionText = version.getNumber().toString();
        }
        catch (FileSystemException e)
        {
            info.datePublishedText = bundle.getString("general.unknown");
            info.publishedVersionText = bundle.getString("general.unknown");
            if (logger.isDebugEnabled())
            {
                logger.debug(e, e);
            }
        }

        info.remotePathText = fsfo.getParent().getPath();
    }


    /**
     * Runs on the event thread from done(). It first resets headers and visibility, then maps null
     * fields to fallbacks. No in-use text relabels that row as locked-since and repeats the remote
     * lock text. No modification date or local version hides those rows, and no status shows the
     * no-working-copy message.
     */
    private void updateComponents(final DetailInfo details)
    {
        // Needed because the previous file may have hidden rows or renamed the in-use header.
        clearComponents();

        fileName.setText(details.name);

        // Size is only known for a working copy, so remote-only files show the type alone.
        if (details.displaySize == null)
        {
            fileTypeAndSize.setText(details.type);
        }
        else
        {
            fileTypeAndSize.setText(details.type + " | " + details.displaySize);
        }

        if(details.inUseSinceText != null)
        {
            inUseSince.setText(details.inUseSinceText);
        }
        else
        {
            localInUseSinceHeader.setText(bundle.getString("dialog.lockmgt.details.local.lockedSince"));
            inUseSince.setText(details.lockedSinceText);
        }

        if(details.dateModifiedText != null)
        {
            dateModified.setText(details.dateModifiedText);
        }
        else
        {
            localLastModifiedHeader.setVisible(false);
            dateModified.setVisible(false);
        }

        if(details.localVersionText != null)
        {
            localVersion.setText(details.localVersionText);
        }
        else
        {
            localVersionHeader.setVisible(false);
            localVersion.setVisible(false);
        }

        if(details.statusText != null)
        {
            status.setText(details.statusText);
        }
        else
        {
            status.setText(bundle.getString("dialog.lockmgt.details.local.noWorkingCopy"));
        }

        // Remote rows are set without checks; for a local-only file these texts are null and the
        // labels show nothing.
        lockedSince.setText(details.lockedSinceText);
        datePublished.setText(details.datePublishedText);
        publishedVersion.setText(details.publishedVersionText);
        remotePath.setText(details.remotePathText);
    }

    /**
     * Entry point behind setFile. It cancels any running worker before replacing the fields, so
     * the old worker's done() gets a CancellationException from get() and leaves the labels alone.
     * With neither a file object nor a working copy, the panel simply stays cleared.
     */
    private void updateComponents(FileSystemFileObject fsfo, LocalFile newWorkingCopy)
    {
        try
        {
            if (worker != null && !worker.isDone())
            {
                worker.cancel(true);
            }

            workingCopy = newWorkingCopy;
            this.fsfo = fsfo;
            // Blanks the previous file's data while the new worker is loading.
            clearComponents();

            if (fsfo == null && workingCopy == null)
            {
                return;
            }

            worker = new SwingWorker<DetailInfo, Void>()
            {
                @Override
                protected DetailInfo doInBackground() throws Exception
                {
                    return getDetails();
                }

                // Called on the event thread once the background step ends normally, with an
                // exception, or by cancellation.
                protected void done()
                {
                    DetailInfo detailInfo;
                    try
                    {
                        detailInfo = get();
                        updateComponents(detailInfo);
                    }
                    catch (CancellationException e)
                    {
                        if (logger.isDebugEnabled())
                        {
                            logger.debug(e.getMessage(), e);
                        }
                    }
                    catch (Exception e)
                    {
                        // Failures from the background step arrive from get() wrapped in an
                        // exception; they are logged and reported to the user in an error dialog.
                        logger.error(e.getMessage(), e);
                        dialogHelper.showError(e);
                    }
                }
            };

            worker.execute();
        }
        catch (Throwable e)
        {
            // Any throwable, checked ones included, is rethrown as it is, even though this method
            // declares none.
            throw wrap(e);
        }
    }

    // Formats date and time with the seconds part removed
    private String formatDate(Date date)
    {
        // FieldPosition records where the default locale's date-time format put the seconds: for
        // 3:07:42 PM it spans 42, which is deleted, and the colon before it goes too, leaving 3:07
        // PM. If a format has no seconds field, the span stays 0 to 0, so nothing is deleted and
        // the colon check is skipped.
        FieldPosition secondPosition = new FieldPosition(DateFormat.SECOND_FIELD);
        StringBuffer sb = new StringBuffer();
        DateFormat.getDateTimeInstance().format(date, sb, secondPosition);
        sb.delete(secondPosition.getBeginIndex(), secondPosition.getEndIndex());
        if(secondPosition.getBeginIndex() > 0
           && sb.charAt(secondPosition.getBeginIndex()-1) == ':')
        {
            sb.delete(secondPosition.getBeginIndex()-1, secondPosition.getBeginIndex());
        }
        return sb.toString();
    }

    /**
     * Resets every value label and restores the header texts and row visibility that
     * updateComponents may have changed.
     */
    private void clearComponents()
    {
        fileName.setText("");
        fileTypeAndSize.setText(" ");
        inUseSince.setText("");
        lockedSince.setText("");
        dateModified.setText("");
        datePublished.setText("");
        localVersion.setText("");
        publishedVersion.setText("");
        status.setText("");
        remotePath.setText("");

        localInUseSinceHeader.setText(bundle.getString("dialog.lockmgt.details.local.inUseSince"));
        localLastModifiedHeader.setVisible(true);
        dateModified.setVisible(true);
        localVersionHeader.setVisible(true);
        localVersion.setVisible(true);
        localStatusHeader.setText(bundle.getString("dialog.lockmgt.details.local.status"));
    }

    /**
     * Stacks the general section above the specific section in one growing column, separated by a
     * paragraph gap; nextLine(2) steps over the gap row.
     */
    private void initComponents()
    {

        TitledBorder detailsTitle = BorderFactory.createTitledBorder(bundle.getString("dialog.lockmgt.details.title"));
        Border border = BorderFactory.createCompoundBorder(detailsTitle, Borders.DLU2_BORDER);
        setBorder(border);

        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(), this);
        builder.setOpaque(false);
        builder.appendColumn("f:p:g");
        builder.appendRow("f:d");
        builder.add(createGeneralDetailsSection());

        builder.appendParagraphGapRow();
        builder.appendRow("f:d");
        builder.nextLine(2);

        builder.add(createSpecificDetailsSection());
    }

    /**
     * Builds a file name row with a bold value label, then a second row that puts the type and
     * size label in the value column under the name, without a row label; nextRow(2) skips the
     * related gap row.
     */
    private JComponent createGeneralDetailsSection()
    {
        FormLayout layout = new FormLayout();
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, bundle);
        builder.setOpaque(false);
        builder.appendColumn("pref");
        builder.appendRelatedComponentsGapColumn();
        builder.appendColumn("fill:pref:grow");
        fileName = buildLabel();
        fileName.setFont(fileName.getFont().deriveFont(Font.BOLD));
        fileTypeAndSize = buildLabel(" ");

        builder.appendI15d("filedialog.filename", fileName);
        builder.appendRelatedComponentsGapRow();
        builder.appendRow("d");
        builder.nextRow(2);

        builder.setColumn(3);
        builder.add(fileTypeAndSize);

        return builder.getPanel();
    }

    /**
     * Uses four columns: local header and value, then remote header and value. Each appendI15d
     * adds a header and value pair, and the builder wraps after the fourth column, so each row
     * pairs a local fact with a remote one; each of the two titles spans three columns.
     */
    private JComponent createSpecificDetailsSection()
    {
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(), bundle);
        builder.setOpaque(false);
        builder.appendColumn("p:none");
        builder.appendRelatedComponentsGapColumn();
        builder.appendColumn("40dlu:g(0.5)");
        builder.appendUnrelatedComponentsGapColumn();
        builder.appendColumn("p:none");
        builder.appendRelatedComponentsGapColumn();
        builder.appendColumn("60dlu:g");

        JLabel workingCopyTitle = new JLabel(bundle.getString("dialog.lockmgt.details.local.title"));
        workingCopyTitle.setFont(Fonts.BOLD_FONT);
        builder.append(workingCopyTitle, 3);

        JLabel remoteTitle = new JLabel(bundle.getString("dialog.lockmgt.details.remote.title"));
        remoteTitle.setFont(Fonts.BOLD_FONT);
        builder.append(remoteTitle, 3);

        inUseSince = buildLabel();
        lockedSince = buildLabel();
        dateModified = buildLabel();
        datePublished = buildLabel();
        localVersion = buildLabel();
        publishedVersion = buildLabel();
        status = buildLabel();
        remotePath = buildLabel();

        // The header gets its text from clearComponents, since updateComponents switches it
        // between in-use-since and locked-since.
        localInUseSinceHeader = builder.appendI15d("", inUseSince);
        builder.appendI15d("dialog.lockmgt.details.remote.lockedSince", lockedSince);
        localLastModifiedHeader = builder.appendI15d("dialog.lockmgt.details.local.lastModification", dateModified);
        builder.appendI15d("dialog.lockmgt.details.remote.datePublished", datePublished);
        localVersionHeader = builder.appendI15d("dialog.lockmgt.details.local.version", localVersion);
        builder.appendI15d("dialog.lockmgt.details.remote.version", publishedVersion);
        localStatusHeader = builder.appendI15d("dialog.lockmgt.details.local.status", status);
        builder.appendI15d("dialog.lockmgt.details.remote.path", remotePath);

        return builder.getPanel();
    }

    /**
     * The label copies its text into its tooltip on every setText, so a value cut off by the
     * column width can still be read by hovering.
     */
    private JLabel buildLabel(String text)
    {
        JLabel label = new JLabel(text)
        {
            public void setText(String text)
            {
                super.setText(text);
                setToolTipText(text);
            }
        };
        label.setOpaque(false);
        return label;
    }

    private JLabel buildLabel()
    {
        return buildLabel(null);
    }

    // Rethrows the given throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException wrap(Throwable thrown) throws T
    {
        // The cast is unchecked and erased, so the original object is thrown; the RuntimeException
        // return type only lets callers write throw wrap(e) so the compiler sees that the path
        // ends.
        throw (T) thrown;
    }
}
