/*
 * Action that cycles the file list through the ViewMode values, plus one action per mode for
 * choosing list, details or icons directly. Both paths end in syncViewModeButton, which copies the
 * chosen mode's icon onto this action and tells the ControlBar which mode action is current. The
 * map is a LinkedHashMap, so getViewActions returns the actions in insertion order: list, details,
 * icons.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.actions;

import com.norvatro.assistant.ui.AssistantImages.AssistantImage;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.filesystem.api.FilesystemUIComponentBuilder.ViewMode;
import com.norvatro.assistant.ui.filesystem.dialog.general.DefaultFileList;
import com.norvatro.assistant.ui.filesystem.dialog.general.view.ControlBar;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;

public class SwitchFileListViewAction extends DefaultAction {
    
    private Map<ViewMode, DefaultAction> viewActions = new LinkedHashMap<ViewMode, DefaultAction>();
    private final DefaultFileList fileList;
    private final ControlBar bar;
    
    public SwitchFileListViewAction(DefaultFileList list, final ControlBar bar) {
        super("filedialog.switchView", "filedialog.switchView", null);
        
        this.fileList = list;
        this.bar = bar;
        
        // Each direct action sets the mode and then syncs, so the cycling button shows the icon of
        // a mode picked directly.
        this.viewActions.put(ViewMode.LIST, new DefaultAction("filedialog.view.list", AssistantImage.FILE_DIALOG_FOLDER_VIEW_LIST) {
            @Override
            public void actionPerformed(ActionEvent e) {
                fileList.setViewMode(ViewMode.LIST);
                syncViewModeButton(ViewMode.LIST);
            }
        });
        
        this.viewActions.put(ViewMode.DETAILS, new DefaultAction("filedialog.view.details", AssistantImage.FILE_DIALOG_FOLDER_VIEW_DETAILS) {
            @Override
            public void actionPerformed(ActionEvent e) {
                fileList.setViewMode(ViewMode.DETAILS);
                syncViewModeButton(ViewMode.DETAILS);
            }
        });
        
        this.viewActions.put(ViewMode.ICONS, new DefaultAction("filedialog.view.tiles", AssistantImage.FILE_DIALOG_FOLDER_VIEW_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                fileList.setViewMode(ViewMode.ICONS);
                syncViewModeButton(ViewMode.ICONS);
            }
        });
    }
    
    public Collection<DefaultAction> getViewActions() {
        return viewActions.values();
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Index of the current mode plus one; if the current mode is not found, indexOf gives -1
        // and the cycle starts at the first constant.
        int current = Arrays.asList(ViewMode.values()).indexOf(fileList.getViewMode()) + 1;
        
        // Wraps around: when the current mode is the last constant, the index equals the length
        // and resets to 0.
        if (current == ViewMode.values().length) {
            current = 0;
        }
        
        ViewMode viewMode = ViewMode.values()[current];
        fileList.setViewMode(viewMode);
        syncViewModeButton(viewMode);
    }
    
    /**
     * viewMode must be one of the three modes put in the constructor, since the looked-up action
     * is used without a null check.
     */
    public void syncViewModeButton(ViewMode viewMode) {
        Action currentAction = viewActions.get(viewMode);
        
        // Shows the chosen mode's icon on the cycling button.
        this.putValue(Action.SMALL_ICON, currentAction.getValue(Action.SMALL_ICON));
        
        bar.setCurrentViewAction(currentAction);
    }
}
