package com.norvatro.osgi.services.events.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.domain.member.IMemberContainer;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

/**
 * The fan-out side of SpiderEventListener: each notify method calls the matching listener method
 * on every registered listener. Callers must keep the timing that listeners rely on. Call
 * notifyCreated and notifyModified only after persisting, and call notifyDeleted before removing
 * the object, so listeners can still read it. notifyMoved passes both parents, so callers must
 * capture the old parent before reparenting the child.
 */
public interface SpiderEventNotifier {

  /**
   * Invoke all registered listeners {@link com.norvatro.osgi.services.events.api.SpiderEventListener#created(Object)}.
   * This method is invoked after the object has been created, which can make it hard to <i>transact</i> mirrored
   * activity.
   *
   * @param aCreatedObject the object that was created, and persisted the underlying backing.
   */
  void notifyCreated(final Object aCreatedObject);

    /**
     * Invokes all registered listeners  {@link com.norvatro.osgi.services.events.api.SpiderEventListener#modified(Object)}.
     * This method is invoked after the object has been modified, which can make it hard to <i>transact</i> mirrored
     * activity.
     *
     * @param aModifiedObject object that was modified.
     */
    void notifyModified(final Object aModifiedObject);

  /**
   * Notifies all registered listeners of {@link com.norvatro.osgi.services.events.api.SpiderEventListener#deleted(Object)}
   * . This method is invoked <b>before</b> the <code>aDeletedObject</code> is actually deleted from the backing
   *
   * @param aDeletedObject the object that is deleted from the backing.
   */
  void notifyDeleted(final Object aDeletedObject);

  /**
   * Notifies all registered listeners of {@link com.norvatro.osgi.services.events.api.SpiderEventListener#moved(Object, Object, Object)} .
   *
   * @param aChildObject     the child that was moved
   * @param aOldParentObject the previous parent
   * @param aNewParentObject the new parent
   */
  void notifyMoved(final Object aChildObject, final Object aOldParentObject, final Object aNewParentObject);

    /**
     * Invokes all registered listeners {@link com.norvatro.osgi.services.events.api.SpiderEventListener#childAdded(IParent, IChild)}.
     *
     * @param aParentObject added to this parent.
     * @param aChildObject  the child.
     */
    void notifyChildAdded(final IParent aParentObject, final IChild aChildObject);

  /**
   * Invokes all registered listeners {@link com.norvatro.osgi.services.events.api.SpiderEventListener#childRemoved(IParent, IChild)}.
   *
   * @param aParentObject removed from this parent.
   * @param aChildObject  the child.
   */
  void notifyChildRemoved(final IParent aParentObject, final IChild aChildObject);

    /**
     * Invokes all registered listeners {@link com.norvatro.osgi.services.events.api.SpiderEventListener#memberAdded(IMemberContainer, Entity)}.
     *
     * @param aParentMemberObject object.
     * @param aMember             added member.
     */
    void notifyMemberAdded(final IMemberContainer aParentMemberObject, final Entity aMember);

  /**
   * Invokes all registered listeners {@link com.norvatro.osgi.services.events.api.SpiderEventListener#memberRemoved(IMemberContainer, Entity)}.
   *
   * @param aParentMemberObject object.
   * @param aMember             removed member.
   */
  void notifyMemberRemoved(final IMemberContainer aParentMemberObject, final Entity aMember);

}
