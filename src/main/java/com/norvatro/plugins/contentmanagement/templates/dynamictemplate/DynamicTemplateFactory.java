/*
 * Creates, fetches and orders dynamic templates and their parts through one lazily built shared
 * instance. Lookups go straight to the DAOs, which are obtained from DaoConfigurator on each call.
 * The two create methods enter through AspectWerkz join points, then build the object, run the
 * pre-create hook, persist it through its DAO and run the post-create hook. A veto from either
 * hook becomes a WisException with a localized message, and PART_COMPARATOR_YX puts parts in row
 * order for getTemplatePartsSorted.
 */
package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.TemplateFactory;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.OldPermissionConstants;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

public class DynamicTemplateFactory extends TemplateFactory {

    /**
     * Set once by getInstance and then shared by every caller, including DynamicTemplate's static
     * field.
     */
    private static DynamicTemplateFactory instance;

    /**
     * Protected, so instances come from getInstance or a subclass.
     */
    protected DynamicTemplateFactory() {
    }

    @Unchecked
    public static DynamicTemplateFactory getInstance() {
        // The first test skips locking once an instance exists; the second test inside the class
        // lock stops two threads that both saw null from each creating one.
        if( instance == null ) {
            synchronized( DynamicTemplateFactory.class ) {
                if( instance == null ) {
                    instance = new DynamicTemplateFactory();
                }
            }
        }
        return instance;
    }

    @Unchecked
    public DynamicTemplate getTemplate( int id ) {
        // Delegates to the template DAO; what an unknown id yields depends on that DAO.
        return getTemplateDao().get( id );
    }

    @Unchecked
    public List<DynamicTemplate> getAllTemplates( AbstractWorkspace site, boolean includeShared ) {
        // Calls the inherited three-argument overload with null as the third argument and keeps
        // only the object list from its result.
        return getAllTemplates( site, includeShared, null ).getObjects();
    }

    @Transactional
    @MethodPermission( oldType = OldPermissionConstants.ADD_TEMPLATE, target = "args[0]" )
    public DynamicTemplate createTemplate( AbstractWorkspace site, String name, String description )
            throws WisException {
        // Hands the call to its AspectWerkz join point class, which applies the registered advice
        // and then reaches the body below.
        return DynamicTemplateFactory_1_2011399324__1279507464___AW_JoinPoint.invoke( this, site, name, description, this );
    }

    @Transactional
    @MethodPermission( oldType = OldPermissionConstants.ADD_TEMPLATE, target = "args[0]" )
    DynamicTemplate aw$original$_AW_$createTemplate$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplateFactory( AbstractWorkspace site, String name, String description )
            throws WisException {

        try {
            // The order matters: the DAO's create is reached only if doPreCreateLogic did not
            // veto, and doPostCreateLogic runs only on a stored template.
            DynamicTemplate template = new DynamicTemplate( name, description, site );
            doPreCreateLogic( template );
            getTemplateDao().create( template );
            doPostCreateLogic( template );
            return template;
        }
        catch( VetoException e ) {
            throw new WisException( KeywordConstants.EXCEPTION_TEMPLATE_CREATION_FAILED.getLocalized(), e );
        }
    }

    public DynamicTemplatePart getTemplatePart( int id ) {
        return getTemplatePartDao().get( id );
    }

    public DynamicTemplatePart getTemplatePart( DynamicTemplate template, int x, int y ) {
        // x is the column and y the row, matching the part's toString.
        return getTemplatePartDao().get( template, x, y );
    }

    @Unchecked
    public List<DynamicTemplatePart> getTemplateParts( DynamicTemplate template ) {
        // Returns the DAO's list in the DAO's order; getTemplatePartsSorted gives row order.
        return getTemplatePartDao().get( template );
    }

    public List<DynamicTemplatePart> getTemplatePartsSorted( DynamicTemplate template ) {
        List<DynamicTemplatePart> parts = getTemplateParts( template );
        // Sorts the list returned by getTemplateParts in place and returns that same list, rows
        // first, then columns.
        Collections.sort( parts, PART_COMPARATOR_YX );
        return parts;
    }

