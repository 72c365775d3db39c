package com.norvatro.plugins.contentmanagement.objects.mail.ui.actions;

import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;

/**
 * Logs the user off the mail server: the kept credentials are forgotten and the reader's
 * connection is released. Then the next action (the login form) is performed and shown.
 */
public class LogoutAction implements IAction {

    private final IMailReader reader;

    private final IAction next;

    public LogoutAction(IMailReader reader, IAction next) {
        this.reader = reader;
        this.next = next;
    }

    public void perform() throws MailReaderException {
        LoginAction.forget(reader);
        reader.dispose();
        next.perform();
    }

    public StringBuffer print() throws MailReaderException {
        return next.print();
    }
}
