/*
 * Implements every SpiderEventListener callback as an empty method, so a subclass overrides only
 * the events it needs and silently ignores the rest. Because the class is abstract, it must be
 * subclassed even when nothing is overridden; SpiderVetoEventListenerAdapter extends it and
 * inherits these no-op bodies unchanged.
 */
package com.norvatro.osgi.services.events.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.domain.member.IMemberContainer;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

public abstract class SpiderEventListenerAdapter implements SpiderEventListener {

  @Override
  public void childAdded(final IParent aParentObject, final IChild aChildObject) {
  }

  @Override
  public void childRemoved(final IParent aParentObject, final IChild aChildObject) {
  }

  @Override
  public void created(final Object aCreatedObject) {
  }

  @Override
  public void deleted(final Object aDeletedObject) {
  }

  @Override
  public void memberAdded(final IMemberContainer aParentMemberObject, final Entity aMember) {
  }

  @Override
  public void memberRemoved(final IMemberContainer aParentMemberObject, final Entity aMember) {
  }

  @Override
  public void modified(final Object aModifiedObject) {
  }

  @Override
  public void moved(final Object aChildObject, final Object aOldParentObject, final Object aNewParentObject) {
  }
}
