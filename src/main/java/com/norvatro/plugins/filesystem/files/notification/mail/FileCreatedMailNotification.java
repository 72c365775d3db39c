/*
 * Builds the mail for a newly created file from a NotificationFileInfo captured when the change
 * was handled. Subject, header and body are localized per recipient, and the date is the file's
 * creation date. The body lists the file's open link when one exists, followed by its download
 * link, separated by <br/> in HTML or a newline in plain text.
 */
package com.norvatro.plugins.filesystem.files.notification.mail;

import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileInfo;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;
import com.norvatro.services.mail.MailUtilities;
import com.norvatro.services.notification.impl.mail.MailNotification;
import com.norvatro.util.StringListBuilder;

import java.util.Date;

/**
 * Mail notification for a new created file.
 */
public class FileCreatedMailNotification extends MailNotification {
  private static final long serialVersionUID = 3625854640934829918L;

  private NotificationFileInfo info;

  /**
   * Creates the e-mail notification of a file creation.
   * @param info The info of the created file.
   */
  public FileCreatedMailNotification(NotificationFileInfo info) {
    this.info = info;
  }

  @Override
  protected String provideHeader(User recipient, boolean html) {
    return provideHeader(recipient, html,
        html ? KeywordConstants.NOTIFICATION_FILECREATED_MAIL_TITLE_HTML :
            KeywordConstants.NOTIFICATION_FILECREATED_MAIL_TITLE_PLAIN, info.getName());
  }

  @Override
  protected String provideSubject(User recipient) {
    // Placeholders receive the file name, the parent folder's absolute path and the spaces URL for
    // the recipient's unit.
    return Language.getLocalizedKeyword(recipient, KeywordConstants.NOTIFICATION_FILECREATED_MAIL_SUBJECT,
        info.getName(), info.getLocation(), getSpacesUrl(recipient.getUnit()));
  }

  @Override
  protected Date provideDate() {
    return info.getCreationInfo().getDate();
  }

  @Override
  protected String provideContents(User recipient, boolean html) {
    KeywordConstants keywordConst;
    if (html) {
      keywordConst = KeywordConstants.NOTIFICATION_FILECREATED_MAIL_CONTENTS_HTML;
    } else {
      keywordConst = KeywordConstants.NOTIFICATION_FILECREATED_MAIL_CONTENTS_PLAIN;
    }

    // Create the links.
    StringListBuilder linkBuilder = new StringListBuilder(html ? "<br/>" : "\n");
    // A null open link means no link service was found when the info was built, which leaves only
    // the download entry.
    String openLinkUrl = info.getOpenLink();
    if (openLinkUrl != null) {
      linkBuilder.append(createWorkplaceLink(KeywordConstants.NOTIFICATION_LINK_FILE, openLinkUrl, recipient, html));
    }
    // The download link is appended unconditionally, so the list holds one or two entries.
    linkBuilder.append(createWorkplaceLink(KeywordConstants.NOTIFICATION_LINK_FILE_DOWNLOAD,
        info.getDownloadLink(), recipient, html));
    // There is no version number here, so the placeholders are creator, file name, path and links,
    // and the first three are escaped for the chosen format.
    return Language.getLocalizedKeyword(recipient, keywordConst,
            MailUtilities.escape(info.getCreationInfo().getDisplayName(), html),
            MailUtilities.escape(info.getName(), html), MailUtilities.escape(info.getLocation(), html),
            linkBuilder.toString());
  }

}
