package com.norvatro.plugins.contentmanagement.objects.calendar;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IOwnable;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;

import java.util.Calendar;

/**
 * Each method carries its own permission annotation. Getters need view rights, setters and update
 * need item edit rights, and delete needs item delete rights.
 */
@Secured
public class CalendarItem implements IDomainObject, IOwnable, IChild, IDeleteable, IDisplayName {
	private int id;
	private Entity owner;
	private String title;
	private String description;
	private String location;
	private AbstractWorkspace publishSite;
	private Calendar start;
	private Calendar end;

	/**
	 * Starts as an empty string and no constructor sets it, so getHeader returns "" until
	 * setHeader is called.
	 */
	private String header = "";

	/**
	 * Empty default constructor
	 */
	@SystemPermission
	public CalendarItem()
	{
	}

    /**
     * Calendar item constructor without a location
     * @param publishedSite The site the item is published to
     * @param title The title
     * @param start The item start time
     * @param end The item end time
     * @param owner The owner of the item
     */
	protected CalendarItem(AbstractWorkspace publishedSite, String title, Calendar start, Calendar end, Entity owner)
	{
		this.title = title;
		this.start = start;
		this.end = end;
		// The description starts empty rather than null, and only setDescription changes it.
		this.description = "";
		// No location is given, so getLocation returns null for items built with this constructor.
		this.location = null;
		this.publishSite = publishedSite;
		this.owner = owner;
	}


	/**
	 * Calendar item constructor with a location
	 * @param publishedSite The site the item is published to
	 * @param title The title
	 * @param start The item start time
	 * @param end The item end time
	 * @param location The item location
	 * @param owner The owner of the item
	 */
	protected CalendarItem(AbstractWorkspace publishedSite, String title, Calendar start, Calendar end, String location, Entity owner)
	{
		this.title = title;
		this.start = start;
		this.end = end;
		this.description = "";
		this.location = location;
		this.publishSite = publishedSite;
		this.owner = owner;
	}

    @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
	public Calendar getStart() {
		return start;
	}

    @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
	public String getDescription() {
		return description;
	}

    @MethodPermission(type=PermissionConstants.PORTLET_CALENDAR_ITEM_EDIT)
	public void setDescription(String description) {
		this.description = description;
	}

    @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
	public Calendar getEnd() {
		return end;
	}

    @MethodPermission(type=PermissionConstants.PORTLET_CALENDAR_ITEM_EDIT)
	public void setEnd(Calendar end) {
		this.end = end;
	}

    /**
	 * Gets the inner id
	 * @return the id
	 */
	@Unchecked
	public int getId() {
		return this.id;
	}

    @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
    public String getLocation() {
		return location;
	}

    @MethodPermission(type=PermissionConstants.PORTLET_CALENDAR_ITEM_EDIT)
    public void setLocation(String location) {
        this.location = location;
    }

    @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
    public String getTitle() {
        return title;
    }

    @MethodPermission(type=PermissionConstants.PORTLET_CALENDAR_ITEM_EDIT)
    public void setTitle(String title) {
        this.title = title;
    }

    @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
    public Entity getOwner() {
        return owner;
    }

    @MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
    public AbstractWorkspace getPublishedSite() {
        return publishSite;
    }

    @MethodPermission(type=PermissionConstants.PORTLET_CALENDAR_ITEM_EDIT)
	public void setStart(Calendar start) {
		this.start = start;
	}

    @Unchecked
	public IParent getIParent() {
		return publishSite;
	}

	/**
	 * Needs only view permission, unlike the other setters.
	 */
	@MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
	public void setHeader(String header) {
		this.header = header;
	}

	@MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
	public String getHeader() {
		return header;
	}

	/**
	 * Updates the calendar item to the database.
	 */
	@MethodPermission(type=PermissionConstants.PORTLET_CALENDAR_ITEM_EDIT)
	public void update() {
		// Setters change only this object; this call writes the changes through the DAO.
		DaoConfigurator.getDao(CalendarItemDao.class).update(this);
	}

	/**
	 * Delete the calendar item
	 * @throws Exception
	 */
	@MethodPermission(type=PermissionConstants.PORTLET_CALENDAR_ITEM_DELETE)
	public void delete() throws Exception {

		// Goes through CalendarFactory rather than calling the DAO directly.
		CalendarFactory.getInstance().deleteItem(this);
	}

    @Unchecked
	public String getDisplayName() {
		return this.getTitle();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o == this) {
			return true;
		}
		if (o instanceof CalendarItem) {
			CalendarItem otherItem = (CalendarItem)o;

			// Equality rests on the id alone. The id field is never set in this class, so items
			// that are never given an id share 0 and compare equal.
			return otherItem.getId() == this.getId();
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes on the id alone, the same field that equals compares.
		return id;
	}
}
