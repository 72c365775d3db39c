/*
 * Builds a user-profile panel with two group boxes, one for email notification settings and one
 * for desktop assistant notifications, filled from the notification subscription registry for the
 * given user. The constructor builds the email box first and then the assistant box, so they stack
 * in that order in the column. Checkbox and aggregation radio clicks call calculateMailState,
 * which enables or greys out the dependent controls, and save writes the current control state
 * back through the same registry. The registry is fetched lazily into a static field, so all
 * instances share it.
 */
package com.norvatro.ricli.guiplugins.profile.notification;

import com.norvatro.Transactional;
import com.norvatro.plugins.notification.NotificationPlugin;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.PixelExtent;
import com.norvatro.ricli.components.RoundedGroupBox;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.converter.IntegerOptionModelConverter;
import com.norvatro.ricli.components.message.InlineInformationMessage;
import com.norvatro.ricli.components.styled.BitmaskCheckBox;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.server.BaseServer;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.services.notification.impl.assistant.AssistantDistributionMethod;
import com.norvatro.services.notification.impl.mail.MailDistributionMethod;
import com.norvatro.services.notification.impl.mail.MailDistributionMethodSettings;
import com.norvatro.services.notification.subscription.NotificationSubscriptionRegistry;
import com.norvatro.util.calendar.CalendarUtil;

import java.util.Calendar;
import java.util.Date;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.RadioButton;
import nextapp.echo.app.Row;
import nextapp.echo.app.button.ButtonGroup;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.GridLayoutData;

public class NotificationProperties extends Column {
    /**
     * Shared by every instance and filled on first use by getRegistry.
     */
    private static NotificationSubscriptionRegistry subscriptionRegistry;
    private User user;
    /**
     * Wraps the registry's stored mail settings for this user; read during construction and
     * written back by save.
     */
    private MailDistributionMethodSettings mailSettings;
    private BitmaskCheckBox mailNotificationActive;
    private ButtonGroup mailAggregationGroup;
    private ButtonGroup mailNotificationSendType;
    private WisRadioButton immediatelyRadio;
    private WisRadioButton hourlyRadio;
    private WisRadioButton dailyRadio;
    private WisRadioButton weeklyRadio;
    private WisRadioButton htmlMail;
    private WisRadioButton plainMail;
    private ObjectDropDownMenu mailAggregationDay;
    private ObjectDropDownMenu mailAggregationHour;
    private ObjectDropDownMenu mailAggregationMinute;
    private Label sendDay;
    private Label sendHour;
    private Label sendMinute;
    private Label sendAsMail;
    private RoundedGroupBox sendTime;

    private RoundedGroupBox assistantSettings;
    private BitmaskCheckBox assistantNotificationActive;
    /**
     * Starts true to match the assistant box, which is visible when added; showAssistantSettings
     * compares against it to skip redundant updates.
     */
    private boolean showAssistantSettings = true;

    public NotificationProperties(User user) {
        this.user = user;
        setCellSpacing(new PixelExtent(10));
        constructMailConfiguration();
        constructAssistantConfiguration();
    }

    /**
     * Only changes visibility; the assistant checkbox keeps its state and save still writes it
     * whether or not the box is shown.
     */
    public void showAssistantSettings(boolean show) {
        if (show != showAssistantSettings) {
            showAssistantSettings = show;
            assistantSettings.setVisible(show);
        }
    }

    /**
     * Changes only the checkbox; nothing reaches the registry until save is called.
     */
    public void setAssistantSettings(boolean active) {
        assistantNotificationActive.setSelected(active);
    }

