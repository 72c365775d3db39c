/*
 * Manages a grid-shaped template whose parts are stored separately and fetched through
 * DynamicTemplateFactory. Each mutating call (movePart, createPart, setCollapse, cleanTemplate)
 * enters through an AspectWerkz join point class. That class then reaches a body which takes the
 * shared lock keyed on this template, builds a DynamicTemplateStructure from the current parts,
 * changes it, and announces a MODIFIED change before releasing the lock. Reads such as getPart and
 * getGrid also build a fresh structure, so no grid is kept between calls.
 */
package com.norvatro.plugins.contentmanagement.templates.dynamictemplate;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.domain.concurrent.DomainObjectLockService;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.AbstractTemplate;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

@Secured
public class DynamicTemplate extends AbstractTemplate {

    private static final Logger logger = Logger.getLogger( DynamicTemplate.class );

    /**
     * Shared singleton used for every part lookup and part creation; the template keeps no part
     * list of its own and asks the factory each time.
     */
    private static final DynamicTemplateFactory factory = DynamicTemplateFactory.getInstance();
    /**
     * One lock service is shared by all instances, and each mutating body calls acquireLock and
     * releaseLock with this template as the key.
     */
    private static DomainObjectLockService lockService = new DomainObjectLockService();

    public DynamicTemplate() {
        super();
    }

    /**
     * Passes type DYNAMIC to the parent, so callers supply only name, description and site.
     */
    public DynamicTemplate( String name, String description, AbstractWorkspace site ) {
        super( name, description, site, ITemplate.Type.DYNAMIC );
    }


    @Unchecked
    public List<DynamicTemplatePart> getParts() {
        // Queries the factory's part DAO on every call; the result is not stored on the template.
        return factory.getTemplateParts( this );
    }


    @Transactional
    @MethodPermission(type = PermissionConstants.PORTLET_MOVE, target="this.getSite()")
    public void movePart( DynamicTemplatePart part, int row, int column ) throws WisException {
        // Hands the call and its arguments to the AspectWerkz join point class registered in
        // initJoinPoints, which applies the advice for movePart and then reaches the body below.
        DynamicTemplate_1__932832398__798887471___AW_JoinPoint.invoke( this, part, row, column, this );
    }

    @Transactional
    @MethodPermission(type = PermissionConstants.PORTLET_MOVE, target="this.getSite()")
    void aw$original$_AW_$movePart$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplate( DynamicTemplatePart part, int row, int column ) throws WisException {
        // Acquired outside the try so the finally only releases a lock this call actually
        // obtained; the lock stays held across both the move and the change event.
        lockService.acquireLock( this );
        try {
            // The structure is rebuilt from the stored parts right here, so the move works on
            // current data rather than a grid read earlier.
            getStructure().movePart( part, row, column );
            fireStructureChange();
        } finally {
            lockService.releaseLock( this );
        }
    }

    @Transactional
    @MethodPermission(type = PermissionConstants.PAGE_PORTLETS_ADD, target="this.getSite()")
    @Privileged
    public DynamicTemplatePart createPart( int row, int column ) throws WisException {
        // Same join point handoff as movePart, returning whatever part the body below returns.
        return DynamicTemplate_1_647705265_1986394728___AW_JoinPoint.invoke( this, row, column, this );
    }

    @Transactional
    @MethodPermission(type = PermissionConstants.PAGE_PORTLETS_ADD, target="this.getSite()")
    @Privileged
    DynamicTemplatePart aw$original$_AW_$createPart$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplate( int row, int column ) throws WisException {
        lockService.acquireLock( this );
        try {
            // The part is created and persisted first with x and y of -1 and collapse 1, and only
            // then placed at the requested row and column; collapse 1 maps to DEFAULT_ONE_COLUMN
            // in DynamicTemplatePart.getObjectView.
            DynamicTemplatePart part = factory.createTemplatePart( this, -1, -1, 1 );
            getStructure().createPart( part, row, column );
            fireStructureChange();
            // Returns the same part object the structure just placed.
            return part;
        } finally {
            lockService.releaseLock( this );
        }
    }

    @Transactional
    @MethodPermission(type = PermissionConstants.PORTLET_CHANGE_COLUMNS, target="this.getSite()")
    public void setCollapse( DynamicTemplatePart part, int collapse ) throws WisException {
        // Same join point handoff as movePart.
        DynamicTemplate_1__1582957380__1692262579___AW_JoinPoint.invoke( this, part, collapse, this );
    }

