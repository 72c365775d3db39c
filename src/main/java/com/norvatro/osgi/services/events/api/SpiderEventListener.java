package com.norvatro.osgi.services.events.api;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.domain.member.IMemberContainer;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

/**
 * The timing differs per callback. created and modified fire after the change is persisted, while
 * deleted fires before removal, so the deleted object can still be read. Listeners that must block
 * an operation implement SpiderVetoEventListener, and by the created contract those run before
 * plain listeners. Extend SpiderEventListenerAdapter to override only the callbacks needed. Adding
 * a method here breaks every direct implementer; adapter subclasses are unaffected only if the
 * adapter gains a matching no-op.
 */
public interface SpiderEventListener {

  /**
   * Invoked when <code>aCreatedObject</code> was created. This method is invoked after the object has been created,
   * which can make it hard to <i>transact</i> mirrored activity. If you need to be able to cancel the creation, look
   * into using {@link SpiderVetoEventListener}. This method will be invoked for all registered {@link SpiderVetoEventListener}
   * , before calling this one.
   *
   * @param aCreatedObject the object that was created, and persisted the underlying backing.
   */
  void created(final Object aCreatedObject);

    /**
     * Invoked when <code>aModifiedObject</code> was modified. This method is invoked after the object has been modified, which can
     * make it hard to <i>transact</i> mirrored activity. If you need to be able to cancel the modification, look into using
     * {@link SpiderVetoEventListener}.
     *
     * @param aModifiedObject object that was modified.
     */
    void modified(final Object aModifiedObject);

  /**
   * Invoked when a {@link com.norvatro.domain.IDomainObject} was deleted. This method is invoked <b>before</b> the
   * <code>aDeletedObject</code> is actually deleted from the backing
   *
   * @param aDeletedObject the object that is deleted from the backing.
   */
  void deleted(final Object aDeletedObject);

  /**
   * Invoked when <code>aChildObject</code> is moved from <code>aOldParentObject</code> to <code>aNewParentObject</code>
   *
   * @param aChildObject     the child that was moved
   * @param aOldParentObject the previous parent
   * @param aNewParentObject the new parent
   */
  void moved(final Object aChildObject, final Object aOldParentObject, final Object aNewParentObject);

    /**
     * Invoked when <code>aChildObject</code> is added to <code>aParentObject</code>.
     *
     * @param aParentObject added to this parent.
     * @param aChildObject  the child.
     */
    void childAdded(final IParent aParentObject, final IChild aChildObject);

  /**
   * Invoked when <code>aChildObject</code> is removed from <code>aParentObject</code>.
   *
   * @param aParentObject removed from this parent.
   * @param aChildObject  the child.
   */
  void childRemoved(final IParent aParentObject, final IChild aChildObject);

    /**
     * Invoked when <code>aMember</code> is added on <code>aParentMemberObject</code>.
     *
     * @param aParentMemberObject object.
     * @param aMember             added member.
     */
    void memberAdded(final IMemberContainer aParentMemberObject, final Entity aMember);

  /**
   * Invoked when <code>aMember</code> is removed on <code>aParentMemberObject</code>.
   *
   * @param aParentMemberObject object.
   * @param aMember             removed member.
   */
  void memberRemoved(final IMemberContainer aParentMemberObject, final Entity aMember);

}
