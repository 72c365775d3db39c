package com.norvatro.services.notification.impl.mail;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.data.IData;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.language.Language;
import com.norvatro.services.mail.MailBuilder;
import com.norvatro.services.mail.MailUtilities;
import com.norvatro.services.mail.SimpleHtmlMailBuilder;
import com.norvatro.services.mail.SimpleMailBuilder;
import com.norvatro.services.mail.SingleMailer;
import com.norvatro.services.notification.digest.DigestingNotificationDistributionMethod;
import com.norvatro.services.notification.impl.DistributionMethodSettings;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Mail implementation for {@link com.norvatro.services.notification.NotificationDistributionMethod}
 * <p>
 * Sends notifications through e-mail messages.
 *
 */
public class MailDistributionMethod implements DigestingNotificationDistributionMethod<MailNotification> {

    private static final Logger logger = Logger.getLogger(MailDistributionMethod.class);

    /**
     * Sends one e-mail message per notification to the recipient.
     *
     * @param notifications a list of <code>Notification</code> instances to send a notification from
     * @param recipient     a user to send this notification to
     * @param settings      <code>DistributionMethodSettings</code> instance specific to the implementation
     */
    public void transport(List<MailNotification> notifications, User recipient, DistributionMethodSettings settings) {
        // One message per notification; invalid addresses and send failures are logged inside send
        // and do not stop the loop.
        for (MailNotification notification : notifications) {
            send(notification.getContents(recipient, settings), recipient);
        }
    }

    /**
     * Sends one e-mail message to the user, summarizing the included notifications.
     * <p>
     * If the number of notifications equals 1, the message contains only that notification.
     *
     * @param notifications a list of <code>Notification</code> instances to send a notification from
     * @param recipient     a user to send this notification to
     * @param settings      <code>DistributionMethodSettings</code> instance specific to the implementation
     */
    public void digestTransport(List<MailNotification> notifications, User recipient, DistributionMethodSettings settings) {

        // special case single message
        if (notifications.size() == 1) {
            // A single notification is sent just as an immediate mail would be, without the digest
            // header or footer.
            transport(notifications, recipient, settings);
            return;
        }

        // Settings must be a MailDistributionMethodSettings as produced by wrapSettings; any other
        // type fails with ClassCastException.
        MailDistributionMethodSettings mailSettings = (MailDistributionMethodSettings) settings;
        boolean html = mailSettings.isHtmlEnabled();

        String recipientEmail = recipient.getEmail();

        KeywordConstants subjectKeyword = KeywordConstants.NOTIFICATION_MAIL_DIGEST_SUBJECT;
        KeywordConstants headerKeyword = html ?
                KeywordConstants.NOTIFICATION_MAIL_DIGEST_HEADER_HTML
                : KeywordConstants.NOTIFICATION_MAIL_DIGEST_HEADER_PLAIN;

        // Subject arguments are the notification count, the install name and the spaces URL of the
        // recipient's unit; header arguments are the count and the install name.
        String subject = Language.getLocalizedKeyword(recipient, subjectKeyword,
                notifications.size(), MailNotification.getWorkplaceInstallName(), MailNotification.getSpacesUrl(recipient.getUnit()));
        String header = Language.getLocalizedKeyword(recipient, headerKeyword,
                notifications.size(), MailNotification.getWorkplaceInstallName());

        // header is used once as the page title and once in the header div, then replaced by the
        // whole opening markup, which leaves the wrapper, contentblock and info divs open.
        if (html) {
            String htmlhead = "<html>";
            htmlhead += "<head><title>" + header + "</title></head>";
            htmlhead += "<body style='padding: 2px; margin: 0; background: #fff'>";
            htmlhead += "<div id='wrapper' style='height: 100%; width: 100%; background: #f2f2f2; text-align: center; padding-top: 24px;'>";
            htmlhead += "<div id='contentblock' style='width: 580px; border: 1px solid #ccc; background: #fff; padding: 6px;'>";
            htmlhead += "<style>#header a, #header a:visited {color: #fff; font-family: Tahoma, Arial, sans-serif; font-size: 14px;}</style>" +
                    "<div id='header' style='background: #599BD6; height: 30px; font-family: Tahoma, Arial, sans-serif; color: #fff; font-size: 14px; text-align: left; padding-left: 8px; line-height: 30px'>";
            htmlhead += header;
            htmlhead += "</div>";
            htmlhead += "<div id='info' style='font-family: Tahoma, Arial, sans-serif; color: #333; font-size: 12px; text-align: left; line-height: 16px; padding: 5px;'>";

            header = htmlhead;
        } else {
            header += "\n\n";
        }

        // Each notification is preceded by a separator and one more follows the last, so n
        // notifications give n + 1 separators.
        String contents = header;
        for (MailNotification notification : notifications) {
            contents += getSeparator(html);
            contents += notification.provideDate(recipient, html);
            contents += notification.provideContents(recipient, html);
        }
        contents += getSeparator(html);
        // The footer links to the spaces URL, as an anchor in html and as plain text otherwise.
        if (html) {
            contents += Language.getLocalizedKeyword(recipient, KeywordConstants.NOTIFICATION_MAIL_FOOTER_HTML, MailNotification.createLink(MailNotification.getSpacesUrl(recipient.getUnit())));
        } else {
            contents += Language.getLocalizedKeyword(recipient, KeywordConstants.NOTIFICATION_MAIL_FOOTER_PLAIN, MailNotification.getSpacesUrl(recipient.getUnit()));
        }

        String from = MailNotification.getSenderEmailAddress(recipient.getUnit());

        MailBuilder builder;

        if (html) {
            // Closes the info, contentblock and wrapper divs plus body and html opened above; keep
            // both places in step when changing the layout.
            contents = contents + "</div></div></div></body></html>";
            builder = new SimpleHtmlMailBuilder(recipientEmail, subject, from, contents);
        } else {
            builder = new SimpleMailBuilder(recipientEmail, subject, from, contents);
        }

        send(builder, recipient);
    }

