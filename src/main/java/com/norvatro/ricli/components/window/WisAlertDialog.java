/*
 * A modal dialog whose content area holds a single row with an optional icon on the left and the
 * message component after it, with its buttons centred.
 */
package com.norvatro.ricli.components.window;

import com.norvatro.echo.app.ImageIcon;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Component;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;

public class WisAlertDialog extends WisDialog {

    private Row informationRow;
    
    public WisAlertDialog() {
        informationRow = new Row();
        informationRow.setInsets(new Insets(5));
        setHorizontalButtonAlignment(Alignment.CENTER);
        // The base class's setContents places the row itself in the content pane, while the
        // override below only refills the row.
        super.setContents(informationRow);
    }
    
    @Override
    public void setContents(Component contents) {
        // Clearing the row also drops any icon, so the icon must be set after the contents.
        informationRow.removeAll();
        informationRow.add(contents);
    }
    
    public void setMessageIcon(ImageIcon icon) {
        // With an icon and contents in place, the row has two children and the icon is at index
        // zero. For example, [icon, text] loses the icon here before the new one is inserted.
        if (informationRow.getComponentCount() > 1) {
            informationRow.remove(0);
        }
        if (icon != null) {
            RowLayoutData iconLayoutData = new RowLayoutData();
            iconLayoutData.setAlignment(Alignment.ALIGN_TOP);
            iconLayoutData.setInsets(new Insets(3));
            icon.setLayoutData(iconLayoutData);
            informationRow.add(icon, 0);
        }
    }
}
