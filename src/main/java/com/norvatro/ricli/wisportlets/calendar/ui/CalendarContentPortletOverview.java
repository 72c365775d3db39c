/*
 * Shows calendar items as a list in which the selected row expands to show the item's date line
 * and description. Unselected rows show only the icon and the bold title. It reuses
 * CalendarPortletOverview with the portlet's object model and the FULL view, swapping in its own
 * renderer. showDetail does nothing and the footer is an empty Column, so the details of a
 * selection appear only inline in its row.
 */
package com.norvatro.ricli.wisportlets.calendar.ui;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.wisportlets.calendar.CalendarPortlet;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Border;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;

public class CalendarContentPortletOverview extends CalendarPortletOverview {

    public CalendarContentPortletOverview(CalendarPortlet portlet, CalendarItemModel model) {
        super(portlet, portlet.getObjectModel(), model, ObjectView.FULL);
    }

    @Override
    protected ListItemRenderer<CalendarItem> getItemRenderer() {
        return new CalendarItemRenderer();
    }

    private class CalendarItemRenderer implements ListItemRenderer<CalendarItem> {

        /**
         * A selected row gets a whitesmoke background and a silver border. Unselected rows keep a
         * white border of the same width, so changing the selection does not shift the layout by
         * the border width.
         */
        public Component createComponent(CalendarItem item, int row, boolean rowSelected) {
            CalendarDetailComponent cdc = new CalendarDetailComponent(item, rowSelected);
            if (rowSelected) {
                cdc.setBackground(ColorHelper.WHITESMOKE);
                cdc.setBorder(new Border(1, ColorHelper.SILVER, Border.STYLE_SOLID));
            } else {
                cdc.setBackground(Color.WHITE);
                cdc.setBorder(new Border(1, ColorHelper.WHITE, Border.STYLE_SOLID));
            }
            return cdc;
        }
    }

    private class CalendarDetailComponent extends Row {

        /**
         * expanded is the row's selection flag, so only the selected row adds the date component
         * and the description summary.
         */
        CalendarDetailComponent(CalendarItem item, boolean expanded) {
            // Create the image
            RowLayoutData placeIcon = new RowLayoutData();
            placeIcon.setAlignment(new Alignment(Alignment.LEFT, Alignment.TOP));
            ImageIcon img = new ImageIcon(RicliImages.ICON_ANNOUNCEMENT.getImage(false));
            img.setLayoutData(placeIcon);
            add(img);

            // Put a small space between the image and the text
            add(new Strut(5, 1));

            // Create a column for the text
            Column draw = new Column();

            // Draw the subject
            Label title = new Label(item.getTitle());
            title.setFont(FontHelper.DEFAULT_BOLD_FONT);
            draw.add(title);

            if (expanded) {

                // Draw the date information
                draw.add(getDateTimeComponent(item, true, true));

                // Draw the body summary
                Label summary = new Label(item.getDescription());
                summary.setLineWrap(true);
                summary.setFont(FontHelper.DEFAULT_FONT);
                draw.add(summary);
            }
            add(draw);

            Insets insets = new Insets(2, 2, 2, 10);
            setInsets(insets);
        }
    }

    /**
     * Left empty because the selected row already shows its details inline; the controller still
     * calls this on every selection.
     */
    @Override
    public void showDetail(CalendarItem calendarItem) {
    }

    /**
     * An empty Column replaces the footer. The controller calls doFooter after each updateDate, so
     * the footer stays empty.
     */
    @Override
    public void doFooter() {
        setFooter(new Column());
    }

}
