/*
 * Builds an e-mail for one recipient from pieces that subclasses supply. The subject, header, date
 * line, body and footer are produced in that order and concatenated. The result goes into an HTML
 * or plain-text mail builder, depending on the recipient's mail settings. In HTML mode the
 * keyword-based header opens the body and three nested divs, and getContents closes them after the
 * footer. The sender address and workplace links come from the recipient's unit's workspace
 * properties, and a blank value there throws IllegalArgumentException. Static helpers give
 * subclasses localized links and formatted dates.
 */
package com.norvatro.services.notification.impl.mail;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.api.Install;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;
import com.norvatro.services.mail.MailBuilder;
import com.norvatro.services.mail.SimpleHtmlMailBuilder;
import com.norvatro.services.mail.SimpleMailBuilder;
import com.norvatro.services.notification.Notification;
import com.norvatro.services.notification.impl.DistributionMethodSettings;

import java.util.Date;

/**
 * Purpose: An specialized {@link Notification} which can be sent through e-mail.
 * <p/>
 * Description: An (abstract) specialized {@link Notification} which can be sent through e-mail.
 * <p/>
 * 
 * @see DistributionMethod
 */
public abstract class MailNotification implements Notification<MailBuilder>
{
   private static final long serialVersionUID = -7472087252232162467L;

   protected MailNotification()
   {

   }

   public MailBuilder getContents(User recipient, final DistributionMethodSettings settings)
   {
      // The cast assumes mail settings; any other DistributionMethodSettings type throws
      // ClassCastException here.
      MailDistributionMethodSettings mailSettings = (MailDistributionMethodSettings) settings;
      boolean html = mailSettings.isHtmlEnabled();

      String recipientEmail = recipient.getEmail();
      String subject = provideSubject(recipient);
      // Order matters: in HTML the header leaves the info div open, so the date, contents and
      // footer all render inside it.
      String contents = provideHeader(recipient, html) + provideDate(recipient, html) + provideContents(recipient, html)
            + provideFooter(recipient, html);
      // Throws IllegalArgumentException when the unit has no usable sender address, so no builder
      // is returned.
      String from = getSenderEmailAddress(recipient.getUnit());

      if (html)
      {
         // Closes the info, contentblock and wrapper divs plus body and html, matching what the
         // keyword-based provideHeader overload opens.
         contents += "</div></div></div></body></html>";

         return new SimpleHtmlMailBuilder(recipientEmail, subject, from, contents);
      }
      else
      {
         return new SimpleMailBuilder(recipientEmail, subject, from, contents);
      }
   }

   /**
    * Looks up the DateFormatter service on each call and formats in medium style using the
    * recipient's locale.
    */
   protected static String formatDate(Date date, User recipient)
   {
      DateFormatter dfService = ServiceLocator.getService(DateFormatter.class);

      return dfService.formatDateTime(date, DateFormatter.Style.MEDIUM, recipient.getLocale());
   }

   protected abstract String provideSubject(User recipient);

   protected abstract String provideHeader(User recipient, boolean html);

   /**
    * Subclasses can call this from their abstract provideHeader. The localized header text appears
    * twice in HTML, as the page title and inside the blue header bar, followed by an opened info
    * div for the rest of the mail. Plain text gets two newlines to separate it from the date line.
    */
   protected String provideHeader(User recipient, boolean html, final KeywordConstants headerKeyword,
         final Object... replacements)
   {
      String header = Language.getLocalizedKeyword(recipient, headerKeyword, replacements);

      if (html)
      {
         String htmlhead = "<html>";

         htmlhead += "<head><title>" + header + "</title></head>";
         htmlhead += "<body style='padding: 2px; margin: 0; background: #fff'>";
         htmlhead += "<div id='wrapper' style='height: 100%; width: 100%; background: #f2f2f2; text-align: center; padding-top: 24px;'>";
         htmlhead += "<div id='contentblock' style='width: 580px; border: 1px solid #ccc; background: #fff; padding: 6px;'>";
         htmlhead += "<div id='header' style='background: #599BD6; height: 30px; font-family: Tahoma, Arial, sans-serif; color: #fff; font-size: 14px; text-align: left; padding-left: 8px; line-height: 30px'>";
         htmlhead += header;
         htmlhead += "</div>";
         htmlhead += "<div id='info' style='font-family: Tahoma, Arial, sans-serif; color: #333; font-size: 12px; text-align: left; line-height: 16px; padding: 5px;'>";

         header = htmlhead;
      }
      else
      {
         header += "\n\n";
      }

      return header;
   }

