/*
 * Creates and clones discussion objects for pages, as one lazily created factory instance.
 * Creation builds the object, sets its site from the page's space, passes it to the base
 * createObject, then writes a display bitmask and, for most views, an item count into five views
 * before calling update. Cloning goes through the base cloneObject after permission checks on the
 * page's space and the source object; the post-clone hook copies the source's view properties onto
 * the copy and updates them.
 */
package com.norvatro.plugins.contentmanagement.objects.discussion;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesFactory;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesImpl;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewPropertiesWithView;
import com.norvatro.plugins.contentmanagement.objects.properties.PropertiesUtils;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;

@Secured
public class DiscussionObjectFactory extends AbstractWisObjectFactory<DiscussionObjectDao>
{

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static DiscussionObjectFactory factory;

    /**
     * Only SHOW_DETAILS_INLINE (value 64), so list views show details inline and nothing else.
     */
    private static final long DEFAULT_OPTIONS = 
            DiscussionObject.SHOW_DETAILS_INLINE;

    /**
     * 1 | 4 | 2 | 8 | 32 = 47. SHOW_TOPIC_DETIALS and SHOW_DETAILS_INLINE are left out, so the
     * detail view shows text, reference, post details, topic and reaction count.
     */
    private static final long DEFAULT_DETAIL_OPTIONS =
            (DiscussionObject.SHOW_TEXT_MESSAGE | 
             DiscussionObject.SHOW_REFERENCE | 
             DiscussionObject.SHOW_POST_DETAILS | 
             DiscussionObject.SHOW_TOPIC | 
             DiscussionObject.SHOW_TOPIC_REACTION_COUNT);


    private DiscussionObjectFactory()
    {
    }

    @Unchecked
    public static DiscussionObjectFactory getInstance()
    {
        if (factory == null)
        {
            factory = new DiscussionObjectFactory();
        }
        return factory;
    }

    @Override
    protected DiscussionObjectDao getDao()
    {
        // Looked up through DaoConfigurator on every call rather than held in a field.
        return DaoConfigurator.getDao(DiscussionObjectDao.class);
    }

    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[0].getSpace()")
    @Privileged
    public DiscussionObject createDiscussionObject(IPage page) throws WisException
    {
        DiscussionObject object = new DiscussionObject();
        // The site comes from the page's space before the base createObject runs.
        object.setSite(page.getSpace());
        super.createObject(object, page);

        ObjectViewProperties ovp = new ObjectViewPropertiesImpl(object);

        // Item counts grow with the layout: 3 for one and two columns, 10 for three, 15 for the
        // overview; DETAIL passes -1 so it gets no count.
        setProperty(ovp.with(ObjectView.DEFAULT_ONE_COLUMN), DEFAULT_OPTIONS, 3);
        setProperty(ovp.with(ObjectView.DEFAULT_TWO_COLUMNS), DEFAULT_OPTIONS, 3);
        setProperty(ovp.with(ObjectView.DEFAULT_THREE_COLUMNS), DEFAULT_OPTIONS, 10);
        setProperty(ovp.with(ObjectView.OVERVIEW), DEFAULT_OPTIONS, 15);
        setProperty(ovp.with(ObjectView.DETAIL), DEFAULT_DETAIL_OPTIONS, -1);
        // Called once, after all five views are set, as doPostCloneLogic calls update after
        // copyTo.
        ovp.update();

        return object;
    }

    // nrItems of -1 leaves the number of items unset
    private static void setProperty(ObjectViewPropertiesWithView owv, long options, int nrItems)
    {
        // The bitmask is written for every view, even when the item count is skipped.
        owv.setProperty(DiscussionObject.BITMASK_KEY, PropertiesUtils.optionsProxy(options));
        if (nrItems != -1)
        {
            owv.setProperty(DiscussionObject.NUMBER_OF_ITEMS_KEY, PropertiesUtils.nrItemsProxy(nrItems));
        }
    }

    @MethodPermissions( {
            @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[1].getSpace()"),
            @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW, target = "args[0]")
            })
    public DiscussionObject cloneObject(DiscussionObject objectFrom, IPage page)
            throws WisException, CloneNotSupportedException
    {
        // The base result is cast back to DiscussionObject for callers.
        return (DiscussionObject)super.cloneObject(objectFrom, page);
    }

    @Override
    protected void doPostCloneLogic(IWisObject cloneObject, IWisObject baseObject) throws Exception
    {
        // The base post-clone work runs before the view properties are copied.
        super.doPostCloneLogic(cloneObject, baseObject);

        // The source's properties come from the shared factory, while the clone gets a fresh
        // ObjectViewPropertiesImpl that copyTo fills and update then stores.
        ObjectViewProperties prop = ObjectViewPropertiesFactory.getInstance().get(baseObject);
        ObjectViewPropertiesImpl cloneProp = new ObjectViewPropertiesImpl(cloneObject);
        prop.copyTo(cloneProp);
        cloneProp.update();
    }
}