    @Transactional
    @MethodPermission(type = PermissionConstants.PORTLET_CHANGE_COLUMNS, target="this.getSite()")
    void aw$original$_AW_$setCollapse$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplate( DynamicTemplatePart part, int collapse ) throws WisException {
        lockService.acquireLock( this );
        try {
            // Delegates the collapse change to a fresh structure; the event follows while the lock
            // is still held.
            getStructure().setCollapse( part, collapse );
            fireStructureChange();
        } finally {
            lockService.releaseLock( this );
        }
    }

    @Unchecked
    public DynamicTemplatePart getPart( int row, int column ) {
        // Built fresh on each call, so the answer reflects the stored parts at this moment.
        return getStructure().getPart( row, column );
    }

    @Unchecked
    public DynamicTemplatePart[][] getGrid() {
        return getStructure().getGrid();
    }

    /**
     * Creates a new structure around a freshly fetched part list on every call, so two calls never
     * share a structure object.
     */
    private DynamicTemplateStructure getStructure() {
        return new DynamicTemplateStructure( getParts() );
    }


    @Transactional
    @Unchecked
    @Privileged
    public void cleanTemplate() throws WisException {
        // Same join point handoff as the other mutators, with no arguments besides the template.
        DynamicTemplate_1__1151852878_875073624___AW_JoinPoint.invoke( this, this );
    }

    @Transactional
    @Unchecked
    @Privileged
    void aw$original$_AW_$cleanTemplate$_AW_$com_norvatro_plugins_contentmanagement_templates_dynamictemplate_DynamicTemplate() throws WisException {
        lockService.acquireLock( this );
        try {
            // clean reports whether anything changed; an event is fired only in that case, so an
            // unchanged template produces no notification.
            boolean changed = getStructure().clean();
            if ( changed ) {
                fireStructureChange();
            }
        } finally {
            lockService.releaseLock( this );
        }
    }


    protected void doPreDeleteLogic() throws WisException, VetoException {
        super.doPreDeleteLogic();
    }


    protected void fireStructureChange() {
        // Sent only to non-veto listeners and only after the change has been applied; the
        // ChangeObject carries this template with ObservableType.MODIFIED.
        ServiceLocator.getService( EventNotifier.class ).notifyNonVetoListeners( new ChangeObject( this, ObservableType.MODIFIED ) );
    }
    
    /**
     * Holds this class for join point registration; being final, the static block must either
     * assign it or end by throwing.
     */
    private static final Class clazz;
    static {
        try {
            clazz = Class.forName("com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplate");
            // Runs once during class initialisation, before any instance method can pass a call to
            // a join point class.
            initJoinPoints();
        }
        catch(Throwable t) {
            // Any failure, checked or not, leaves class initialisation unwrapped; writing throw
            // here lets the definite-assignment rule accept the final clazz.
            throw rethrow(t);
        }
    }

    /**
     * Registers one AspectWerkz join point for each of the four mutators, naming the method, its
     * JVM descriptor and the join point class the public method calls into.
     */
    private static final void initJoinPoints() 
    {
        //movePart
        JoinPointManager.loadJoinPoint(
            1,
            clazz,
            "movePart",
            "(Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart;II)V",
            1,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate",
            "movePart",
            "(Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart;II)V",
            1,
            -798887471,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate_1__932832398__798887471___AW_JoinPoint"
        );

        //createPart
        JoinPointManager.loadJoinPoint(
            1,
            clazz,
            "createPart",
            "(II)Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart;",
            1,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate",
            "createPart",
            "(II)Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart;",
            1,
            1986394728,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate_1_647705265_1986394728___AW_JoinPoint"
        );

        //setCollapse
        JoinPointManager.loadJoinPoint(
            1,
            clazz,
            "setCollapse",
            "(Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart;I)V",
            1,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate",
            "setCollapse",
            "(Lcom/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplatePart;I)V",
            1,
            -1692262579,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate_1__1582957380__1692262579___AW_JoinPoint"
        );

        //cleanTemplate
        JoinPointManager.loadJoinPoint(
            1,
            clazz,
            "cleanTemplate",
            "()V",
            1,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate",
            "cleanTemplate",
            "()V",
            1,
            875073624,
            "com/norvatro/plugins/contentmanagement/templates/dynamictemplate/DynamicTemplate_1__1151852878_875073624___AW_JoinPoint"
        );
    }

    /**
     * Throws t as it is without declaring it: T is inferred as RuntimeException at the call site
     * and the cast is erased, so checked exceptions pass through too. The RuntimeException return
     * type only lets callers write throw rethrow(t).
     */
    private static final <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T)t;
    }
}
