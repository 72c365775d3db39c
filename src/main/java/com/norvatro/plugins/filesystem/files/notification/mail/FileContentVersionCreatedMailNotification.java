/*
 * Builds the mail for a newly created content version from a NotificationFileContentVersionInfo
 * captured beforehand. Each override of the MailNotification hooks takes the recipient, localizes
 * through Language.getLocalizedKeyword for that user, and reads only the stored info. The body
 * chooses an HTML or plain keyword and separator. It lists the file's open link, if one was
 * created, followed by the version's download link.
 */
package com.norvatro.plugins.filesystem.files.notification.mail;

import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileContentVersionInfo;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;
import com.norvatro.services.mail.MailUtilities;
import com.norvatro.services.notification.impl.mail.MailNotification;
import com.norvatro.util.StringListBuilder;

import java.util.Date;

/**
 * Mail notification for a new created content version.
 */
public class FileContentVersionCreatedMailNotification extends MailNotification {
  private static final long serialVersionUID = 3625854640934829918L;

  private NotificationFileContentVersionInfo info;

  /**
   * Creates the e-mail notification of a content version creation.
   * @param info The info of the created content version.
   */
  public FileContentVersionCreatedMailNotification(NotificationFileContentVersionInfo info) {
    this.info = info;
  }

  @Override
  protected String provideSubject(User recipient) {
    // Subject placeholders receive, in this order, the file name, the parent folder's path and the
    // spaces URL for the recipient's unit.
    return Language.getLocalizedKeyword(recipient, KeywordConstants.NOTIFICATION_FILEVERSIONCREATED_MAIL_SUBJECT,
        info.getFileInfo().getName(), info.getFileInfo().getLocation(), getSpacesUrl(recipient.getUnit()));
  }

  @Override
  protected String provideHeader(User recipient, boolean html) {
    return provideHeader(recipient, html,
        html ? KeywordConstants.NOTIFICATION_FILEVERSIONCREATED_MAIL_TITLE_HTML :
            KeywordConstants.NOTIFICATION_FILEVERSIONCREATED_MAIL_TITLE_PLAIN, info.getFileInfo().getName());
  }

  @Override
  protected Date provideDate() {
    // The date is the version's creation date, not the time the mail is rendered.
    return info.getCreationInfo().getDate();
  }

  @Override
  protected String provideContents(User recipient, boolean html) {
    KeywordConstants keywordConst;
    if (html) {
      keywordConst = KeywordConstants.NOTIFICATION_FILEVERSIONCREATED_MAIL_CONTENTS_HTML;
    } else {
      keywordConst = KeywordConstants.NOTIFICATION_FILEVERSIONCREATED_MAIL_CONTENTS_PLAIN;
    }

    // Create the links.
    StringListBuilder linkBuilder = new StringListBuilder(html ? "<br/>" : "\n");
    // The open link is null when no FileSystemGuiLinkService was found while the file info was
    // built, and the mail then lists only the download link.
    String openLinkUrl = info.getFileInfo().getOpenLink();
    if (openLinkUrl != null) {
      linkBuilder.append(createWorkplaceLink(KeywordConstants.NOTIFICATION_LINK_FILE, openLinkUrl, recipient, html));
    }
    // The download link is always listed after the optional open link; with both present, HTML
    // output is the first workplace link, then <br/>, then the second, while plain text puts them
    // on separate lines.
    linkBuilder.append(createWorkplaceLink(KeywordConstants.NOTIFICATION_LINK_FILE_DOWNLOAD,
        info.getDownloadLink(), recipient, html));
    // Creator name, file name and parent path are escaped for the chosen format, and the version
    // number and joined links go in unchanged; placeholder order is creator, number, name, path,
    // links.
    return Language.getLocalizedKeyword(recipient, keywordConst,
        MailUtilities.escape(info.getCreationInfo().getDisplayName(), html), info.getNumber(),
        MailUtilities.escape(info.getFileInfo().getName(), html), MailUtilities.escape(info
            .getFileInfo().getLocation(), html), linkBuilder.toString());
  }
}
