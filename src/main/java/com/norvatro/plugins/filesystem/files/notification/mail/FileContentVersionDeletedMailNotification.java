/*
 * Builds the mail for a deleted content version from a NotificationFileContentVersionDeletedInfo.
 * That info took the deleter's name from the current user and the deletion time from the clock
 * when it was built. The overrides only read the stored info and localize for each recipient.
 * Unlike the creation mail, the body offers at most one link, to the parent folder of the
 * version's file, and no download link.
 */
package com.norvatro.plugins.filesystem.files.notification.mail;

import com.norvatro.plugins.filesystem.files.notification.info.NotificationFileContentVersionDeletedInfo;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;
import com.norvatro.services.mail.MailUtilities;
import com.norvatro.services.notification.impl.mail.MailNotification;
import com.norvatro.util.StringListBuilder;

import java.util.Date;

/**
 * Mail notification for a deleted content version.
 */
public class FileContentVersionDeletedMailNotification extends MailNotification {
  private static final long serialVersionUID = 3625854640934829918L;

  private NotificationFileContentVersionDeletedInfo info;

  /**
   * Creates the e-mail notification of a content version deletion.
   * @param info The info of the deleted content version.
   */
  public FileContentVersionDeletedMailNotification(NotificationFileContentVersionDeletedInfo info) {
    this.info = info;
  }

  @Override
  protected String provideHeader(User recipient, boolean html) {
    // The title gets both the version number and the file name, so these version keywords take one
    // more argument than the file mails.
    return provideHeader(recipient, html,
        html ? KeywordConstants.NOTIFICATION_FILEVERSIONDELETED_MAIL_TITLE_HTML :
            KeywordConstants.NOTIFICATION_FILEVERSIONDELETED_MAIL_TITLE_PLAIN,
            info.getNumber(), info.getFileInfo().getName());
  }

  @Override
  protected String provideSubject(User recipient) {
    // Subject placeholders receive the version number, file name, parent path and the spaces URL
    // of the recipient's unit, in that order.
    return Language.getLocalizedKeyword(recipient, KeywordConstants.NOTIFICATION_FILEVERSIONDELETED_MAIL_SUBJECT,
        info.getNumber(), info.getFileInfo().getName(), info.getFileInfo().getLocation(), getSpacesUrl(recipient
                .getUnit()));
  }

  @Override
  protected Date provideDate() {
    // The date is the moment the deleted info was constructed, as stored in its
    // NotificationDeletionInfo.
    return info.getDeletionInfo().getDate();
  }

  @Override
  protected String provideContents(User recipient, boolean html) {
    KeywordConstants keywordConst;
    if (html) {
      keywordConst = KeywordConstants.NOTIFICATION_FILEVERSIONDELETED_MAIL_CONTENTS_HTML;
    } else {
      keywordConst = KeywordConstants.NOTIFICATION_FILEVERSIONDELETED_MAIL_CONTENTS_PLAIN;
    }

    // Create the links.
    StringListBuilder linkBuilder = new StringListBuilder(html ? "<br/>" : "\n");
    // The folder link is null if the link service was unavailable when the info was built, in
    // which case no link entry is appended.
    String openLinkUrl = info.getFolderLink();
    if (openLinkUrl != null) {
      linkBuilder.append(createWorkplaceLink(KeywordConstants.NOTIFICATION_LINK_FOLDER, openLinkUrl, recipient, html));
    }
    // The deleter's display name, not the version's creator, fills the first placeholder, and
    // names and path are escaped for the chosen format.
    return Language.getLocalizedKeyword(recipient, keywordConst,
        MailUtilities.escape(info.getDeletionInfo().getDisplayName(), html), info.getNumber(),
        MailUtilities.escape(info.getFileInfo().getName(), html), MailUtilities.escape(info
            .getFileInfo().getLocation(), html), linkBuilder.toString());
  }

}
