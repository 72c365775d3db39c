/*
 * Stacks the board's ControlBar above its DefaultFileList, each looked up from the board registry
 * under a null subname.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.view;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.ui.filesystem.dialog.general.DefaultFileList;

public class DefaultFileSelectionBoardRenderer implements BoardRenderer {

    @Override
    public void render(Board board) {
        board.setOpaque(false);
        CellConstraints cc = new CellConstraints();
        // One column filling the width; the rows are the bar at preferred height, a related gap,
        // and the list taking all remaining height.
        FormLayout layout = new FormLayout("f:d:g", "p, $rg, f:d:g");
        PanelBuilder builder = new PanelBuilder(layout, board);
        builder.getPanel().setOpaque(false);
        builder.add(board.get(ControlBar.class), cc.xy(1,1));
        builder.add(board.get(DefaultFileList.class), cc.xy(1,3));
    }
}
