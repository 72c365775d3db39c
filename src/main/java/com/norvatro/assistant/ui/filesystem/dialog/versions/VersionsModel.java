/*
 * Table model behind the version list, with the list-view extras for icons, display text and
 * tooltips. The constructor copies the file's versions and sorts them by number from highest to
 * lowest, so versions 1, 3 and 2 become rows for 3, 2 and 1. Four fixed columns cover version,
 * published date, creator and size. getValueAt returns the number and date as objects, while
 * getDisplayValue turns them into text; size is formatted text in both. The list is never re-read
 * after construction, so a refresh means building a new model.
 */
package com.norvatro.assistant.ui.filesystem.dialog.versions;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.osgi.localization.IMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.ListViewModel;

public class VersionsModel extends AbstractTableModel implements ListViewModel {

    /**
     * These indexes must match the switch cases below and the count of 4 returned by
     * getColumnCount.
     */
    private static final int COLUMN_VERSION = 0;
    private static final int COLUMN_PUBLISHED = 1;
    private static final int COLUMN_PUBLISHED_BY = 2;
    private static final int COLUMN_SIZE = 3;

    private List<FileContentVersion> versions;
    private ImageIcon smallImage = new ImageIcon(
            AssistantImages.AssistantImage.FILE_DIALOG_FILE_VERSIONS_ICON.getImage());
    private IMessages messages = ApplicationContext.getMessages("filedialog.versions.columns");

    public VersionsModel(FileSystemFileObject file) throws FileSystemException {
        // The versions are copied into a new list, so sorting it leaves the collection from
        // getVersions untouched.
        versions = new ArrayList<FileContentVersion>(file.getVersions());
        Collections.sort(versions, new Comparator<FileContentVersion>() {
            public int compare(FileContentVersion o1, FileContentVersion o2) {
                // Comparing o2 to o1 reverses the natural order, giving descending version
                // numbers.
                return o2.getNumber().compareTo(o1.getNumber());
            }
        });
    }

    /**
     * No range check here: an index outside 0 to size minus 1 fails inside List.get.
     */
    public FileContentVersion getVersion(int rowIndex) {
        return versions.get(rowIndex);
    }

    public String getDisplayValue(int rowIndex, int columnIndex) {
        // Valid rows run from 0 to size minus 1; an empty model rejects every row index.
        if ((rowIndex >= versions.size()) || (rowIndex < 0)) {
            throw new IndexOutOfBoundsException("row index out of bounds: " + rowIndex);
        } else {
            final FileContentVersion version = versions.get(rowIndex);
            switch (columnIndex) {
            case COLUMN_VERSION:
                return version.getNumber().toString();
            case COLUMN_PUBLISHED:
                return ApplicationContext.formateDateTime(version.getCreationDate());
            case COLUMN_PUBLISHED_BY:
                return version.getCreator();
            case COLUMN_SIZE:
                return FileUtils.byteCountToDisplaySize(version.getSize());
            default:
                throw new IllegalArgumentException("Column " + columnIndex + " is not a valid column.");
            }
        }
    }

    /**
     * Only the small icon is supplied; every row uses the same versions icon.
     */
    public ImageIcon getLargeIcon(int row) {
        return null;
    }

    public ImageIcon getSmallIcon(int row) {
        return smallImage;
    }

    /**
     * The tooltip repeats the displayed text, so bad indexes throw the same exceptions as
     * getDisplayValue.
     */
    public String getToolTipText(int rowIndex, int columnIndex) {
        return getDisplayValue(rowIndex, columnIndex);
    }

    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
        case COLUMN_VERSION:
            return messages.getString("version");
        case COLUMN_PUBLISHED:
            return messages.getString("published");
        case COLUMN_PUBLISHED_BY:
            return messages.getString("published_by");
        case COLUMN_SIZE:
            return messages.getString("size");
        default:
            throw new IllegalArgumentException("Column " + column + " is not a valid column.");
        }
    }

    public int getRowCount() {
        return versions.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if ((rowIndex >= versions.size()) || (rowIndex < 0)) {
            throw new IndexOutOfBoundsException("row index out of bounds: " + rowIndex);
        } else {
            final FileContentVersion version = versions.get(rowIndex);
            switch (columnIndex) {
            case COLUMN_VERSION:
                return version.getNumber();
            case COLUMN_PUBLISHED:
                return version.getCreationDate();
            case COLUMN_PUBLISHED_BY:
                return version.getCreator();
            case COLUMN_SIZE:
                return FileUtils.byteCountToDisplaySize(version.getSize());
            default:
                throw new IllegalArgumentException("Column " + columnIndex + " is not a valid column.");
            }
        }
    }
}
