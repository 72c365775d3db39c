/*
 * Builds the member portlet's detail-options panel from three one-column checkbox grids, for user,
 * group and unit fields, stacked in a column. Each row carries a single MemberObjectConstants
 * flag. getOptions folds the three grids' column masks into one long. The constructor, setOption
 * and setSaved store that value as startOptions, and isDirty compares the live value against it.
 * setEnabled switches all three grids together.
 */
package com.norvatro.ricli.program.workspace.object.type.memberPortlet;

import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectConstants;
import com.norvatro.ricli.components.CheckboxGrid;
import com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas;
import com.norvatro.services.language.KeywordConstants;

import java.util.Arrays;

import nextapp.echo.app.Column;
import nextapp.echo.app.Insets;
import nextapp.echo.app.layout.ColumnLayoutData;

public class MemberDetailOptions extends AbstractPresentationCanvas {
    private CheckboxGrid user;
    private CheckboxGrid team;
    private CheckboxGrid company;
    /**
     * Baseline mask as a one-element array, shaped like the result of getOptions, which isDirty
     * compares against.
     */
    private long[] startOptions;

    public MemberDetailOptions() {
        setInsets(new Insets(5, 5, 5, 5));
        Column col = new Column();
        ColumnLayoutData placeInCol = new ColumnLayoutData();
        // One layout data object is shared by all three grids, so changing its insets moves every
        // grid.
        placeInCol.setInsets(new Insets(0, 15, 0, 0));

        // One column and no column headers; the grid title joins the localized entity word with
        // the user keyword.
        user = new CheckboxGrid(1, new String[0],
                KeywordConstants.ENTITY_UCASE.getLocalized() + " " + KeywordConstants.USER_LCASE);
        long option = MemberObjectConstants.SHOW_USER_NAME;
        // The name row is added first in each grid, making it row 0, which the constructor
        // disables at the end.
        user.addCheckBoxRow(KeywordConstants.NAME_UCASE.getLocalized(), new long[]{ option });
        option = MemberObjectConstants.SHOW_USER_LOGINNAME;
        user.addCheckBoxRow(KeywordConstants.LOGINNAME_UCASE.getLocalized(), new long[]{ option });
        user.setLayoutData(placeInCol);

        option = MemberObjectConstants.SHOW_USER_EMAIL;
        user.addCheckBoxRow(KeywordConstants.EMAILADDRESS_UCASE.getLocalized(), new long[]{ option });
        option = MemberObjectConstants.SHOW_USER_ROLES;
        user.addCheckBoxRow(KeywordConstants.ROLES_UCASE.getLocalized(), new long[]{ option });
        col.add(user);

        team = new CheckboxGrid(1, new String[0],
                KeywordConstants.ENTITY_UCASE.getLocalized() + " " + KeywordConstants.GROUP_LCASE);
        option = MemberObjectConstants.SHOW_GROUP_NAME;
        team.addCheckBoxRow(KeywordConstants.NAME_UCASE.getLocalized(),
                new long[]{ option });

        option = MemberObjectConstants.SHOW_GROUP_DESCRIPTION;
        team.addCheckBoxRow(KeywordConstants.DESCRIPTION_UCASE.getLocalized(),
                new long[]{ option });
        option = MemberObjectConstants.SHOW_GROUP_MEMBERCOUNT;
        team.addCheckBoxRow(KeywordConstants.MEMBERCOUNT_UCASE.getLocalized(),
                new long[]{ option });
        option = MemberObjectConstants.SHOW_GROUP_ROLES;
        team.addCheckBoxRow(KeywordConstants.ROLES_UCASE.getLocalized(), new long[]{ option });
        team.setLayoutData(placeInCol);
        col.add(team);

        company = new CheckboxGrid(1, new String[0],
                KeywordConstants.ENTITY_UCASE.getLocalized() + " " + KeywordConstants.UNIT_LCASE);
        option = MemberObjectConstants.SHOW_UNIT_NAME;
        company.addCheckBoxRow(KeywordConstants.NAME_UCASE.getLocalized(),
                new long[]{ option });

        option = MemberObjectConstants.SHOW_UNIT_DESCRIPTION;
        company.addCheckBoxRow(KeywordConstants.DESCRIPTION_UCASE.getLocalized(),
                new long[]{ option });
        option = MemberObjectConstants.SHOW_UNIT_MEMBERCOUNT;
        company.addCheckBoxRow(KeywordConstants.MEMBERCOUNT_UCASE.getLocalized(),
                new long[]{ option });
        option = MemberObjectConstants.SHOW_UNIT_ROLES;
        company.addCheckBoxRow(KeywordConstants.ROLES_UCASE.getLocalized(), new long[]{ option });
        company.setLayoutData(placeInCol);
        col.add(company);

        add(col);

        // The baseline is taken only after every row exists, so a freshly built panel reports not
        // dirty.
        startOptions = getOptions();

        // The name rows stay visible, but the user cannot toggle them here.
        user.setRowEnabled(0, false);
        team.setRowEnabled(0, false);
        company.setRowEnabled(0, false);
    }

    @Override
    public boolean isDirty() {
        // Arrays.equals compares element by element, so the panel is dirty only when the combined
        // mask differs from the baseline.
        return !Arrays.equals(startOptions, getOptions());
    }

    @Override
    public long[] getOptions() {
        long[] options = new long[1];
        // ORs the column-0 masks of the three grids into one long; if only the user-name and
        // group-name rows are checked, the result is SHOW_USER_NAME | SHOW_GROUP_NAME.
        options[0] = user.getColumnBitmask(0)  | team.getColumnBitmask(0) | company.getColumnBitmask(0);
        return options;
    }

    @Override
    public void setOption(int column, long option) {
        // The same mask is handed to every grid, then the baseline is reset so loading stored
        // values does not make the panel dirty.
        user.setColumnBitmask(column, option);
        team.setColumnBitmask(column, option);
        company.setColumnBitmask(column, option);
        startOptions = getOptions();
    }

    @Override
    public void setSaved() {
        // Moves the baseline to the current mask, clearing the dirty state until the next change.
        startOptions = getOptions();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // All three grids follow the same flag.
        user.setEnabled(enabled);
        team.setEnabled(enabled);
        company.setEnabled(enabled);
    }
}
