/*
 * Defines the discussion content object: bit flags choosing which parts of a discussion a view
 * shows, the property keys under which each view's settings are stored, and the single shared type
 * instance. Cloning builds a new DiscussionObject and lets the inherited cloneValues fill it.
 */
package com.norvatro.plugins.contentmanagement.objects.discussion;

import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;

@Secured
public class DiscussionObject extends WisObject<DiscussionObjectType>
{
    /* BITMASK */

    public static final long SHOW_TEXT_MESSAGE = 1;

    public static final long SHOW_POST_DETAILS = 1<<1;

    public static final long SHOW_REFERENCE = 1<<2;

    public static final long SHOW_TOPIC = 1<<3;

    public static final long SHOW_TOPIC_DETIALS = 1<<4;

    public static final long SHOW_TOPIC_REACTION_COUNT = 1<<5;

    public static final long SHOW_DETAILS_INLINE = 1<<6;

    /**
     * Key for the OR-combined SHOW_* flags stored per view.
     */
    public static final String BITMASK_KEY = "bitmask";

    public static final String NUMBER_OF_ITEMS_KEY = "number_of_items";


    /**
     * Shared by every instance; getType always returns this same object.
     */
    public static final DiscussionObjectType TYPE = new DiscussionObjectType();

    @Unchecked
    public DiscussionObjectType getType()
    {
        return TYPE;
    }

    @Privileged
    @Override
    public WisObject<DiscussionObjectType> clone() {
        // A new DiscussionObject is built directly, so the copy keeps the subclass type returned
        // by clone.
        DiscussionObject clone = new DiscussionObject();
        cloneValues(clone);
        return clone;
    }
}
