/*
 * Builds the mail for a deleted file from a NotificationFileDeletedInfo. When built, that info
 * recorded the deleting user's display name, the deletion time and the parent folder's link. Each
 * override reads only that info and localizes for the recipient. The body offers at most the
 * folder link, and no open or download link.
 */
package com.norvatro.plugins.filesystem.files.notification.mail;

import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileDeletedInfo;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;
import com.norvatro.services.mail.MailUtilities;
import com.norvatro.services.notification.impl.mail.MailNotification;
import com.norvatro.util.StringListBuilder;

import java.util.Date;

/**
 * Mail notification for a deleted file.
 */
public class FileDeletedMailNotification extends MailNotification {
  private static final long serialVersionUID = 3625854640934829918L;

  private NotificationFileDeletedInfo info;

  /**
   * Creates the e-mail notification of a file deletion.
   * @param info The info of the deleted file.
   */
  public FileDeletedMailNotification(NotificationFileDeletedInfo info) {
    this.info = info;
  }

  @Override
  protected String provideHeader(User recipient, boolean html) {
    return provideHeader(recipient, html,
        html ? KeywordConstants.NOTIFICATION_FILEDELETED_MAIL_TITLE_HTML :
            KeywordConstants.NOTIFICATION_FILEDELETED_MAIL_TITLE_PLAIN, info.getName());
  }

  @Override
  protected String provideSubject(User recipient) {
    // Placeholders receive the file name, the parent folder's path and the spaces URL for the
    // recipient's unit.
    return Language.getLocalizedKeyword(recipient, KeywordConstants.NOTIFICATION_FILEDELETED_MAIL_SUBJECT,
        info.getName(), info.getLocation(), getSpacesUrl(recipient.getUnit()));
  }

  @Override
  protected Date provideDate() {
    // The date is the deletion time, not the file's creation date that the inherited file info
    // also holds.
    return info.getDeletionInfo().getDate();
  }

  @Override
  protected String provideContents(User recipient, boolean html) {
    KeywordConstants keywordConst;
    if (html) {
      keywordConst = KeywordConstants.NOTIFICATION_FILEDELETED_MAIL_CONTENTS_HTML;
    } else {
      keywordConst = KeywordConstants.NOTIFICATION_FILEDELETED_MAIL_CONTENTS_PLAIN;
    }

    // Create the links.
    StringListBuilder linkBuilder = new StringListBuilder(html ? "<br/>" : "\n");
    // The folder link is null when the link service was unavailable at deletion, and then no link
    // is appended.
    String openLinkUrl = info.getFolderLink();
    if (openLinkUrl != null) {
      linkBuilder.append(createWorkplaceLink(KeywordConstants.NOTIFICATION_LINK_FOLDER, openLinkUrl, recipient, html));
    }
    // The deleter's display name fills the first placeholder, and name and path are escaped for
    // the chosen format.
    return Language.getLocalizedKeyword(recipient, keywordConst,
            MailUtilities.escape(info.getDeletionInfo().getDisplayName(), html),
            MailUtilities.escape(info.getName(), html), MailUtilities.escape(info.getLocation(), html),
            linkBuilder.toString());
  }

}
