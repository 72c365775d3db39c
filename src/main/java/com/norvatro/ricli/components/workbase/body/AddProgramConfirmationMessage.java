package com.norvatro.ricli.components.workbase.body;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.WorkplaceSettings;
import com.norvatro.ricli.components.message.Confirmation;
import com.norvatro.ricli.components.message.MessageWindow;
import com.norvatro.ricli.components.message.impl.ConfirmationMessage;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.ProgramStarter;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.CheckBox;
import nextapp.echo.app.Column;

/**
 * Message to be shown when an additional program instance will be opened.
 * The user will decide whether to open another tab or to use the existing one.
 * Choose {@link #yes() Yes} to open the additional tab and {@link #no() No} to
 * use the existing one.
 */
public class AddProgramConfirmationMessage extends ConfirmationMessage {

    private ProgramStarter starter;
    private IProgram currentInstance;
    
    /**
     * Created only in getWindow(), so yes() and no() rely on the window having been built before
     * either is called.
     */
    private CheckBox suppressMessage;

    /**
     * Create a new message.
     * 
     * @param starter starter of the program which will be opened again
     * @param currentInstance current instance of the program
     */
    public AddProgramConfirmationMessage(ProgramStarter starter, IProgram currentInstance) {
        this.starter = starter;
        this.currentInstance = currentInstance;
    }
    
    @Override
    public String getTitle() {
        return KeywordConstants.PROGRAM_STARTED.getLocalized();
    }
    
    @Override
    public MessageWindow<Confirmation.ConfirmationButton> getWindow() {
        MessageWindow<Confirmation.ConfirmationButton> window = super.getWindow();
        
        Column contents = new Column();
        contents.add(new DefaultLabel(getText()));
        
        suppressMessage = new CheckBox(KeywordConstants.SUPPRESS_MESSAGE.getLocalized());
        suppressMessage.setStyleName("Checkbox");
        contents.add(suppressMessage);
        
        window.setContents(contents);
        
        return window;
    }


    @Override
    public boolean yes() {
        // The user chose a new tab, so a remembered choice stores "do not reuse tabs"; no() stores
        // the opposite.
        saveSetting(false);
        RicliApp.getInstance().getWorkbaseBody().addProgramWithoutCheck(starter.getProgram());
        return true;
    }

    @Override
    public boolean no() {
        saveSetting(true);
        // Brings the existing tab to the front before handing it back to the starter, in the same
        // order as the reuse branch of WorkbaseBody.addProgram.
        RicliApp.getInstance().getWorkbaseBody().setActive(currentInstance);
        starter.openExistingProgram(currentInstance);
        return true;
    }
    
    /**
     * Saves the selected user settings
     * @param reuse value of {@link WorkplaceSettings#isReuseTabs()} set if the user has selected
     * the suppress message checkbox
     */
    private void saveSetting(boolean reuse) {
        // Settings change only when the checkbox is ticked; once askTabReuse is false, later
        // starts apply reuseTabs without asking.
        if(suppressMessage.isSelected()) {
            WorkplaceSettings settings = RicliApp.getInstance().getWorkplaceSettings();
            settings.setAskTabReuse(false);
            settings.setReuseTabs(reuse);
        }
    }
}