    @Transactional
    @MethodPermission( oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "args[0]" )
    public DynamicTemplatePart createTemplatePart( DynamicTemplate template, int x, int y, int collapse )
            throws WisException {
        // Same join point handoff as createTemplate.
        return DynamicTemplateFactory_1_439453172__888260340___AW_JoinPoint.invoke( this, template, x, y, collapse, this );
    }

    @Transactional
    @MethodPermission( oldType = OldPermissionConstants.EDIT_TEMPLATE, target = "args[0]" )
    DynamicTemplatePart aw$original$_AW_$createTemplatePart$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplateFactory( DynamicTemplate template, int x, int y, int collapse )
            throws WisException {

        try {
            // Coordinates and collapse go into the part without checks; DynamicTemplate.createPart
            // passes -1, -1 and 1 here.
            DynamicTemplatePart part = new DynamicTemplatePart( template, x, y, collapse );
            doPreCreateLogic( part );
            getTemplatePartDao().create( part );
            doPostCreateLogic( part );
            return part;
        }
        catch( VetoException e ) {
            // Same veto wrapping as createTemplate, with the part-specific localized message.
            throw new WisException( KeywordConstants.EXCEPTION_TEMPLATE_PART_CREATION_FAILED.getLocalized(), e );
        }
    }

    @Unchecked
    public IDynamicTemplateDao getTemplateDao() {
        // Looked up from DaoConfigurator on every call rather than kept in a field.
        return DaoConfigurator.getDao( IDynamicTemplateDao.class );
    }

    @Unchecked
    public IDynamicTemplatePartDao getTemplatePartDao() {
        return DaoConfigurator.getDao( IDynamicTemplatePartDao.class );
    }

    /**
     * Orders by y first and x second, so parts come out row by row: a part at x 2, y 0 sorts
     * before one at x 0, y 1, and two parts at the same cell compare as 0.
     */
    public static Comparator<DynamicTemplatePart> PART_COMPARATOR_YX = new Comparator<DynamicTemplatePart>() {
        public int compare( DynamicTemplatePart part1, DynamicTemplatePart part2 ) {
            if( part1.getY() == part2.getY() ) {
                if( part1.getX() == part2.getX() ) {
                    return 0;
                }
                else {
                    return part1.getX() < part2.getX() ? -1 : 1;
                }
            }
            else {
                return part1.getY() < part2.getY() ? -1 : 1;
            }
        }
    };
    
    private static final Class clazz;
    static {
        try {
            clazz = Class.forName("com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplateFactory");
            initJoinPoints();
        }
        catch(Throwable t) {
            // Lets any initialisation failure escape unwrapped, while the throw keeps the final
            // clazz definitely assigned on every normal path.
            throw rethrow(t);
        }
    }

    /**
     * Registers join points for createTemplate and createTemplatePart, the two methods that call
     * into join point classes.
     */
    private static final void initJoinPoints() 
    {
        //createTemplate
        JoinPointManager.loadJoinPoint(
            1,
            clazz,
            "createTemplate",
            "(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;Ljava/lang/String;Ljava/lang/String;)Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate;",
            1,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplateFactory",
            "createTemplate",
            "(Lcom/norvatro/plugins/contentmanagement/site/api/AbstractWorkspace;Ljava/lang/String;Ljava/lang/String;)Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate;",
            1,
            -1279507464,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplateFactory_1_2011399324__1279507464___AW_JoinPoint"
        );

        //createTemplatePart
        JoinPointManager.loadJoinPoint(
            1,
            clazz,
            "createTemplatePart",
            "(Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate;III)Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart;",
            1,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplateFactory",
            "createTemplatePart",
            "(Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate;III)Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart;",
            1,
            -888260340,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplateFactory_1_439453172__888260340___AW_JoinPoint"
        );
    }

    /**
     * Throws t without declaring it, since T is inferred as RuntimeException at the call site; the
     * return type only allows throw rethrow(t).
     */
    private static final <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T)t;
    }
}
