package com.norvatro.workplace.mail.echo.util;

import com.norvatro.workplace.mail.api.Message;

/**
 * Display helpers for archived messages.
 */
public class MessageUtil {

    /**
     * The subject to show for a message: its own subject, or, when it has none or only blanks,
     * the display name of the mail file it was archived from.
     */
    public static String getSubject(Message message) {
        String subject = message.getSubject();
        if (subject == null || subject.trim().length() == 0) {
            return message.getRepresentingFile().getDisplayName();
        }
        return subject;
    }
}
