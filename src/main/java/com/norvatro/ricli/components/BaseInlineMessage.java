/*
 * Lays out an inline message as one row: a 16×16 icon beside a caller-supplied content component.
 * The row is styled by the message type. Each Type pairs a default icon with a style name. A
 * caller may pass an icon that replaces the type's icon, but the style name always comes from the
 * type.
 */
package com.norvatro.ricli.components;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.extras.app.Group;

public class BaseInlineMessage extends Group {

    private static final RowLayoutData ICON_LAYOUT;
    private static final RowLayoutData CONTENT_LAYOUT;

    static {
        ICON_LAYOUT = new RowLayoutData();
        ICON_LAYOUT.setAlignment(Alignment.ALIGN_TOP);

        CONTENT_LAYOUT = new RowLayoutData();
        CONTENT_LAYOUT.setInsets(new Insets(5, 0, 0, 0));
    }

    private final Component content;

    public BaseInlineMessage(Type type, Component content) {
        this(type, null, content);
    }

    /**
     * Neither type nor content may be null, because both are dereferenced directly.
     */
    public BaseInlineMessage(Type type, ImageReference icon, Component content) {
        super();
        this.content = content;

        setStyleName(type.styleName);

        Row row = new Row();

        // A null icon falls back to the type's image. WARNING and ERROR share the same image and
        // differ only by style name.
        ImageReference iconRef = icon == null ? type.icon.getImage() : icon;
        ImageIcon imgIcon = new ImageIcon(iconRef, new Extent(16), new Extent(16));
        imgIcon.setLayoutData(ICON_LAYOUT);
        row.add(imgIcon);

        // This replaces any layout data the caller's component already had. The inset keeps the
        // content apart from the icon.
        content.setLayoutData(CONTENT_LAYOUT);
        row.add(content);

        add(row);
    }

    public Component getContent() {
        return content;
    }

    public static enum Type {

        INFO(RicliImages.ICON_INFO_SMALL, "InlineInfoMessage"),
        CONFIRM(RicliImages.ICON_CONFIRM_SMALL, "InlineConfirmMessage"),
        WARNING(RicliImages.WARNING, "InlineWarningMessage"),
        ERROR(RicliImages.WARNING, "InlineErrorMessage");

        private final RicliImages icon;
        private final String styleName;

        private Type(RicliImages icon, String styleName) {
            this.icon = icon;
            this.styleName = styleName;
        }
    }
}
