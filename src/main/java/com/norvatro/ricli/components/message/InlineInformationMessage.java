package com.norvatro.ricli.components.message;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ToolTipHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.extras.app.ToolTipContainer;

/**
 * An inline information message that can be placed in a container.  This information message is an information icon
 * with a tooltip.  The tooltip will appear only when the user mouses over the icon.
 */
public class InlineInformationMessage extends ToolTipContainer {

    /**
     * Construct a message with the given tooltip text.
     *
     * @param toolTipText The tooltip text to be shown.
     */
    public InlineInformationMessage(String toolTipText) {
        // Null text makes constructApplyTo return the bare icon with no label row.
        this(null, toolTipText);
    }

    /**
     * Construct a message with the given tooltip text and text shown to the left of the icon.
     *
     * @param text        The text that shows up to the left of the icon.
     * @param toolTipText The tooltip text to be shown.
     */
    public InlineInformationMessage(String text, String toolTipText) {
        // Plain tooltip text is wrapped in a line-wrapping label so long messages do not stretch
        // the tooltip.
        this(text, constructToolTip(toolTipText));
    }

    /**
     * Construct a message with arbitrary text and tooltip.
     *
     * @param text    The text that shows up to the left of the icon.
     * @param toolTip The tooltip to show the user.
     */
    public InlineInformationMessage(String text, Component toolTip) {
        // ToolTipContainer takes its first child as the component being hovered and its second as
        // the tooltip, so these two adds must stay in this order.
        add(constructApplyTo(text));
        add(ToolTipHelper.createToolTipComponent(toolTip));
    }

    /**
     * Constructs a line-wrapping label for the tooltip.
     *
     * @param message the text to display in the tooltip.
     * @return the tooltip label.
     */
    private static Label constructToolTip(String message) {
        Label label = new Label(message);
        label.setLineWrap(true);
        return label;
    }

    /**
     * Method to construct the component that the tooltip applies to.
     *
     * @param text the text to display along with the icon. May be null
     * @return the icon alone, or a row containing the text and the information icon.
     */
    private static Component constructApplyTo(String text) {
        ImageIcon image = new ImageIcon(RicliImages.INLINE_INFORMATION.getImage());
        // Only null skips the row; an empty string still builds a row with an empty label.
        if (text == null) {
            return image;
        }
        Row row = new Row();
        // Leaves 4 px between the label and the icon.
        row.setCellSpacing(new Extent(4));
        RowLayoutData labelLayout = new RowLayoutData();
        labelLayout.setInsets(new Insets(0, 2, 0, 0));
        Label label = new Label(text);
        label.setFont(FontHelper.LINK_FONT);
        label.setLayoutData(labelLayout);
        label.setForeground(ColorHelper.DIMGRAY);
        // The label is added before the image so the text appears left of the icon.
        row.add(label);
        row.add(image);
        return row;
    }

}
