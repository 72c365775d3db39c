/*
 * Holds one announcement's title, summary, contents, publish and expiry dates, the workspace it is
 * published in and the entity that owns it. Reads need the contents-view permission and writes
 * need the item-edit permission, while the id, owner, parent and display name are unchecked.
 * Setters change only the in-memory fields, so update() must be called afterwards to pass the
 * object to the AnnouncementDao; delete() goes through AnnouncementFactory instead. Equality and
 * hashing rest on the id alone.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements;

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

import java.util.Date;

/**
 * Secured announcement item published in a workspace. Revision and
 * deletion of individual items are performed by using these methods.
 * 
 */

@Secured
public class Announcement implements IDomainObject, IChild, IOwnable, IDeleteable, IDisplayName {

	/********************************
	 * INSTANCE DATA								*
	 *******************************/		
	private int id;
	private String title;
	private String summary;
	private String contents;
	/**
	 * Set by the full constructor and by setStartDate; there is no separate start-date field.
	 */
	private Date publishDate;
	/**
	 * Neither constructor sets this, so it stays null until setExpiryDate is called.
	 */
	private Date expiryDate;
	
	/**
	 * Returned both as the published space and as this item's IParent, and named as the permission
	 * target on getTitle and getContents.
	 */
	private AbstractWorkspace publishSpace;
	private Entity owner;

	/********************************
	 * CONSTRUCTOR(s)							*
	 *******************************/	
	@SystemPermission
	public Announcement(){
		// Leaves every field at its default (id 0, references null).
		super();
	}
	
	public Announcement(String title, String summary, String contents, AbstractWorkspace space, Date publishDate,Entity owner){
		super();
		// The id is not set here, so a newly built item has id 0.
		this.publishSpace = space;
		this.contents = contents;
		this.title = title;
		this.summary = summary;
		this.publishDate = publishDate;
		this.owner=owner;
	}
	
	/********************************
	 * PUBLIC METHODS							*
	 *******************************/
	@MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW,target="this.publishSpace")
	public String getContents() {
		return contents;
	}

	@MethodPermission(type=PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_EDIT)
	public void setContents(String contents) {
		this.contents = contents;
	}

	@MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
	public Date getExpiryDate() {
		return expiryDate;
	}

	@MethodPermission(type=PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_EDIT)
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	
	@MethodPermission(type=PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_EDIT)
	public void setStartDate(Date startDate){
		// Writes publishDate, the same value getPublishDate returns.
		this.publishDate=startDate;
	}

	@Unchecked
	public Entity getOwner() {
		return owner;
	}
	
	@MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
	public AbstractWorkspace getPublishedSpace() {
		return publishSpace;
	}

	@MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
	public Date getPublishDate() {
		return publishDate;
	}
	
	@MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW)
	public String getSummary() {
		return summary;
	}

	@MethodPermission(type=PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_EDIT)
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	@MethodPermission(type=PermissionConstants.PORTLET_CONTENTS_VIEW,target="this.publishSpace")
	public String getTitle() {
		return title;
	}

	@MethodPermission(type=PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_EDIT)
	public void setTitle(String title) {
		this.title = title;
	}
	
	@Unchecked
	public int getId() {
		return id;
	}
	
	@Unchecked
	public IParent getIParent() {
		// Returns the same reference as getPublishedSpace, but it is annotated unchecked rather
		// than needing the contents-view permission.
		return this.publishSpace;
	}
	
	@MethodPermission(type=PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_EDIT)
	public void update(){
		// Looks up the DAO on each call and passes this object with whatever field values it holds
		// now.
		DaoConfigurator.getDao(AnnouncementDao.class).update(this);
	}
	
	@MethodPermission(type=PermissionConstants.PORTLET_ANNOUNCEMENT_ITEM_DELETE)
	public void delete() throws Exception {
		// Removal is handed to the factory rather than to the DAO directly.
		AnnouncementFactory.getInstance().deleteAnnouncement(this);
		
	}
	
	/********************************
	 * OVERRIDE METHODS						*
	 *******************************/

	@Unchecked
	public String getDisplayName(){
		// Goes through getTitle, which carries its own contents-view annotation, instead of
		// reading the field.
		return this.getTitle();
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		if (o instanceof Announcement) {
			Announcement otherItem = (Announcement) o;
			// Only ids are compared, so two items that both still have id 0 are equal even if
			// every other field differs.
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
