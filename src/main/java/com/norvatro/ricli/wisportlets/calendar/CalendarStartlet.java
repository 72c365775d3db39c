package com.norvatro.ricli.wisportlets.calendar;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarStartletObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.wisportlets.calendar.ui.CalendarItemModel;
import com.norvatro.ricli.wisportlets.calendar.ui.CalendarStartletOverview;

/**
 * A calendar which can be added to a startlet in the WIS
 * start page.
 *
 *
 */
public class CalendarStartlet extends AbstractCalendar<CalendarStartletObject> implements RicliEventListener {
    private RicliListenerContainer updateListener;

    /**
     * Creates a new instance of this class, with the given
     * {@link CalendarStartletObject}, {@link IPage}, and
     * {@link AbstractWorkspaceProgram}.
     */
    public CalendarStartlet(
            CalendarStartletObject object, IPage page,
            AbstractWorkspaceProgram program) {
        super(object, page, program);
        // Styles are applied after super(), because the overview and title bar exist only once the
        // controller is built. These names match the announcement startlet.
        setStyleName("Overview.Portlet.Main");
        getTitleBar().setStyleName("Overview.Portlet.TitleBar");
        // Keeps the title in step with renames by listening for UPDATE events on this object.
        updateListener = RicliEventForwarder.getInstance().addClientEventListener(object, this, RicliEvent.EventType.UPDATE);
    }

    /**
     * {@inheritDoc}
     */
    public CalendarStartletOverview getCalendarOverview(CalendarItemModel model, ObjectView view) {
        // A covariant return type, so callers here get the startlet overview without a cast.
        return new CalendarStartletOverview(this, getObjectModel(), model, view);
    }
    
	/**
	 * Refreshes the title bar when the calendar object is updated.
	 */
	public void eventPerformed(RicliEvent event) {
		// The event is not inspected. Every UPDATE re-reads the name.
		getTitleBar().setTitle(this.getObjectModel().getName());
	}

    @Override
    public void dispose() {
        RicliEventForwarder.getInstance().removeClientEventListener(updateListener);
        super.dispose();
    }
}
