/*
 * Builds the window that the status row opens for its WARNING action: a warning message followed
 * by sections for starting the assistant, installing manually, tips and support. The "don't show"
 * checkbox writes a persistent cookie, and isSuppressed reads it back. AssistantStatusComponent
 * checks isSuppressed before adding its Java detector, so ticking the box turns off detection in
 * later sessions that send the cookie. The StatusRegistry from the status row is passed on to the
 * info window opened from here.
 */
package com.norvatro.ricli.guiplugins.assistant;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.BaseInlineMessage;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.assistant.AssistantStarter;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.http.CookieUtil;

import javax.servlet.http.Cookie;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Button;
import nextapp.echo.app.CheckBox;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.Font;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.webcontainer.command.BrowserOpenWindowCommand;

/**
 * Window shown when Java Web Start could not be detected.
 * <p/>
 * The setting to suppress this warning is stored in a persistent cookie.
 *
 */
public class AssistantWarningWindow extends AssistantBaseWindow {

    /**
     * The checkbox writes and isSuppressed reads this cookie name, so both must use the same
     * value.
     */
    private static final String SUPPRESS_COOKIE_NAME = "assistant.suppress_java_check";


    public AssistantWarningWindow(AssistantStatusComponent.StatusRegistry statusReg) {
        super(statusReg);
        setTitle(KeywordConstants.ASSISTANT_WARNING_TITLE.getLocalized());
        setWidth(new Extent(675));
        setHeight(new Extent(365));
        setContent(createContent());
    }

    /**
     * The start section comes before the install, tips and support sections.
     */
    private Component createContent() {
        Column content = new Column();
        content.setCellSpacing(CONTENT_SPACING);
        content.add(new WarningMessage());
        content.add(new StartAssistantSection());
        content.add(new ManualInstallSection());
        content.add(new TipsSection());
        content.add(new SupportSection());
        return content;
    }

    /**
     * Returns false when the cookie is missing, and for any value other than "true" (case
     * ignored), because Boolean.parseBoolean treats those values as false.
     */
    public static boolean isSuppressed() {
        String value = CookieUtil.getCookieValue(SUPPRESS_COOKIE_NAME,
                getContainerContext().getCookies());
        return value != null && Boolean.parseBoolean(value);
    }

    /**
     * createContent is static because it is called in the super() argument, before the instance
     * exists.
     */
    private static class WarningMessage extends BaseInlineMessage {

        private WarningMessage() {
            super(Type.WARNING, createContent());
        }

        private static Component createContent() {
            Column content = new Column();
            Label titleLabel = new Label(KeywordConstants.ASSISTANT_WARNING_ABOUT_TITLE.getLocalized());
            titleLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
            content.add(titleLabel);
            content.add(new Label(KeywordConstants.ASSISTANT_WARNING_ABOUT_MSG.getLocalized()));
            return content;
        }
    }

    /**
     * The constructor calls the abstract createContent, so a subclass's version runs before that
     * subclass's own field initializers and must not depend on them.
     */
    private static abstract class InstallSection extends AssistantSection {

        public InstallSection() {
            super(KeywordConstants.ASSISTANT_WARNING_INSTALL_TITLE.getLocalized());
            addContent(createContent());
        }

        protected abstract Component createContent();

        protected Strut createVerticalStrut() {
            return new Strut(1, 7);
        }

        /**
         * The button is sized to its background image, which is drawn once from the top-left
         * corner. The insets start the text 40 px from the left and 7 px from the top.
         */
        protected Button createDownloadButton(String text, ActionListener listener) {
            Button button = new Button(text);
            button.setBackgroundImage(new FillImage(RicliImages.ASSISTANT_INSTALL_BUTTON_BG.getImage(),
                    ExtentHelper.ZERO, ExtentHelper.ZERO, FillImage.NO_REPEAT));
            button.setWidth(RicliImages.ASSISTANT_INSTALL_BUTTON_BG.getImage().getWidth());
            button.setHeight(RicliImages.ASSISTANT_INSTALL_BUTTON_BG.getImage().getHeight());
            button.setInsets(new Insets(40, 7, 0, 0));
            button.setForeground(Color.WHITE);
            button.setFont(new Font(FontHelper.DEFAULT_TYPEFACE, Font.BOLD, new Extent(14)));
            button.addActionListener(listener);
            return button;
        }

    }

