/*
 * A two-column table model, with the workspace name and its last-opened date, over an ordered list
 * of workspaces, plus a map from each workspace to its personal info. It also supplies the
 * ListViewModel display text, tooltips and icons. The shown code only appends rows at the end, and
 * each append fires an insert event for that single row. Map lookups and row searches depend on
 * Workspace's equals and hashCode. The visit column is returned as a Calendar by getValueAt and as
 * formatted text by getDisplayValue.
 */
package com.norvatro.assistant.ui.main.items.workspaces;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.ws.PersonalWorkspaceInfo;
import com.norvatro.assistant.comm.ws.Workspace;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.osgi.localization.IMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.ListViewModel;

public class WorkspacesListViewModel extends AbstractTableModel implements ListViewModel {

    /**
     * Column indices for the name and last-opened columns; getColumnCount returns 2 to match them.
     */
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_VISIT = 1;

    private List<Workspace> workspaces = new ArrayList<>();
    /**
     * Personal info keyed by workspace; a missing key and a stored null are both read as "no
     * info", which leaves the visit cell empty.
     */
    private Map<Workspace, PersonalWorkspaceInfo> data = new HashMap<>();

    private ImageIcon iconWorkspaceLarge;
    private ImageIcon iconWorkspaceStartLarge;
    private ImageIcon iconWorkspace;
    private ImageIcon iconWorkspaceStart;

    public WorkspacesListViewModel(List<Workspace> workspaces) {
        iconWorkspaceLarge = new ImageIcon(AssistantImages.AssistantImage.WORKSPACE_LARGE.getImage());
        iconWorkspaceStartLarge = new ImageIcon(AssistantImages.AssistantImage.WORKSPACE_START_LARGE.getImage());
        iconWorkspace = new ImageIcon(AssistantImages.AssistantImage.WORKSPACE.getImage());
        iconWorkspaceStart = new ImageIcon(AssistantImages.AssistantImage.WORKSPACE_START.getImage());
        this.workspaces.addAll(workspaces);
    }

    public WorkspacesListViewModel() {
        iconWorkspaceLarge = new ImageIcon(AssistantImages.AssistantImage.WORKSPACE_LARGE.getImage());
        iconWorkspaceStartLarge = new ImageIcon(AssistantImages.AssistantImage.WORKSPACE_START_LARGE.getImage());
        iconWorkspace = new ImageIcon(AssistantImages.AssistantImage.WORKSPACE.getImage());
        iconWorkspaceStart = new ImageIcon(AssistantImages.AssistantImage.WORKSPACE_START.getImage());
    }

    /**
     * Stores or replaces the info and reports that the visit cell in that workspace's row changed,
     * so the row is redrawn with the new date.
     */
    public void setPersonalWorkspaceInfo(Workspace space, PersonalWorkspaceInfo info) {
        data.put(space, info);
        fireTableCellUpdated(workspaces.indexOf(space), COLUMN_VISIT);
    }

    public PersonalWorkspaceInfo getPersonalWorkspaceInfo(Workspace space) {
        return data.get(space);
    }

    /**
     * The new row is always the last one, so the insert event covers just that index; adding a
     * third workspace fires rows 2 to 2.
     */
    public void addWorkspace(Workspace space, PersonalWorkspaceInfo info) {
        workspaces.add(space);
        data.put(space, info);
        fireTableRowsInserted(workspaces.size() - 1, workspaces.size() - 1);
    }

    public void addWorkspace(Workspace space) {
        workspaces.add(space);
        fireTableRowsInserted(workspaces.size() - 1, workspaces.size() - 1);
    }

    public Workspace getWorkspace(int rowIndex) {
        return workspaces.get(rowIndex);
    }

    /**
     * Gives the model index of the workspace, or -1 when the list does not contain it.
     */
    public int getRowIndex(Workspace space) {
        return workspaces.indexOf(space);
    }

    /**
     * The same bounds and column checks as getValueAt, but the visit date becomes text in the
     * default locale's date-and-time style, or an empty string when it is unknown.
     */
    public String getDisplayValue(int rowIndex, int columnIndex) {
        if ((rowIndex >= workspaces.size()) || (rowIndex < 0)) {
            throw new IndexOutOfBoundsException("row index out of bounds: " + rowIndex);
        }

        Workspace workspace = workspaces.get(rowIndex);
        if (COLUMN_NAME == columnIndex) {
            return workspace.getName();
        } else if (COLUMN_VISIT == columnIndex) {
            PersonalWorkspaceInfo info = data.get(workspace);
            if ((info != null) && (info.getLastOpened() != null)) {
                return DateFormat.getDateTimeInstance().format(info.getLastOpened().getTime());
            } else {
                return "";
            }
        } else {
            throw new IndexOutOfBoundsException("column index out of bounds: " + columnIndex);
        }
    }

    /**
     * A start workspace gets the start variant of the icon and any other workspace gets the plain
     * one; the large pair is used by the details header.
     */
    public ImageIcon getLargeIcon(int rowIndex) {
        Workspace workspace = getWorkspace(rowIndex);
        return workspace.isStartSpace() ? iconWorkspaceStartLarge : iconWorkspaceLarge;
    }

    public ImageIcon getSmallIcon(int rowIndex) {
        Workspace workspace = getWorkspace(rowIndex);
        return workspace.isStartSpace() ? iconWorkspaceStart : iconWorkspace;
    }

    @Override 
    public String getToolTipText(int rowIndex, int columnIndex) {
            return getDisplayValue(rowIndex, columnIndex);
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Column captions come from the localized list messages and are looked up on every call.
        IMessages messages = ApplicationContext.getMessages("application.section.workspaces.my.list");
        if (COLUMN_NAME == columnIndex) {
            return messages.getString("name");
        } else if (COLUMN_VISIT == columnIndex) {
            return messages.getString("lastopened");
        } else {
            throw new IndexOutOfBoundsException("column index out of bounds: " + columnIndex);
        }
    }

    @Override
    public int getRowCount() {
        return workspaces.size();
    }

    /**
     * The visit column returns the Calendar itself, or null when unknown, rather than text; the
     * display text comes from getDisplayValue.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if ((rowIndex >= workspaces.size()) || (rowIndex < 0)) {
            throw new IndexOutOfBoundsException("row index out of bounds: " + rowIndex);
        }

        Workspace workspace = workspaces.get(rowIndex);
        if (COLUMN_NAME == columnIndex) {
            return workspace.getName();
        } else if (COLUMN_VISIT == columnIndex) {
            PersonalWorkspaceInfo info = data.get(workspace);
            if ((info != null) && (info.getLastOpened() != null)) {
                return info.getLastOpened();
            } else {
                return null;
            }
        } else {
            throw new IndexOutOfBoundsException("column index out of bounds: " + columnIndex);
        }
    }

}