    /**
     * Reads the stored mail settings and builds every mail control before calling
     * calculateMailState, because that method touches all of them and would fail on any field
     * still null.
     */
    private void constructMailConfiguration() {
        RoundedGroupBox emailBox = new RoundedGroupBox(KeywordConstants.EMAIL_NOTIFICATION_UCASE.getLocalized());
        sendTime = new RoundedGroupBox(KeywordConstants.MAIL_NOTIFICATION_TIME.getLocalized());

        Grid emailGrid = new Grid();
        Grid timeGrid = new Grid();
        emailBox.add(emailGrid);
        sendTime.add(timeGrid);

        mailSettings = new MailDistributionMethodSettings(getRegistry().getSettings(MailDistributionMethod.class, user));
        GridLayoutData multiRowLayout = new GridLayoutData();
        // With the grid's default two columns, the send-time box sits in column two and spans the
        // eight rows the left column fills: the checkbox row, four aggregation radios, the send-as
        // label and two format radios.
        multiRowLayout.setRowSpan(8);
        multiRowLayout.setAlignment(Alignment.ALIGN_TOP);
        multiRowLayout.setInsets(InsetHelper.FORMFIELD_GRID_INSETS);
        sendTime.setLayoutData(multiRowLayout);

        mailNotificationActive = new BitmaskCheckBox(KeywordConstants.SEND_EMAIL_NOTIFICATIONS_UCASE.getLocalized());
        mailNotificationActive.setSelected(getRegistry().isEnabled(MailDistributionMethod.class, user));
        mailNotificationActive.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                calculateMailState();
            }
        });

        // The stored enum is matched to the UI enum by constant name; if no name matches, no
        // aggregation radio is selected and calculateMailState sees a null current value.
        MailDistributionMethodSettings.AggregationType aggregationType = mailSettings.getAggregationType();
        mailAggregationGroup = new ButtonGroup();
        immediatelyRadio = new WisRadioButton<MailAggregationType>(MailAggregationType.IMMEDIATELY.getText().getLocalized(), MailAggregationType.IMMEDIATELY);
        if (aggregationType.name().equals(MailAggregationType.IMMEDIATELY.name())) {
            immediatelyRadio.setSelected(true);
        }
        hourlyRadio = new WisRadioButton<MailAggregationType>(MailAggregationType.HOURLY.getText().getLocalized(), MailAggregationType.HOURLY);
        if (aggregationType.name().equals(MailAggregationType.HOURLY.name())) {
            hourlyRadio.setSelected(true);
        }
        dailyRadio = new WisRadioButton<MailAggregationType>(MailAggregationType.DAILY.getText().getLocalized(), MailAggregationType.DAILY);
        if (aggregationType.name().equals(MailAggregationType.DAILY.name())) {
            dailyRadio.setSelected(true);
        }
        weeklyRadio = new WisRadioButton<MailAggregationType>(MailAggregationType.WEEKLY.getText().getLocalized(), MailAggregationType.WEEKLY);
        if (aggregationType.name().equals(MailAggregationType.WEEKLY.name())) {
            weeklyRadio.setSelected(true);
        }

        immediatelyRadio.setGroup(mailAggregationGroup);
        hourlyRadio.setGroup(mailAggregationGroup);
        dailyRadio.setGroup(mailAggregationGroup);
        weeklyRadio.setGroup(mailAggregationGroup);

        GridLayoutData indentLayout = new GridLayoutData();
        indentLayout = new GridLayoutData();
        indentLayout.setInsets(new Insets(40, 0, 0, 0));
        // Each aggregation radio reruns calculateMailState, so the time fields follow the chosen
        // interval as soon as it changes.
        for (RadioButton radio : mailAggregationGroup.getButtons()) {
            radio.setLayoutData(indentLayout);
            radio.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    calculateMailState();
                }
            });
        }
        sendDay = new Label(KeywordConstants.SEND_DAY.getLocalized());
        sendHour = new Label(KeywordConstants.SEND_HOUR.getLocalized());
        sendMinute = new Label(KeywordConstants.SEND_MINUTE.getLocalized());

        sendHour.setFont(FontHelper.DEFAULT_FONT);
        sendDay.setFont(FontHelper.DEFAULT_FONT);
        sendMinute.setFont(FontHelper.DEFAULT_FONT);

        // The stored aggregation date provides only the initial weekday, hour and minute shown in
        // the three menus.
        Calendar aggregationCal = Calendar.getInstance();
        aggregationCal.setTime(mailSettings.getAggregationDate());

        ObjectMenuModel mailAggregationDayModel = new ObjectMenuModel();
        mailAggregationDayModel.addItems(CalendarUtil.Weekdays.values());
        mailAggregationDay = new ObjectDropDownMenu(mailAggregationDayModel);
        mailAggregationDay.setSelectedItem(CalendarUtil.Weekdays.fromCalendarConstant(aggregationCal.get(Calendar.DAY_OF_WEEK)));
        mailAggregationDay.setWidth(new PixelExtent(75));

        ObjectMenuModel mailAggregationHourModel = new ObjectMenuModel();
        mailAggregationHourModel.setItemConverter(Integer.class, new IntegerOptionModelConverter());
        // Items 0 to 23 cover every HOUR_OF_DAY value, so the preselection on the next lines
        // always finds a matching item.
        for (int i=0;i<24;i++) {
            mailAggregationHourModel.addItem(i);
        }
        mailAggregationHour = new ObjectDropDownMenu(mailAggregationHourModel);
        mailAggregationHour.setSelectedItem(aggregationCal.get(Calendar.HOUR_OF_DAY));
        mailAggregationHour.setWidth(new PixelExtent(55));
        mailAggregationHour.setMenuHeight(new Extent(150));

        ObjectMenuModel mailAggregationMinuteModel = new ObjectMenuModel();
        mailAggregationMinuteModel.setItemConverter(Integer.class, new IntegerOptionModelConverter());
        // Items 0 to 59 cover every MINUTE value, so the stored minute is always selectable.
        for (int i=0;i<60;i++) {
            mailAggregationMinuteModel.addItem(i);
        }
        mailAggregationMinute = new ObjectDropDownMenu(mailAggregationMinuteModel);
        mailAggregationMinute.setSelectedItem(aggregationCal.get(Calendar.MINUTE));
        mailAggregationMinute.setWidth(new PixelExtent(55));
        mailAggregationMinute.setMenuHeight(new Extent(100));

        // In two columns, the six components form three label-and-menu rows: day, hour and minute.
        timeGrid.setInsets(new Insets(7, 2, 7, 2));
        timeGrid.add(sendDay);
        timeGrid.add(mailAggregationDay);
        timeGrid.add(sendHour);
        timeGrid.add(mailAggregationHour);
        timeGrid.add(sendMinute);
        timeGrid.add(mailAggregationMinute);

        mailNotificationSendType = new ButtonGroup();
        // These two radios carry no value; save tells the format apart by comparing the selected
        // button with htmlMail.
        htmlMail = new WisRadioButton(MailNotificationSendType.HTML.getText().getLocalized());
        plainMail = new WisRadioButton(MailNotificationSendType.PLAIN.getText().getLocalized());
        htmlMail.setGroup(mailNotificationSendType);
        plainMail.setGroup(mailNotificationSendType);
        // Exactly one of the two is selected, because the pair is driven by a single boolean.
        htmlMail.setSelected(mailSettings.isHtmlEnabled());
        plainMail.setSelected(!mailSettings.isHtmlEnabled());
        for (RadioButton radio : mailNotificationSendType.getButtons()) {
            radio.setLayoutData(indentLayout);
        }

        sendAsMail = new Label(KeywordConstants.NOTIFICATION_MAIL_SEND_AS_UCASE.getLocalized());
        sendAsMail.setFont(FontHelper.DEFAULT_FONT);
        GridLayoutData indentLayout2 = new GridLayoutData();
        indentLayout2.setInsets(new Insets(20, 0, 0, 0));
        sendAsMail.setLayoutData(indentLayout2);


        calculateMailState();
        Row row = new Row();
        row.add(mailNotificationActive);
        row.add(new InlineInformationMessage(KeywordConstants.NOTIFICATIONS_EXPLANATION_TOOLTIP.getLocalized()));
        emailGrid.add(row);
        emailGrid.add(sendTime);
        emailGrid.add(immediatelyRadio);
        emailGrid.add(hourlyRadio);
        emailGrid.add(dailyRadio);
        emailGrid.add(weeklyRadio);
        emailGrid.add(sendAsMail);
        emailGrid.add(htmlMail);
        emailGrid.add(plainMail);
        add(emailBox);
    }

    /**
     * Recomputes enabled and colour state from the mail checkbox and the selected aggregation
     * radio; it reads the controls only and never touches the stored settings.
     */
    @SuppressWarnings("unchecked")
    private void calculateMailState() {
        boolean mailEnabled = mailNotificationActive.isSelected();
        MailAggregationType current = null;

        // Turning the mail checkbox off disables every dependent control, so the stored choices
        // stay visible but cannot be edited.
        for (RadioButton radio : mailNotificationSendType.getButtons()) {
            radio.setEnabled(mailEnabled);
        }
        for (RadioButton radio : mailAggregationGroup.getButtons()) {
            radio.setEnabled(mailEnabled);
            if (radio.isSelected()) {
                current = ((WisRadioButton<MailAggregationType>)radio).getValue();
            }
        }
        sendAsMail.setEnabled(mailEnabled);
        // A null foreground returns the label to its default colour, while silver marks it as
        // disabled; the same pattern repeats for the time labels below.
        sendAsMail.setForeground(sendAsMail.isEnabled() ? null : ColorHelper.SILVER);

        // day is only relevant for weekly, hour for daily and weekly aggregation
        boolean aggregationEnabled = mailEnabled && current != MailAggregationType.IMMEDIATELY;
        // Worked cases with mail on: WEEKLY enables day, hour and minute; DAILY enables hour and
        // minute; HOURLY enables only minute; IMMEDIATELY enables none. With a null current value,
        // the day stays off while hour and minute are on.
        sendDay.setEnabled(aggregationEnabled && current == MailAggregationType.WEEKLY);
        sendDay.setForeground(sendDay.isEnabled() ? null : ColorHelper.SILVER);
        mailAggregationDay.setEnabled(aggregationEnabled && current == MailAggregationType.WEEKLY);
        // Uses "not HOURLY" rather than listing DAILY and WEEKLY, so the null case also leaves the
        // hour enabled.
        sendHour.setEnabled(aggregationEnabled && current != MailAggregationType.HOURLY);
        sendHour.setForeground(sendHour.isEnabled() ? null : ColorHelper.SILVER);
        mailAggregationHour.setEnabled(aggregationEnabled && current != MailAggregationType.HOURLY);
        sendMinute.setEnabled(aggregationEnabled);
        sendMinute.setForeground(sendMinute.isEnabled() ? null : ColorHelper.SILVER);
        mailAggregationMinute.setEnabled(aggregationEnabled);
    }

    /**
     * Runs after the mail box is built, so the desktop box is added second; its only control is
     * the enable checkbox, read from the registry for the assistant method.
     */
    private void constructAssistantConfiguration() {
        assistantSettings = new RoundedGroupBox(KeywordConstants.DESKTOP_NOTIFICATION.getLocalized());
        Row content = new Row();
        assistantNotificationActive = new BitmaskCheckBox(KeywordConstants.SEND_ASSISTANT_NOTIFICATIONS_UCASE.getLocalized());
        assistantNotificationActive.setSelected(getRegistry().isEnabled(AssistantDistributionMethod.class, user));
        content.add(assistantNotificationActive);
        content.add(new InlineInformationMessage(KeywordConstants.NOTIFICATIONS_DESKTOP_EXPLANATION_TOOLTIP.getLocalized()));
        assistantSettings.add(content);
        add(assistantSettings);
    }

    /**
     * Writes in a fixed order: the mail enable flag, then, only when mail is on, the aggregation,
     * time and format settings, and last the assistant enable flag. Turning mail off leaves the
     * previously stored mail settings unchanged.
     */
    @Transactional
    @SuppressWarnings("unchecked")
    public void save() {
        getRegistry().setEnabled(MailDistributionMethod.class, user, mailNotificationActive.isSelected());
        if (mailNotificationActive.isSelected()) {
            MailAggregationType mailSetting = null;
            // In a button group at most one radio is selected, so the type is set at most once. If
            // none is selected, mailSetting stays null and the stored type is left as it was.
            for (RadioButton radio : mailAggregationGroup.getButtons()) {
                if (radio.isSelected()) {
                    mailSetting = ((WisRadioButton<MailAggregationType>)radio).getValue();
                    mailSettings.setAggregationType(MailDistributionMethodSettings.AggregationType.valueOf(mailSetting.name()));
                }
            }
            // For every interval except IMMEDIATELY, including the null case, the date is rebuilt
            // from the menus, even when some of them were disabled. For HOURLY, for example, the
            // day and hour menus still hold their last values and those values are stored.
            if (mailSetting != MailAggregationType.IMMEDIATELY) {
                Calendar aggregationCal = Calendar.getInstance();
                // The date starts from the current time, and only the weekday, hour and minute are
                // overwritten, so the seconds, milliseconds and week all come from the moment save
                // runs.
                aggregationCal.setTime(new Date());
                aggregationCal.set(Calendar.DAY_OF_WEEK, ((CalendarUtil.Weekdays)mailAggregationDay.getSelectedItem()).getCalendarConstant());
                aggregationCal.set(Calendar.HOUR_OF_DAY, ((Integer)mailAggregationHour.getSelectedItem()).intValue());
                aggregationCal.set(Calendar.MINUTE, ((Integer)mailAggregationMinute.getSelectedItem()).intValue());
                mailSettings.setAggregationDate(aggregationCal.getTime());
            }
            for (RadioButton radio : mailNotificationSendType.getButtons()) {
                if (radio.isSelected()) {
                    // An identity check against htmlMail: selecting plainMail stores false.
                    mailSettings.setHtmlEnabled(radio == htmlMail);
                }
            }
            // Persists the wrapped settings for the user through the shared registry; this is
            // skipped entirely when mail is disabled.
            mailSettings.save(getRegistry(), user);
        }
        getRegistry().setEnabled(AssistantDistributionMethod.class, user, assistantNotificationActive.isSelected());
    }

    /**
     * Synchronized so that concurrent first calls from different instances set the static field
     * only once; later calls return the cached registry without asking the server again.
     */
    private static synchronized NotificationSubscriptionRegistry getRegistry() {
        if (subscriptionRegistry == null) {
            subscriptionRegistry = BaseServer.getInstance().getStartedPlugin(NotificationPlugin.class).getSubscriptionRegistry();
        }
        return subscriptionRegistry;
    }
}
