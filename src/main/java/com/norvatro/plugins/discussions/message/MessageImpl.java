/*
 * Represents one discussion message in a topic, holding its body, its creator and last modifier,
 * and their timestamps. Construction records the current user and time. update() stamps the
 * modifier, lets veto listeners object, persists through the DAO and then copies its timestamp to
 * the topic. delete() asks veto listeners before removing the message and tells the other
 * listeners afterwards, and equality and hashing rest on the id alone.
 */
package com.norvatro.plugins.discussions.message;

import com.norvatro.Transactional;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.Calendar;

@Secured
public class MessageImpl implements Message
{
	private int id;
	private Topic topic;
	private User creator;
	private Calendar creationDate;
	private User lastModifier;
	private Calendar modificationDate;
	private String body;
	
	public MessageImpl()
	{
	}
	
	/**
	 * Creator and creation date come from the current user context; neither constructor assigns
	 * the id.
	 */
	public MessageImpl(Topic topic , String body)
	{
		this.topic = topic;
		this.body = body;
		this.creationDate = Calendar.getInstance();
		this.creator = UserContext.currentUser();
	}

	private MessageDao getDao()
	{
		return DaoConfigurator.getDao(MessageDao.class);
	}

	@Unchecked
	public int getId()
	{
		return this.id;
	}

	@Unchecked
	public Topic getTopic()
	{
		return this.topic;
	}

	/**
	 * The permission is declared against the owning topic through the target expression, not
	 * against the message itself.
	 */
	@MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW, target = "this.getTopic()")
	public Calendar getCreationDate()
	{
		return this.creationDate;
	}

	@MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW, target = "this.getTopic()")
	public User getCreator()
	{
		return this.creator;
	}

	@MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW, target = "this.getTopic()")
	public Calendar getModificationDate()
	{
		return this.modificationDate;
	}

	@MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW, target = "this.getTopic()")
	public User getLastModifier()
	{
		return this.lastModifier;
	}

	@MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW, target = "this.getTopic()")
	public String getBody()
	{
		return this.body;
	}
	
	@MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_EDIT)
	public void setBody(String body)
	{
		this.body = body;
	}

	@Transactional
	@MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_EDIT)
	@Privileged
	public void update() throws VetoException
	{
		// Stamped before notifying, so listeners already see the new modifier and time.
		this.lastModifier = UserContext.currentUser();
		this.modificationDate = Calendar.getInstance();
		
		// Send modify notification
		ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(new ChangeObject(this,ObservableType.MODIFIED));
		ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(new ChangeObject(this, ObservableType.MODIFIED));

		// Reached only if no veto listener threw, so a vetoed edit is not persisted and the topic
		// date stays unchanged.
		this.getDao().update(this);
		
		// have to update the topic's modification date when a message is updated
		this.getTopic().setModificationDate(this.modificationDate);
	}
	
	@Transactional
	@MethodPermission(type = PermissionConstants.DISCUSSION_MESSAGE_DELETE)
	public void delete() throws VetoException
	{
		// Veto listeners are asked before deletion so a VetoException stops it; non-veto listeners
		// hear only after the DAO delete returns.
		ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(new ChangeObject(this, ObservableType.DELETE));
		
		this.getDao().delete(this);
		
		ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(new ChangeObject(this, ObservableType.DELETE));
	}
	
	@Override
	public int hashCode()
	{
		// Only the id feeds the hash, matching equals; ids 3, 13 and 23 all yield 3.
		return this.id%10;
	}

	@Override
	public boolean equals(Object that)
	{
		// Instances with the same id are equal, whatever their other fields hold.
		return that!=null && that instanceof MessageImpl && ((MessageImpl)that).id == this.id;
	}

	@Unchecked
	public IParent getIParent()
	{
		return this.getTopic();
	}
	
	@Override
	public String toString()
	{
		return "Message-" + this.id;
	}
	
	@Unchecked
	public String getDisplayName()
	{
		// A trimmed body of up to 20 characters is returned whole; a 30-character one keeps its
		// first and last 10 around " ... ", giving 25 characters.
		String trimmedBody = this.body.trim();
		
		if (trimmedBody.length() > 20)
		{
			return trimmedBody.substring(0,10) + " ... " + trimmedBody.substring(trimmedBody.length()-10, trimmedBody.length());
		}
		else
		{
			return trimmedBody;
		}
	}
	
	/**
	 * The message's creator is reported as its owner.
	 */
	public Entity getOwner()
	{
		return this.getCreator();
	}
}
