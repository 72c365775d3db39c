package com.norvatro.plugins.contentmanagement.objects.mail.ui.actions;

import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;

/**
 * One thing a user can do in the mail reader: perform() does it, print() renders the page that
 * shows its outcome. perform() runs before print().
 */
public interface IAction {

    void perform() throws MailReaderException;

    StringBuffer print() throws MailReaderException;
}
