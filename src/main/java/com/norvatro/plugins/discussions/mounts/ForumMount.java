package com.norvatro.plugins.discussions.mounts;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IDeleteable;
import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.discussions.forum.Forum;

/**
 * A mount used to assign the root {@link Forum}. A mount can only be assigned
 * to a {@link Unit} and exists only once per {@link Unit}.
 */
public interface ForumMount extends IDomainObject, IDisplayName, IDeleteable,
		IParent, IChild {

	/**
	 * The root forum of the forum structure mounted in this mount.
	 * 
	 * @return The root forum.
	 */
	public Forum getForum();

	/**
	 * Returns the name of this mount. Each forum mount uses the name of its root
	 * forum as name.
	 * 
	 * @return The name of this mount.
	 */
	public String getName();
}