    /**
     * An invalid recipient address is logged and skipped, and any send exception is logged rather
     * than rethrown, so callers never see delivery failures.
     */
    private static void send(MailBuilder builder, User recipient) {

        if (!MailUtilities.isValidEmailAddress(recipient.getEmail())) {
            logger.warn("Could not send mail message to " + recipient + ", e-mail address not valid");
            return;
        }

        try {
            new SingleMailer(builder).send();
        } catch (Exception e) {
            logger.warn("Could not send mail message to " + recipient, e);
        }
    }

    private String getSeparator(boolean html) {
        return html ?
                "<hr noshade style='color: #599BD6;' size='1'/>"
                : "------------------------------------------------------------\n\n";
    }

    /**
     * Overrides default <code>DigestingNotificationDistributionMethod</code> behaviour
     * to see if the method is enabled using the mail settings.
     *
     * @param settings pass specific <code>MailDistributionMethodSettings</code> instance
     * @return <code>false</code> if <code>AggregationType</code> in the settings equals
     * <code>AggregationType.IMMEDIATELY</code>, <code>true</code> otherwise
     */
    public boolean isDigestingEnabled(DistributionMethodSettings settings) {
        // Any type but IMMEDIATELY enables digesting, including the HOURLY default when nothing is
        // stored.
        return ((MailDistributionMethodSettings) settings).getAggregationType() != MailDistributionMethodSettings.AggregationType.IMMEDIATELY;
    }

    /**
     * Schedules the <code>Runnable</code> at a fixed rate as specified by the mail
     * methods settings.
     * <p>
     * If <code>AggregationType</code> equals <code>AggregationType.IMMEDIATELY</code> no
     * runnable is scheduled.
     * <p>
     * The first execution takes the minute (hourly), the minute and hour (daily) or the
     * minute, hour and day of week (weekly) from the specified aggregation date. If that
     * moment has already passed, the first execution is moved one period ahead.
     *
     * @param task      the task to execute
     * @param scheduler the scheduler to use
     * @param settings  pass specific <code>MailDistributionMethodSettings</code> instance
     * @return <code>ScheduledFuture</code> instance or <code>null</code> if not scheduled
     */
    public Future schedule(Runnable task, ScheduledExecutorService scheduler, DistributionMethodSettings settings) {
        MailDistributionMethodSettings mailSettings = (MailDistributionMethodSettings) settings;

        // Immediate delivery needs no periodic task, so callers get null.
        if (mailSettings.getAggregationType() == MailDistributionMethodSettings.AggregationType.IMMEDIATELY) {
            return null;
        }

        // The period is in minutes; each non-IMMEDIATELY type assigns it in the switch below.
        int period = -1;

        Calendar settingsCal = Calendar.getInstance();
        settingsCal.setTime(mailSettings.getAggregationDate());

        Calendar currentCal = Calendar.getInstance();
        // Starts at now and keeps the current date, seconds and milliseconds; only the fields
        // taken from the stored aggregation date are replaced.
        Calendar aggregationCal = Calendar.getInstance();

        switch (mailSettings.getAggregationType()) {
            case HOURLY:
                period = 60;
                aggregationCal.set(Calendar.MINUTE, settingsCal.get(Calendar.MINUTE));
                break;
            case DAILY:
                period = 24 * 60;
                aggregationCal.set(Calendar.MINUTE, settingsCal.get(Calendar.MINUTE));
                aggregationCal.set(Calendar.HOUR_OF_DAY, settingsCal.get(Calendar.HOUR_OF_DAY));
                break;
            case WEEKLY:
                period = 7 * 24 * 60;
                aggregationCal.set(Calendar.MINUTE, settingsCal.get(Calendar.MINUTE));
                aggregationCal.set(Calendar.HOUR_OF_DAY, settingsCal.get(Calendar.HOUR_OF_DAY));
                aggregationCal.set(Calendar.DAY_OF_WEEK, settingsCal.get(Calendar.DAY_OF_WEEK));
                break;
        }

        // Moves a passed slot, including a weekday earlier in the current week, one period ahead.
        // Example: hourly at minute 15, now 10:40; the slot 10:15 has passed, becomes 11:15, and
        // the first run is about 35 minutes away.
        if (aggregationCal.before(currentCal)) {
            aggregationCal.add(Calendar.MINUTE, period);
        }

        // The period in milliseconds fits an int: weekly is 10080 minutes times 60000, which is
        // 604,800,000.
        return scheduler.scheduleAtFixedRate(task, aggregationCal.getTimeInMillis() - currentCal.getTimeInMillis(), 60000 * period, TimeUnit.MILLISECONDS);
    }

    public DistributionMethodSettings wrapSettings(Map<String, IData> settings) {
        return new MailDistributionMethodSettings(settings);
    }
}
