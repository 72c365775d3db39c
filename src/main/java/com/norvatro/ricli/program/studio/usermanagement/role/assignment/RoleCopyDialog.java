/*
 * Asks the user how a pending role change should be copied and then carries it out. Two grouped
 * radio buttons each carry a copy type as their value, with the one-role option selected by
 * default. OK reads the selected value, hands it to the copier, closes the dialog and only then
 * notifies the listeners added with addOkButtonListener. Cancel just closes, so no copy is made
 * and those listeners are not called. The dialog cannot be closed through its window frame, so it
 * ends only through one of the two buttons.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.ricli.components.message.icons.ConfirmIcon;
import com.norvatro.ricli.components.styled.WisButtonGroup;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.components.window.WisAlertDialog;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Button;
import nextapp.echo.app.Color;
import nextapp.echo.app.Column;
import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class RoleCopyDialog extends WisAlertDialog {

    /**
     * Holds the removals and additions worked out by the selector controller; the dialog only
     * chooses the copy type passed to it.
     */
    private final RoleEntitySelectorController.RoleCopier copier;
    private WisRadioButton copyChangesOption;
    private WisRadioButton copyNoneOption;
    private List<ActionListener> okButtonListeners;

    public RoleCopyDialog(RoleEntitySelectorController.RoleCopier copier) {
        super();
        setTitle(KeywordConstants.ROLE_COPY_DIALOG_TITLE.getLocalized());
        this.copier = copier;
        this.setWidth(new Extent(350));
        this.setHeight(new Extent(160));
        okButtonListeners = new ArrayList<ActionListener>();
        final WisButtonGroup buttonGroup = new WisButtonGroup();
        this.copyChangesOption = new WisRadioButton(KeywordConstants.ROLE_COPY_CHANGES.getLocalized(), IRoleMapper.CopyType.ONE_ROLE);
        this.copyNoneOption = new WisRadioButton(KeywordConstants.ROLE_COPY_NONE.getLocalized(), IRoleMapper.CopyType.NONE);
        // Because one button starts selected and both are in the same group, the OK handler can
        // cast the group's selection without finding it empty.
        this.copyChangesOption.setSelected(true);
        copyChangesOption.setGroup(buttonGroup);
        copyNoneOption.setGroup(buttonGroup);
        Column contents = new Column();
        DefaultLabel introLabel = new DefaultLabel(KeywordConstants.ROLE_COPY_QUESTION.getLocalized());
        introLabel.setForeground(Color.BLACK);
        contents.add(introLabel);
        contents.add(copyChangesOption);
        contents.add(copyNoneOption);
        this.setClosable(false);
        this.setMessageIcon(new ConfirmIcon());
        this.setContents(contents);
        Button okButton = new WisButton(KeywordConstants.OK_UCASE.getLocalized());
        Button cancelButton = new WisButton(KeywordConstants.CANCEL_UCASE.getLocalized());
        // The cancel button is passed as the second argument besides being in the array.
        this.setButtons(new Button[] {okButton, cancelButton}, cancelButton);
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The radio value is the copy type set on the button when it was built, for
                // example NONE for the second option.
                IRoleMapper.CopyType cp = (IRoleMapper.CopyType) ((WisRadioButton) buttonGroup.
                        getSelectedButton()).getValue();
                // The copy runs before the dialog closes and before the listeners are told, so
                // listeners see the mappings already updated.
                copier.performCopy(cp);
                userClose();
                for (ActionListener okButtonListener : okButtonListeners) {
                    okButtonListener.actionPerformed(e);
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                userClose();
            }
        });
    }

    public void addOkButtonListener(ActionListener listener) {
        okButtonListeners.add(listener);
    }
}
