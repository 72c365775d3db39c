/*
 * Notification warning that the user's browser is unsupported, built from a localized title and
 * from text naming that browser and a recommended one. getWindow replaces the default window
 * contents with that text and a suppression checkbox. isSuppressMessage then reads that checkbox,
 * so it needs getWindow to have run first.
 */
package com.norvatro.ricli.util.browser;

import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.message.MessageWindow;
import com.norvatro.ricli.components.message.Notification;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.CheckBox;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;

public class UnsupportedBrowserMessage extends NotificationMessage {
    private CheckBox suppressMessage;

    public UnsupportedBrowserMessage(String userBrowser, String recommendedBrowser) {
        super(KeywordConstants.BROWSER_WARNING_TITLE.getLocalized(),
                KeywordConstants.BROWSER_WARNING.getLocalized(userBrowser, recommendedBrowser));
    }

    @Override
    public MessageWindow<Notification.NotificationButton> getWindow() {
        // Starts from the parent's window so everything it sets up is kept except the contents and
        // the height.
        MessageWindow<Notification.NotificationButton> window = super.getWindow();

        Column contents = new Column();
        contents.setCellSpacing(ExtentHelper.VERTICAL_COMPONENT_SPACING);
        contents.add(new DefaultLabel(getText()));
        // A new checkbox is made on every getWindow call, so isSuppressMessage reflects the most
        // recently built window.
        suppressMessage = new CheckBox(KeywordConstants.SUPPRESS_MESSAGE.getLocalized());
        suppressMessage.setStyleName("Checkbox");
        suppressMessage.setForeground(ColorHelper.DIMGRAY);
        contents.add(suppressMessage);
        window.setContents(contents);

        // Modify the height of the window
        window.setHeight(new Extent(175));

        return window;
    }

    /**
     * @return true if user has selected to prevent messages like this from
     *     future messages.
     */
    public boolean isSuppressMessage() {
        // The field stays null until getWindow has run.
        return suppressMessage.isSelected();
    }
}
