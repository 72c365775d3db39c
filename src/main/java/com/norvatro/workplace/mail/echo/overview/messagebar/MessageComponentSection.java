/*
 * Message section contract: accordion title, expand and collapse tooltips, and the message to
 * display.
 */
package com.norvatro.workplace.mail.echo.overview.messagebar;

import com.norvatro.workplace.mail.api.Message;

public interface MessageComponentSection {
    public String getTitle();
    public String getExpandToolTip();
    public String getCollapseToolTip();
    public void setMessage( Message message );

}
