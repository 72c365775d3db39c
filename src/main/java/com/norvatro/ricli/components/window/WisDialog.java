/*
 * Builds a modal dialog split vertically into a fixed-height button bar at the bottom and a
 * content pane above. Callers fill the content pane through setContents and append buttons through
 * setButtons. Every button shares one layout object, and setHorizontalButtonAlignment sets its
 * horizontal alignment, which is trailing by default.
 */
package com.norvatro.ricli.components.window;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.ExtentHelper;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.SplitPane;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.app.layout.SplitPaneLayoutData;

public class WisDialog extends WisWindow {

    private Row buttonRow;

    private RowLayoutData buttonLayout;
    
    private ContentPane contentPane;

    public WisDialog() {
        setModal(true);

        // With bottom-to-top orientation, the first child added is the bottom pane and is sized to
        // the button bar height. So the button row must be added before the content pane.
        SplitPane mainSplitPane = new SplitPane(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP,
                ExtentHelper.BUTTON_BAR_HEIGHT);

        buttonRow = new Row();
        buttonRow.setAlignment(Alignment.ALIGN_CENTER);
        buttonRow.setCellSpacing(new Extent(2));
        
        SplitPaneLayoutData buttonRowLayout = new SplitPaneLayoutData();
        buttonRowLayout.setAlignment(new Alignment(Alignment.DEFAULT, Alignment.CENTER));
        buttonRow.setLayoutData(buttonRowLayout);
        
        buttonRow.setInsets(new Insets(0, 6, 0, 5));
        mainSplitPane.add(buttonRow);

        SplitPaneLayoutData contentsLayoutData = new SplitPaneLayoutData();
        contentsLayoutData.setInsets(new Insets(5));
        buttonLayout = new RowLayoutData();

        setHorizontalButtonAlignment(Alignment.TRAILING);

        contentPane = new ContentPane();
        contentPane.setInsets(new Insets(5));
        mainSplitPane.add(contentPane);
        
        add(mainSplitPane);
    }

    public void setContents(Component contents) {
        // Any previous contents are removed first, so the pane holds exactly one component.
        contentPane.removeAll();
        contentPane.add(contents);
    }
    
    public void setHorizontalButtonAlignment(int alignment) {
        // The vertical part is always centred, and only the horizontal part follows the argument.
        buttonLayout.setAlignment(new Alignment(alignment, Alignment.CENTER));
    }

    public void setButtons(Button[] buttons, Button selectedButton) {
        int focus = 0;
        for (Button button : buttons) {
            button.setLayoutData(buttonLayout);
            button.setFocusTraversalParticipant(true);
            // Buttons are appended to whatever the row already holds, so a second call adds to the
            // existing buttons.
            buttonRow.add(button);
        }

        if (selectedButton != null) {
            // A null selected button leaves the focus unchanged.
            RicliApp.getActive().setFocusedComponent(selectedButton);
        }
    }

}
