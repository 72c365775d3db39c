/*
 * Describes the introduction step of the install wizard: the constructor builds the view and
 * offers a language choice only when the application context has no user, update() refreshes that
 * view on locale or visible-panel-order events, and getSubtract() renders the step title in bold
 * followed by an indented line naming the current language.
 */
package com.norvatro.assistant.ui.installwizard.introduction;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.ui.installwizard.InstallWizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;
import com.norvatro.assistant.ui.wizard.events.model.WizardVisiblePanelOrderEvent;

public class IntroductionPanelDescriptor extends InstallWizardPanelDescriptor {

    private IntroductionPanelView view;

    public IntroductionPanelDescriptor(WizardModel model) {
        super(model, "com.norvatro.assistant.installwizard.introduction", "com.norvatro.assistant.wizard.start", false, "wizard.installWizard.introPanel");
        boolean allowLocaleSelection = (Assistant.getInstance().getContext().getUser() == null);
        view = new IntroductionPanelView(model, allowLocaleSelection);
    }

    @Override
    public WizardPanelView getWizardPanelView(){
        return view;
    }

    @Override
    public boolean update(WizardEvent<?> event){
        // The intro text lists the titles of the visible panels, so a change in their order also
        // needs a refresh; true is returned only when the view was refreshed.
        if(isLocaleChange(event) || event instanceof WizardVisiblePanelOrderEvent){
            view.update();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getSubtract() {
        StringBuilder sb = new StringBuilder();
        sb.append("<b>").append(getTitle()).append("</b>");
        sb.append("<br><indent>");
        sb.append(helper.getMessagesWithBase().getString("languageTitle"));
        sb.append(": ");
        String lang = helper.getLocale().getDisplayName(helper.getLocale());//capitalise
        // Upper-cases the first letter of the locale's display name in its own language, e.g.
        // "français" becomes "Français".
        lang = Character.toUpperCase(lang.charAt(0)) + lang.substring(1);
        sb.append(lang);
        return sb.toString();
    }
}
