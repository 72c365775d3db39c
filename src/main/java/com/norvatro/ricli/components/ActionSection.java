/*
 * Provides a titled section whose body is a single column of entries. It defaults to the localized
 * actions heading and the medium actions icon. The shorter constructors chain into the
 * three-argument one, which styles the column and adds it as section content once. Later entries
 * are appended to that column, either as plain components or as bullet rows that pair an arrow
 * icon with a button.
 */
package com.norvatro.ricli.components;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;

public class ActionSection extends FlipSection {

    /**
     * One layout object is shared by every bullet arrow. It top-aligns the arrow within its row
     * and adds a small inset.
     */
    private static final RowLayoutData BULLET_LAYOUT;

    static {
        BULLET_LAYOUT = new RowLayoutData();
        BULLET_LAYOUT.setAlignment(Alignment.ALIGN_TOP);
        BULLET_LAYOUT.setInsets(new Insets(0, 0, 5, 0));
    }

    private Column contents = new Column();

    /**
     * Default constructor.
     */
    public ActionSection() {
        this(KeywordConstants.ACTIONS_UCASE.getLocalized());
    }

    public ActionSection(String title) {
        this(title, RicliImages.ICON_ACTIONS_MEDIUM.getImage());
    }

    public ActionSection(String title, ImageReference icon) {
        super(title, icon);
        contents.setFont(FontHelper.DEFAULT_FONT);
        contents.setForeground(ColorHelper.DIMGRAY);
        contents.setCellSpacing(new Extent(7));
        // The column is added exactly once, here. addComponent and addBullet append to it
        // afterwards, so entries appear in the order they were added.
        addContent(contents);
    }

    public void addComponent(Component component) {
        contents.add(component);
    }

    public void addBullet(Button button) {
        addComponent(createBullet(button));
    }

    /**
     * Creates a bullet entry with an arrow icon.
     *
     * @param button the button of the entry
     * @return the row with the bullet item
     */
    private Component createBullet(Button button) {
        Row row = new Row();

        ImageIcon bullet = new ImageIcon(RicliImages.LISTITEM_ARROW.getImage());
        bullet.setLayoutData(BULLET_LAYOUT);
        row.add(bullet);

        row.add(button);

        return row;
    }
}
