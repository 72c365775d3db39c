/*
 * Builds the mail for a new reaction on a file from a NotificationFileReactionInfo. Subject,
 * header and date come from the file info and the reaction's creation info. The body fills in the
 * reactor's name, the file name, the version number, the parent path and the escaped reaction
 * text, and lists the file's open link when one exists. No download link is offered.
 */
package com.norvatro.plugins.filesystem.files.notification.mail;

import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileReactionInfo;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;
import com.norvatro.services.mail.MailUtilities;
import com.norvatro.services.notification.impl.mail.MailNotification;
import com.norvatro.util.StringListBuilder;

import java.util.Date;

/**
 * Mail notification for a new created file reaction.
 */
public class FileReactionCreatedMailNotification extends MailNotification {
  private static final long serialVersionUID = 3625854640934829918L;

  private NotificationFileReactionInfo info;

  /**
   * Creates the e-mail notification of a file reaction creation.
   * @param info The info of the created file reaction.
   */
  public FileReactionCreatedMailNotification(NotificationFileReactionInfo info) {
    this.info = info;
  }

  @Override
  protected String provideHeader(User recipient, boolean html) {
    // The title names the file, not the reaction or its version.
    return provideHeader(recipient, html,
        html ? KeywordConstants.NOTIFICATION_FILEREACTIONCREATED_MAIL_TITLE_HTML :
            KeywordConstants.NOTIFICATION_FILEREACTIONCREATED_MAIL_TITLE_PLAIN, info.getFileInfo().getName());
  }

  @Override
  protected String provideSubject(User recipient) {
    return Language.getLocalizedKeyword(recipient, KeywordConstants.NOTIFICATION_FILEREACTIONCREATED_MAIL_SUBJECT,
        info.getFileInfo().getName(), info.getFileInfo().getLocation(), getSpacesUrl(recipient.getUnit()));
  }

  @Override
  protected Date provideDate() {
    // The date is when the reaction was created.
    return info.getCreationInfo().getDate();
  }

  @Override
  protected String provideContents(User recipient, boolean html) {
    KeywordConstants keywordConst;
    if (html) {
      keywordConst = KeywordConstants.NOTIFICATION_FILEREACTIONCREATED_MAIL_CONTENTS_HTML;
    } else {
      keywordConst = KeywordConstants.NOTIFICATION_FILEREACTIONCREATED_MAIL_CONTENTS_PLAIN;
    }

    // Create the links.
    StringListBuilder linkBuilder = new StringListBuilder(html ? "<br/>" : "\n");
    // The open link is null when no link service was found while the file info was built, and the
    // link list then stays empty.
    String openLinkUrl = info.getFileInfo().getOpenLink();
    if (openLinkUrl != null) {
      linkBuilder.append(createWorkplaceLink(KeywordConstants.NOTIFICATION_LINK_FILE, openLinkUrl, recipient, html));
    }
    // A reaction is not necessarily bound to a version.
    String versionNumber = info.getVersionInfo() != null ? info.getVersionInfo().getNumber() : "";
    // Placeholder order differs from the version mails: reactor name, file name, version number,
    // path, contents, links. A reaction without a version passes an empty string as its number,
    // and the reaction text is escaped like the names.
    return Language.getLocalizedKeyword(recipient, keywordConst,
        MailUtilities.escape(info.getCreationInfo().getDisplayName(), html),
        MailUtilities.escape(info.getFileInfo().getName(), html), versionNumber,
        MailUtilities.escape(info.getFileInfo().getLocation(), html), MailUtilities.escape(info.getContents(), html),
        linkBuilder.toString());
  }

}
