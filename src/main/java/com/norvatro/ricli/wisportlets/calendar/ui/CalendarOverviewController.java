/*
 * Connects the calendar overview's period controls and toolbar actions to the paged item model.
 * Day, week, month and year choices, the next and previous buttons and updateDate all change the
 * period held in the overview's properties. Each then sends the model back to its first page and
 * decides whether the previous and next buttons are disabled, by checking the year of the adjacent
 * period against the overview's minimum and maximum year. The constructor also installs the add
 * action defined here and the edit and delete actions from CalendarActionFactory, which share the
 * overview's selection model.
 */
package com.norvatro.ricli.wisportlets.calendar.ui;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarItem;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject.CalendarPeriod;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.overview.impl.DefaultOverviewController;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.wisportlets.calendar.action.CalendarActionFactory;
import com.norvatro.ricli.wisportlets.calendar.ui.create.CreateCalendarItemWindow;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import java.util.Calendar;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class CalendarOverviewController extends
        DefaultOverviewController<CalendarItemModel, CalendarItem> {

    private CalendarPortletOverview overview;
    private CalendarItemModel model;

    /**
     * This is the workspace checked for the add permission; the add window itself opens on the
     * model owner's published site.
     */
    private AbstractWorkspace publishSite;

    public CalendarOverviewController(AbstractWorkspace publishSite, CalendarItemModel model,
            CalendarPortletOverview overview) {
        super(model, overview);
        this.overview = overview;
        this.model = model;

        this.publishSite = publishSite;

        // Change the view when one of the dropdown items has been selected
        overview.addDayActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CalendarOverviewController.this.viewChanged(CalendarPeriod.DAY_OF_MONTH);
            }
        });
        overview.addWeekActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CalendarOverviewController.this.viewChanged(CalendarPeriod.WEEK_OF_YEAR);
            }
        });
        overview.addMonthActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CalendarOverviewController.this.viewChanged(CalendarPeriod.MONTH);
            }
        });
        overview.addYearActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CalendarOverviewController.this.viewChanged(CalendarPeriod.YEAR);
            }
        });

        // Change the period to the next period
        overview.addNextActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                CalendarOverviewController.this.nextPeriod();
            }
        });

        // Change the period to the previous period
        overview.addPreviousActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                CalendarOverviewController.this.previousPeriod();
            }
        });

        // The edit and delete actions share this selection model, so their enabled state follows
        // the selected item.
        ItemSelectionModel selectionModel = overview.getItemSelectionModel();

        overview.setAddAction(new AddCalenderItemAction());
        overview.setPropertiesAction(CalendarActionFactory.createEditCalendarItemAction(selectionModel));
        overview.setDeleteAction(CalendarActionFactory.createDeleteCalendarItemAction(selectionModel));
    }

    /**
     * The period is changed first, then the model returns to its first page, and only then are the
     * neighbouring periods previewed. For example, if the maximum year is Y and the year view
     * shows Y, the next preview falls in Y+1, so next is disabled.
     */
    protected void viewChanged(CalendarPeriod period) {
        overview.getProperties().setPeriod(period);

        model.firstPage();

        // A neighbour is blocked only when its year lies strictly outside the range, so periods in
        // the minimum or maximum year themselves stay reachable.
        overview.setDisablePreviousPeriod(overview.getProperties().previewPreviousPeriod().get(Calendar.YEAR) < overview.getMinYear());
        overview.setDisableNextPeriod(overview.getProperties().previewNextPeriod().get(Calendar.YEAR) > overview.getMaxYear());
    }

    /**
     * Follows the same steps as viewChanged but moves the current period forward; previousPeriod
     * below moves it back.
     */
    protected void nextPeriod() {
        overview.getProperties().nextPeriod();

        model.firstPage();

        overview.setDisablePreviousPeriod(overview.getProperties().previewPreviousPeriod().get(Calendar.YEAR) < overview.getMinYear());
        overview.setDisableNextPeriod(overview.getProperties().previewNextPeriod().get(Calendar.YEAR) > overview.getMaxYear());
    }

    protected void previousPeriod() {
        overview.getProperties().previousPeriod();

        model.firstPage();

        overview.setDisableNextPeriod(overview.getProperties().previewNextPeriod().get(Calendar.YEAR) > overview.getMaxYear());
        overview.setDisablePreviousPeriod(overview.getProperties().previewPreviousPeriod().get(Calendar.YEAR) < overview.getMinYear());
    }

    /**
     * field takes a Calendar constant. Any other field leaves the period unchanged but still
     * resets the page, rebuilds the footer and recomputes both buttons. Unlike the other period
     * methods, this one also calls doFooter.
     */
    protected void updateDate(int field, int newValue) {
        if (field == Calendar.YEAR) {
            overview.getProperties().setYear(newValue);
        }
        else if (field == Calendar.MONTH) {
            overview.getProperties().setMonth(newValue);
        }
        else if (field == Calendar.WEEK_OF_YEAR) {
            overview.getProperties().setWeekOfYear(newValue);
        }
        else if (field == Calendar.DAY_OF_MONTH) {
            overview.getProperties().setDayOfMonth(newValue);
        }

        model.firstPage();
        overview.doFooter();

        overview.setDisableNextPeriod(overview.getProperties().previewNextPeriod().get(Calendar.YEAR) > overview.getMaxYear());
        overview.setDisablePreviousPeriod(overview.getProperties().previewPreviousPeriod().get(Calendar.YEAR) < overview.getMinYear());
    }

    @Override
    public void itemSelected(ItemSelectionEvent<CalendarItem> event) {
        // The base handling runs first, and then the overview is asked to show the selected item.
        super.itemSelected(event);
        overview.showDetail(event.getItem());
    }

    private class AddCalenderItemAction extends AbstractAction {

        private AddCalenderItemAction() {
            super(KeywordConstants.ADD_UCASE.getLocalized(), RicliImages.ICON_ADD_SMALL.getImage(),
                    RicliImages.ICON_ADD_SMALL_DISABLED.getImage());
        }

        /**
         * Enabled only when the base action is enabled and the user holds the add permission on
         * publishSite.
         */
        @Override
        public boolean isEnabled() {
            if (!super.isEnabled()) {
                return false;
            }

            return SecurityUtils.hasPermission(publishSite, PermissionConstants.PORTLET_CALENDAR_ITEM_ADD);
        }

        /**
         * Adds a new CreateCalendarItemWindow to the application's desktop pane. The window is
         * built for the site published by the model's owner, not for publishSite.
         */
        public void actionPerformed(ActionEvent e) {
            RicliApp.getInstance().getDesktopPane()
                    .add(new CreateCalendarItemWindow(model.getOwner().getPublishedSite()));
        }
    }

}
