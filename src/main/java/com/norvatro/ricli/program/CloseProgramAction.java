/*
 * Provides a localized context-menu action that closes one program. It is enabled only while the
 * base action is enabled and the program reports itself closable, and performing it asks the
 * ProgramManagerService to remove that program.
 */
package com.norvatro.ricli.program;

import com.norvatro.ricli.style.IconService;
import com.norvatro.ricli.style.IconServiceHelper;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.event.ActionEvent;

 public class CloseProgramAction extends AbstractAction {
    private final IProgram program;

    public CloseProgramAction(IProgram program) {
        super(KeywordConstants.CLOSE_PROGRAM.getLocalized());
        this.program = program;

        // Both icons come from the general icon set, so the menu can show a separate icon while
        // the program cannot be closed.
        IconService iconService = IconServiceHelper.getIconService("com.norvatro.workplace.ricli.general");
        setIcon(iconService.getIcon("close"));
        setDisabledIcon(iconService.getIcon("closeDisabled"));
    }

    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) {
            return false;
        } else {
            // isClosable is read on every call, so a later setClosable on the program changes the
            // result without rebuilding the action.
            return program.isClosable();
        }
    }

    public void actionPerformed(ActionEvent e) {
        ProgramManagerService service = ServiceLocator.getService(ProgramManagerService.class);
        service.removeProgram(program);
    }

}