    private static class ManualInstallSection extends InstallSection {

        @Override
        protected Component createContent() {
            Column contents = new Column();
            Label titleLabel = new Label(KeywordConstants.ASSISTANT_WARNING_INSTALL_OTHER_TITLE.getLocalized());
            titleLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
            contents.add(titleLabel);
            // The message is localized with the button's own text as its argument, so the
            // instructions name the button below them.
            contents.add(new Label(KeywordConstants.ASSISTANT_WARNING_INSTALL_OTHER_INSTALL_MSG.getLocalized(
                    KeywordConstants.ASSISTANT_WARNING_INSTALL_OTHER_INSTALL_BUTTON_TEXT.getLocalized())
            ));
            contents.add(createVerticalStrut());
            Button installButton = createDownloadButton(
                    KeywordConstants.ASSISTANT_WARNING_INSTALL_OTHER_INSTALL_BUTTON_TEXT.getLocalized(),
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Opens the localized link in a browser window named "assistant_link",
                            // so repeated clicks reuse the same named window.
                            ApplicationInstance.getActive().enqueueCommand(
                                    new BrowserOpenWindowCommand(
                                            KeywordConstants.ASSISTANT_TIPS_VISIT_JAVA_LINK.getLocalized(), "assistant_link"));
                        }
                    });
            contents.add(installButton);
            return contents;
        }
    }

    /**
     * This is a non-static inner class because its info button needs the enclosing window's
     * statusReg.
     */
    private class StartAssistantSection extends AssistantSection {

        private StartAssistantSection() {
            super(KeywordConstants.ASSISTANT_WARNING_STARTWA_TITLE.getLocalized());
            addContent(createContent());
            setExpanded(true);
        }

        private Component createContent() {
            Column contents = new Column();
            contents.setCellSpacing(new Extent(7));
            contents.add(new Label(KeywordConstants.ASSISTANT_WARNING_STARTWA_MSG.getLocalized()));

            Row startRow = new Row();
            startRow.setCellSpacing(new Extent(7));
            startRow.add(new ImageIcon(RicliImages.ICON_ASSISTANT_MEDIUM.getImage()));
            Button startButton = new WisButton(KeywordConstants.START_UCASE.getLocalized());
            startButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AssistantStarter.startAssistant();
                }
            });
            startRow.add(startButton);
            contents.add(startRow);

            final CheckBox suppress = new CheckBox(KeywordConstants.ASSISTANT_WARNING_STARTWA_DONT_SHOW_WINDOW.getLocalized());
            // The box shows the cookie value as it was when the window was built.
            suppress.setSelected(isSuppressed());
            suppress.setStyleName("Checkbox");
            // Each toggle writes a persistent cookie with the current state, so unticking stores
            // "false" instead of deleting the cookie, and isSuppressed then returns false.
            suppress.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Cookie cookie = CookieUtil.createPersistentCookie(
                            SUPPRESS_COOKIE_NAME, Boolean.toString(suppress.isSelected()));
                    getContainerContext().addCookie(cookie);
                }
            });
            contents.add(suppress);

            Row infoRow = new Row();
            infoRow.setCellSpacing(new Extent(5));
            infoRow.add(new Label(KeywordConstants.ASSISTANT_WARNING_STARTWA_INFO_MSG.getLocalized()));
            Button infoButton = new Button(KeywordConstants.ASSISTANT_WARNING_STARTWA_INFO_BUTTON_TEXT.getLocalized(), RicliImages.INLINE_INFORMATION.getImage());
            infoButton.setFont(new Font(null, Font.BOLD | Font.UNDERLINE, null));
            infoButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    RicliApp.showWindow(new AssistantInfoWindow(statusReg));
                }
            });
            infoRow.add(infoButton);
            contents.add(infoRow);

            // The startup-problems message is localized with the tips section title as its
            // argument, so it points to that section by name.
            contents.add(new Label(KeywordConstants.ASSISTANT_WARNING_STARTWA_INFO_STARTUP_PROBS_MSG.getLocalized(
                    KeywordConstants.ASSISTANT_REQS_TIPS_TITLE.getLocalized())));

            return contents;
        }
    }
}
