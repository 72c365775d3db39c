/*
 * Records an Entity joining a member container as a MEMBER_ADDED change; the container goes to the
 * superclass and is cast back to IMemberContainer, while getEntity returns the member.
 */
package com.norvatro.vetoable;

import com.norvatro.domain.member.IMemberContainer;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.vetoable.api.ChangeObject;

public class MemberAdded<FieldType> extends ChangeObject<FieldType> {

	private Entity member;

	public MemberAdded(IMemberContainer container, Entity member) {
		super(container, ObservableType.MEMBER_ADDED);
		this.member = member;
	}

	@Override
	public IMemberContainer getChangedObject() {
		return (IMemberContainer) super.getChangedObject();
	}

	public Entity getEntity() {
		return member;
	}
}
