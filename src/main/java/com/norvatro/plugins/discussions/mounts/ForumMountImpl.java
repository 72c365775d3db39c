/*
 * Base for forum mounts that attach one forum. Subclasses supply the name, which also serves as
 * the display name.
 */
package com.norvatro.plugins.discussions.mounts;

import com.norvatro.domain.IChild;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;

public abstract class ForumMountImpl implements ForumMount {
    private ForumImpl forum;

    private int id;

    public ForumMountImpl() {
    }

    protected ForumMountImpl(ForumImpl forum) {
        this.forum = forum;
    }

    public ForumImpl getForum() {
        return forum;
    }

    @Unchecked
    public int getId() {
        return id;
    }

    public abstract String getName();

    @Unchecked
    public String getDisplayName() {
        return getName();
    }

    /**
     * The forum is the mount's only child. A new array is built on each call.
     */
    @SystemPermission
    public IChild[] getIChildren() {
        return new IChild[] {forum};
    }
}
