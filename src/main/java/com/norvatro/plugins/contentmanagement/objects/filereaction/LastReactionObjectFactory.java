package com.norvatro.plugins.contentmanagement.objects.filereaction;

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
public class LastReactionObjectFactory extends AbstractWisObjectFactory<FileReactionObjectDao> {

    /**
     * The "bitmask" values for the list views; the detail view gets its own set.
     */
    private static final long DEFAULT_OPTIONS = 512L;
    private static final long DEFAULT_DETAIL_OPTIONS = 3381L;
    
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static LastReactionObjectFactory factory;

    public static void main(String[] args) {
        System.out.println(3583);
        System.out.println(DEFAULT_DETAIL_OPTIONS);
    }

    /**
     * Gets an instance of the <code>factory</code>
     * 
     * @return the <code>LastReactionObjectFactory</code>
     */
    @Unchecked
    public static LastReactionObjectFactory getInstance() {
        // Created on first use and then reused for every later call.
        if (factory == null) {
            factory = new LastReactionObjectFactory();
        }

        return factory;
    }

    /**
     * Gets the data access object.
     * 
     * @return the <code>FileReactionObjectDao</code>
     */
    @Override
    protected FileReactionObjectDao getDao() {
        // Looks up the DAO by its interface on every call.
        return DaoConfigurator.getDao(FileReactionObjectDao.class);
    }

    /**
     * Creates a latest reaction Object.
     * 
     * @return the <code>LastReactionObject</code>
     * @throws WisException
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[0].getSpace()")
    @Privileged
    public LastReactionObject createLastestReactionsObject(IPage page) throws WisException {

        LastReactionObject lro = new LastReactionObject();
        // The site comes from the page's space and is set before createObject runs.
        lro.setSite(page.getSpace());
        super.createObject(lro, page);

        // Default property setters
        ObjectViewProperties ovp = new ObjectViewPropertiesImpl(lro);
        // One and two columns show 3 items, three columns 10 and overview 15; detail passes -1 and
        // gets no item count.
        setProperty(ovp.with(ObjectView.DEFAULT_ONE_COLUMN), DEFAULT_OPTIONS, 3);
        setProperty(ovp.with(ObjectView.DEFAULT_TWO_COLUMNS), DEFAULT_OPTIONS, 3);
        setProperty(ovp.with(ObjectView.DEFAULT_THREE_COLUMNS), DEFAULT_OPTIONS, 10);
        setProperty(ovp.with(ObjectView.OVERVIEW), DEFAULT_OPTIONS, 15);
        setProperty(ovp.with(ObjectView.DETAIL), DEFAULT_DETAIL_OPTIONS, -1);
        // Values for all views are stored together in this single update.
        ovp.update();

        return lro;
    }

    /**
     * Sets default property values for nrofitems and bit options.
     * 
     * @param properties {@link ObjectViewPropertiesWithView}
     * @param options The default bit options
     * @param nrItems The default number of items, or -1 to leave it unset.
     */
    private static void setProperty(ObjectViewPropertiesWithView properties, long options, int nrItems) {
        // The bitmask is always written, whatever nrItems is.
        properties.setProperty("bitmask", PropertiesUtils.optionsProxy(options));
        // Only -1 skips "nrofitems"; any other value, including 0, is written.
        if (nrItems != -1) {
            properties.setProperty("nrofitems", PropertiesUtils.nrItemsProxy(nrItems));
        }
    }

    /**
     * Creates a <code>LastReactionObject</code> as a clone of another
     * {@link LastReactionObject}
     * 
     * @param object The <code>LastReactionObject</code> to clone
     * @param page The page the clone is supposed to be on.
     * 
     * @return the cloned <code>LastReactionObject</code>
     * @throws WisException
     * @throws CloneNotSupportedException
     */
    @MethodPermissions( {
                    // Requires add-portlet rights on the target page's site and view rights on the
                    // source object.
                    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target = "args[1].getSite() "),
                    @MethodPermission(type = PermissionConstants.PORTLET_CONTENTS_VIEW, target = "args[0]") })
    @Privileged
    public LastReactionObject cloneObject(LastReactionObject object, IPage page) throws WisException,
                    CloneNotSupportedException {
        return (LastReactionObject) super.cloneObject(object, page);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory
     * #doPostCloneLogic (com.norvatro.plugins.contentmanagement.objects.IWisObject,
     * com.norvatro.plugins.contentmanagement.objects.IWisObject)
     */
    @Override
    protected void doPostCloneLogic(IWisObject target, IWisObject source) throws Exception {
        // The base post-clone steps run before the view properties are copied.
        super.doPostCloneLogic(target, source);

        ObjectViewProperties properties = ObjectViewPropertiesFactory.getInstance().get(source);
        ObjectViewPropertiesImpl cloneProperties = new ObjectViewPropertiesImpl(target);

        // Copies the source's view properties onto the clone; they are stored only when update()
        // runs.
        properties.copyTo(cloneProperties);

        cloneProperties.update();
    }
}
