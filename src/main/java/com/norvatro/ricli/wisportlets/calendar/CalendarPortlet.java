package com.norvatro.ricli.wisportlets.calendar;

import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.RicliListenerContainer;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.wisportlets.calendar.ui.CalendarItemModel;
import com.norvatro.ricli.wisportlets.calendar.ui.CalendarPortletOverview;

/**
 * A calendar which can be added to a portlet in a WIS object.
 */
public class CalendarPortlet extends AbstractCalendar<CalendarPortletObject> implements RicliEventListener {
    private RicliListenerContainer updateListener;

    /**
     * Creates a new instance of this class, with the given
     * {@link CalendarPortletObject}, {@link IPage}, and
     * {@link AbstractWorkspaceProgram}.
     */
    public CalendarPortlet(CalendarPortletObject object, IPage page, AbstractWorkspaceProgram program) {
        super(object, page, program);
        // Registers after super() so the title bar exists before any UPDATE event for this object
        // can arrive.
        updateListener = RicliEventForwarder.getInstance().addClientEventListener(object, this, RicliEvent.EventType.UPDATE);
    }

    /**
     * {@inheritDoc}
     */
    public CalendarPortletOverview getCalendarOverview(CalendarItemModel model, ObjectView view) {
        // Called from the superclass constructor. It uses only getObjectModel(), not fields of
        // this class.
        return new CalendarPortletOverview(this, getObjectModel(), model, view);
    }
    
    /**
     * Refreshes the title bar when the calendar object is updated.
     */
    public void eventPerformed(RicliEvent event) {
    	// The event is not inspected. Any UPDATE re-reads the current object name into the title.
    	this.getTitleBar().setTitle(this.getObjectModel().getName());
	}

    @Override
    public void dispose() {
        RicliEventForwarder.getInstance().removeClientEventListener(updateListener);
        super.dispose();
    }
}