   protected String provideDate(User recipient, boolean html)
   {
      // The date from the subclass's no-argument provideDate is formatted and substituted into the
      // mail header keyword; plain text adds no line break after it.
      String header = Language.getLocalizedKeyword(recipient,
            KeywordConstants.NOTIFICATION_MAIL_HEADER, formatDate(provideDate(), recipient));

      if (html)
      {
         return "<p>" + header + "</p>";
      }
      else
      {
         return header;
      }
   }

   protected abstract java.util.Date provideDate();

   protected abstract String provideContents(User recipient, boolean html);

   protected String provideFooter(User recipient, boolean html)
   {
      if (html)
      {
         /*
          * <%1$s: link to the spaces overview>
          */
         KeywordConstants keywordConst = KeywordConstants.NOTIFICATION_MAIL_FOOTER_HTML;

         // The HTML footer receives the spaces URL as an anchor, while the plain footer below
         // receives the bare URL.
         return Language.getLocalizedKeyword(recipient, keywordConst, createLink(getSpacesUrl(recipient.getUnit())));
      }
      else
      {
         /*
          * <%1$s: link to the spaces overview>
          */
         KeywordConstants keywordConst = KeywordConstants.NOTIFICATION_MAIL_FOOTER_PLAIN;

         return Language.getLocalizedKeyword(recipient, keywordConst, getSpacesUrl(recipient.getUnit()));
      }
   }

   static String getWorkplaceUrl(Unit unit)
   {
      String workplaceUrl = unit.getWorkspaceProperties().getWorkplaceURL();

      // Whitespace-only counts as missing: "  " trims to length 0 and throws.
      if (workplaceUrl == null || workplaceUrl.trim().length() == 0)
      {
         throw new IllegalArgumentException("No workplace URL available.");
      }

      return workplaceUrl;
   }

   static String getWorkplaceUrl(User recipient)
   {
      return getWorkplaceUrl(recipient.getUnit());
   }

   protected static String getSpacesUrl(Unit unit)
   {
      // The spaces mapping from HttpPath is appended to the workplace URL with no separator
      // inserted.
      return getWorkplaceUrl(unit) + ServiceLocator.getService(HttpPath.class).getSpacesMapping();
   }

   static String getWorkplaceInstallName()
   {
      return ServiceLocator.getService(Install.class).getInstallName();
   }

   static String getSenderEmailAddress(Unit unit)
   {
      String address = unit.getWorkspaceProperties().getSenderEmailAddress();

      if (address == null || address.trim().length() == 0)
      {
         throw new IllegalArgumentException("No sender e-mail address available.");
      }

      return address;
   }

   protected static String createWorkplaceLink(final KeywordConstants labelKeyword, final String relativeUrl,
         User recipient, boolean html)
   {
      // relativeUrl is appended directly, so the caller supplies any needed slash.
      String url = getWorkplaceUrl(recipient) + relativeUrl;

      if (html)
      {
         return Language.getLocalizedKeyword(recipient, labelKeyword, createLink(url));
      }
      else
      {
         return Language.getLocalizedKeyword(recipient, labelKeyword, url);
      }
   }

   protected static String createLink(String url)
   {
      // The same url string is used both as the href and as the visible link text.
      return "<a href=\"" + url + "\" style='color: #327FCC'>" + url + "</a>";
   }

}
