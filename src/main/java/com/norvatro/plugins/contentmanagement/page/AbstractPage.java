/*
 * Base implementation of a workspace page. It keeps the page's own properties in memory: name,
 * localized description, template, order index, active and searchable flags, creator, modifier,
 * dates and owner. Anything about subpages, placed objects, shortcuts and filled template parts
 * goes to the DAO from PageTypesHandler. Most public methods have a package-private ...Impl twin
 * with the same permission annotation, and many public ones just forward to it. Setters only
 * change fields; update() notifies listeners, stores the description, stamps the modifier and
 * date, then persists through the DAO, and delete() tears down everything the page holds before
 * the page itself. Placing an object needs a template part of the page's current template and an
 * object already on the page, and switching templates first clears the filled parts through the
 * DAO.
 */
package com.norvatro.plugins.contentmanagement.page;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.WisRuntimeException;
import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.jdc.JDCException;
import com.norvatro.jdc.Parameter;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.WorkplaceObjectShortcut;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplate;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplateFactory;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplate;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplatePart;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.ISingleOrderFetchControl;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;
import com.norvatro.services.data.DataType;
import com.norvatro.services.data.IData;
import com.norvatro.services.data.NullDataProxy;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Abstract superclass of all page types.
 */
@Secured
public abstract class AbstractPage implements IPage {
    protected static final Logger logger = Logger.getLogger(AbstractPage.class);
    /**
     * Starts at -1 and no method shown here changes it; equals, hashCode and toString all read it,
     * and the delete path wraps it in a Parameter.
     */
    private int id = -1;
    /**
     * Null for a top-level page; getIParentImpl then falls back to the workspace.
     */
    private IPage parent;
    private String name;
    /**
     * Locale-keyed text holder, so getDescription and setDescription take a Locale; it is only
     * persisted by store() in updateImpl and removed by delete() in deleteImpl.
     */
    private IData descriptionData = new NullDataProxy(DataType.TEXT);
    /**
     * Position among the parent's subpages; getSubPages asks the DAO for the DEFINED ordering,
     * which is where this value matters.
     */
    private int orderIndex;
    /**
     * New pages start active and searchable; a sub page then copies the parent's active flag in
     * its constructor.
     */
    private boolean active = true;
    private boolean searchable = true;
    /**
     * Never set back to null once assigned, because setTemplate rejects null; several methods
     * dereference it without a null check.
     */
    private ITemplate template;
    private User creator;
    private Date dateCreated;
    private User lastModifier;
    private Date dateLastModified;
    /**
     * Set only by the constructors; a sub page takes its parent's workspace rather than receiving
     * one.
     */
    private AbstractWorkspace space;
    private Entity owner;

    /**
     * Default protected constructor. Exists for subclasses.
     */
    protected AbstractPage() {
    }

    /**
     * Constructor for a top-level page: no parent, order index 0, and the template is assigned
     * while the field is still null, so no template parts are cleared.
     */
    protected AbstractPage(AbstractWorkspace site, String name,
            ITemplate template) {
        // Assigned directly because there is no setter for the workspace in this class.
        this.space = site;
        // Goes through setNameImpl, so a null or empty name throws IllegalArgumentException before
        // the object is usable.
        setName(name);
        setTemplate(template);
        setOrderIndex(0);
    }

    /**
     * Constructor for sub pages.
     */
    protected AbstractPage(IPage parent, String name, ITemplate template) {
        // Checked first because the parent's workspace, subpage count and active flag are read
        // right after.
        if (parent == null) {
            throw new IllegalArgumentException(
            "Argument parent cannot be null");
        }
        // The workspace is inherited from the parent, so a sub page always lives in the same
        // workspace as its parent.
        AbstractWorkspace parentSite = parent.getSpace();
        setParent(parent);
        this.space = parentSite;
        setName(name);
        setTemplate(template);
        // The new page gets the count the parent's DAO reports now; with 3 subpages counted it
        // receives order index 3, placing it after them in the defined ordering.
        setOrderIndex(parent.countSubPages());
        // A sub page of an inactive parent starts inactive too; later changes to the parent do not
        // propagate here.
        setActive(parent.isActive());
    }

    /**
     * {@inheritDoc}
     */
    @Unchecked
    @Override
    public int getId() {
        return this.id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
    public IPage getParent() {
        return this.parent;
    }

    /**
     * Package-private twin of getParent; each ...Impl method below repeats its public
     * counterpart's body and permission annotation.
     */
    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
    IPage getParentImpl() {
        return this.parent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @MethodPermission(type = PermissionConstants.PAGE_ADD, target = "args[0]")
    public void setParent(IPage parent) {
        this.parent = parent;
    }

    @MethodPermission(type = PermissionConstants.PAGE_ADD, target = "args[0]")
    void setParentImpl(IPage parent) {
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     */
    @Unchecked
    @Override
    public String getName() throws JDCException {
        return this.name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
    public void setName(String name) {
        setNameImpl(name);
    }

    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
    void setNameImpl(String name) {
        // Both null and the empty string are rejected; whitespace-only names pass.
        if ((name == null) || (name.length() == 0)) {
            throw new IllegalArgumentException(
            "Argument name cannot be null or empty");
        }
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
    @Override
    public String getDescription(Locale locale) throws JDCException {
        // Returns whatever the data holder keeps for that locale, cast to String; changes made by
        // setDescription stay in memory until update() stores them.
        return (String) this.descriptionData.get(locale);
    }

    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
    String getDescriptionImpl(Locale locale) throws JDCException {
        return (String) this.descriptionData.get(locale);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
    public void setDescription(Locale locale, String description)
    throws JDCException {
        // Only changes the in-memory value; nothing is written until update() calls store() on the
        // description data.
        this.descriptionData.set(locale, description);
    }

    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
    void setDescriptionImpl(Locale locale, String description)
    throws JDCException {
        this.descriptionData.set(locale, description);
    }

    /**
     * @return Description data of the page.
     */
    IData getDescriptionData() {
        // Package-private access to the raw holder, without a permission annotation, for callers
        // that need the whole locale set rather than one value.
        return this.descriptionData;
    }

    /**
     * {@inheritDoc}
     */
    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
    @Override
    public boolean isActive() {

        return active;
    }

    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
    boolean isActiveImpl() {

        return active;
    }

    /**
     * {@inheritDoc}
     */
    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
    void setActiveImpl(boolean active) {
        this.active = active;
    }

    /**
     * {@inheritDoc}
     */
    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
    @Override
    public int getOrderIndex() {
        return this.orderIndex;
    }

    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
    int getOrderIndexImpl() {
        return this.orderIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT, target =
        "this.parent")
        @Privileged
        public void setOrderIndex(int orderIndex) {
            // Only sets the number; sibling indexes are not shifted, so two siblings may end up
            // with the same index until the caller renumbers them.
            this.orderIndex = orderIndex;
        }

        @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT, target =
            "this.parent")
            @Privileged
            void setOrderIndexImpl(int orderIndex) {
                this.orderIndex = orderIndex;
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            @Override
            public Date getCreationDate() {
                return this.dateCreated;
            }

            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            Date getCreationDateImpl() {
                return this.dateCreated;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
            public void setDateCreated(Date dateCreated) {
                this.dateCreated = dateCreated;
            }

            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
            void setDateCreatedImpl(Date dateCreated) {
                this.dateCreated = dateCreated;
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            @Override
            public Date getDateLastModified() {
                return this.dateLastModified;
            }

            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            Date getDateLastModifiedImpl() {
                return this.dateLastModified;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            @SystemPermission
            public void setDateLastModified(Date dateLastModified) {
                this.dateLastModified = dateLastModified;
            }

            @SystemPermission
            void setDateLastModifiedImpl(Date dateLastModified) {
                this.dateLastModified = dateLastModified;
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            @Override
            public boolean isSearchable() {
                return this.searchable;
            }

            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            boolean isSearchableImpl() {
                return this.searchable;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
            public void setSearchable(boolean searchable) {
                this.searchable = searchable;
            }

            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
            void setSearchableImpl(boolean searchable) {
                this.searchable = searchable;
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            @Override
            public ITemplate getTemplate() {
                return this.template;
            }

            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            ITemplate getTemplateImpl() {
                return this.template;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
            public void setTemplate(ITemplate template) {
                // Null is rejected so the template can be dereferenced later without checks, for
                // example in placeObjectImpl and getFilledTemplatePartsImpl.
                if (template == null) {
                    throw new IllegalArgumentException(
                    "Argument template cannot be null");
                }
                // Assigning a template equal to the current one returns early, so the page's
                // filled template parts survive.
                if (template.equals(this.template)) {
                    return;
                }
                // Only a real switch from an existing template clears parts; the first assignment
                // from a constructor skips the DAO.
                if (this.template != null) {

                    try {
                        // Filled parts belong to the old template's parts, so they are removed
                        // before the new template is taken on.
                        PageTypesHandler.getDao(this).clearTemplateParts(this);
                    } catch (Exception e) {

                        // If clearing fails the field is not changed, so the page keeps its old
                        // template and the caller gets an unchecked exception with the localized
                        // message.
                        throw new WisRuntimeException(
                            KeywordConstants.EXCEPTION_TEMPLATE_CHANGE_FAILED
                            .getLocalized(), e);
                    }
                }
                this.template = template;
            }

            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
            void setTemplateImpl(ITemplate template) {
                if (template == null) {
                    throw new IllegalArgumentException(
                    "Argument template cannot be null");
                }
                if (template.equals(this.template)) {
                    return;
                }
                if (this.template != null) {

                    try {
                        PageTypesHandler.getDao(this).clearTemplateParts(this);
                    } catch (Exception e) {

                        throw new WisRuntimeException(
                            KeywordConstants.EXCEPTION_TEMPLATE_CHANGE_FAILED
                            .getLocalized(), e);
                    }
                }
                this.template = template;
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            @Override
            public User getCreator() {
                return this.creator;
            }

            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            User getCreatorImpl() {
                return this.creator;
            }

            /**
             * {@inheritDoc}
             */
            @SystemPermission
            public void setCreator(User user) {
                this.creator = user;
            }

            @SystemPermission
            void setCreatorImpl(User user) {
                this.creator = user;
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            @Override
            public User getLastModifier() {
                return this.lastModifier;
            }

            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            User getLastModifierImpl() {
                return this.lastModifier;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            @SystemPermission
            public void setLastModifier(User user) {
                this.lastModifier = user;
            }

            @SystemPermission
            void setLastModifierImpl(User user) {
                this.lastModifier = user;
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            @Override
            public Entity getOwner() {
                return this.owner;
            }

            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW)
            Entity getOwnerImpl() {
                return this.owner;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
            public void setOwner(Entity owner) {
                this.owner = owner;
            }

            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
            void setOwnerImpl(Entity owner) {
                this.owner = owner;
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            public AbstractWorkspace getSpace() {
                // Same workspace object for a page and all its descendants, as set by the two
                // constructors.
                return this.space;
            }

            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            AbstractWorkspace getSpaceImpl() {
                return this.space;
            }

            /**
             * Counts all direct subpages of this page instance. Doesn't count
             * recursively!
             * 
             * @return The subpages count.
             * 
             */
            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            public int countSubPages() {
                // The null argument is passed as the DAO's second parameter; the result counts
                // direct children only.
                return PageTypesHandler.getDao(this).countSubPages(this, null);
            }

            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            int countSubPagesImpl() {
                return PageTypesHandler.getDao(this).countSubPages(this, null);
            }

            /**
             * Get all subpages.
             * 
             * @return The subpages if there is any.
             */
            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            public IPage[] getSubPages() {
                // A fresh fetch control sorted by the DEFINED ordering, so subpages come back in
                // order-index order rather than whatever order the DAO would otherwise use.
                ISingleOrderFetchControl control =
                    new SingleOrderFetchControl();
                control.setOrder(IPage.Orderings.DEFINED);
                // The DAO returns a FetchResult, which is converted to a typed IPage array.
                return (IPage[]) PageTypesHandler.getDao(this).getSubPages(this,
                        control).getObjects(IPage.class);
            }

            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            IPage[] getSubPagesImpl() {
                ISingleOrderFetchControl control =
                    new SingleOrderFetchControl();
                control.setOrder(IPage.Orderings.DEFINED);
                return (IPage[]) PageTypesHandler.getDao(this).getSubPages(this,
                        control).getObjects(IPage.class);
            }

            /**
             * Gets the subpages of this page
             * 
             * @param control
             *            the fetch control
             * @return The fetch result. Not null.
             */
            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            public FetchResult getSubPages(IFetchControl control) {
                // Lets the caller choose ordering or paging through its own control; unlike
                // getSubPages() no order is forced.
                return PageTypesHandler.getDao(this).getSubPages(this, control);
            }

            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            FetchResult getSubPagesImpl(IFetchControl control) {
                return PageTypesHandler.getDao(this).getSubPages(this, control);
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            @Override
            public IWisObject[] getObjects() {
                // Includes shared objects; delete and getIChildren pass false instead to work only
                // with objects that belong to this page.
                return getObjects(true);
            }

            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            IWisObject[] getObjectsImpl() {
                return getObjects(true);
            }

            /**
             * Gets the objects of this page instance, distributes shared
             * objects' if includeSharedObjects is true.
             * 
             * @param includeSharedObjects
             * @return the objects contained in this page.
             */
            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            public IWisObject<? extends IWisObjectType>[] getObjects(
            boolean includeSharedObjects) {
                // Uses the DAO obtained without a page argument, unlike the subpage methods that
                // pass this.
                return PageTypesHandler.getDao().getObjects(this,
                        includeSharedObjects);
            }

            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            IWisObject<? extends IWisObjectType>[] getObjectsImpl(
            boolean includeSharedObjects) {
                return PageTypesHandler.getDao().getObjects(this,
                        includeSharedObjects);
            }

            /**
             * Gets the objects of this page instance, distributes shared
             * objects' if includeSharedObjects is true.
             * 
             * @param includeSharedObjects
             * @return the objects contained in this page.
             */
            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            public IWisObject[] getObjects(boolean includeSharedObjects,
                    IFetchControl fetchControl) {
                // Same as the two-argument form but lets the caller restrict or order the result
                // with a fetch control.
                return PageTypesHandler.getDao().getObjects(this,
                        includeSharedObjects, fetchControl);
            }

            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            IWisObject[] getObjectsImpl(boolean includeSharedObjects,
                    IFetchControl fetchControl) {
                return PageTypesHandler.getDao().getObjects(this,
                        includeSharedObjects, fetchControl);
            }

            /**
             * Get the objects that are used in this page from every page in the
             * same workspace.
             * 
             * @return The objects.
             * 
             */
            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            public IWisObject[] getUsedObjects() {
                // Delegates entirely to the DAO, which decides what counts as used in this page
                // across the workspace.
                return PageTypesHandler.getDao().getUsedObjects(this);
            }

            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            IWisObject[] getUsedObjectsImpl() {
                return PageTypesHandler.getDao().getUsedObjects(this);
            }

            /**
             * Gets the object shortcuts of this page.
             * 
             * @return the object shortcuts contained in this page.
             */
            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            public WorkplaceObjectShortcut[] getObjectShortcuts() {

                // Shortcuts are references to objects of other pages, kept apart from the page's
                // own objects; addObjectShortcut creates them and delete removes them.
                return PageTypesHandler.getDao().getObjectShortcuts(this);
            }

            @MethodPermission(type = PermissionConstants.PAGE_VIEW)
            WorkplaceObjectShortcut[] getObjectShortcutsImpl() {

                return PageTypesHandler.getDao().getObjectShortcuts(this);
            }

            /**
             * Comparison between page objects.
             * 
             * {@inheritDoc}
             */
            @Override
            public boolean equals(Object obj) {
                // Identity is the database id alone, not name or template, so instances loaded
                // separately compare equal.
                if (obj == null) {
                    return false;
                } else if (!(obj instanceof AbstractPage)) {
                    return false;
                } else {
                    // Any AbstractPage subclass with the same id is equal; for example two
                    // instances both carrying id 42 are equal even if their names differ in
                    // memory.
                    return (obj == this)
                    || (((AbstractPage) obj).getId() == this.id);
                }
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public int hashCode() {
                // Pages equal by id share this value; the remainder keeps the id's sign, so 23
                // gives 5, -1 gives -1, and every hash falls in -8..8.
                return this.id % 9;
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
            @Transactional
            @Override
            @Privileged
            public void update() throws WisException {
                updateImpl();
            }

            @Transactional
            @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
            @Privileged
            void updateImpl() throws WisException {

                // Every step below runs inside one try block, so a failure in any of them surfaces
                // as a WisException with the update-failed message and the cause attached.
                try {
                    // Veto listeners are told first; an exception thrown here stops the method
                    // before anything is stored or stamped.
                    ServiceLocator
                            .getService(EventNotifier.class)
                            .notifyVetoListeners(new ChangeObject(this,
                                    ObservableType.MODIFIED));
                    // Non-veto listeners are notified before the DAO write, so they see the page
                    // with the in-memory values that are about to be saved.
                    ServiceLocator
                            .getService(EventNotifier.class)
                            .notifyNonVetoListeners(new ChangeObject(this,
                                    ObservableType.MODIFIED));
                    // Persists the locale texts set through setDescription, which were only held
                    // in memory until now.
                    this.descriptionData.store();
                    // The current user and time are stamped on every update, overwriting any value
                    // set earlier through the public setters.
                    this.setLastModifier(UserContext.currentUser());
                    this.setDateLastModified(new Date());

                    // Written last, so the stored row includes the modifier and date just set.
                    PageTypesHandler.getDao(this).update(this);
                } catch (Exception e) {
                    throw new WisException(
                            KeywordConstants.EXCEPTION_SITE_PAGE_UPDATE_FAILED
                                    .getLocalized(), e);
                }
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermission(type = PermissionConstants.PAGE_DELETE)
            @Transactional
            @Override
            @Privileged
            public void delete() throws WisException {
                deleteImpl();
            }

            @Transactional
            @MethodPermission(type = PermissionConstants.PAGE_DELETE)
            @Privileged
            void deleteImpl() throws WisException {

                // All steps share one try block; an exception from any of them is wrapped into a
                // WisException with the deletion-failed message, and the remaining steps are
                // skipped.
                try {
                    // Veto listeners run before anything is touched, so an exception from them
                    // leaves the page intact.
                    ServiceLocator
                            .getService(EventNotifier.class)
                            .notifyVetoListeners(new ChangeObject(this,
                                    ObservableType.DELETE));

                    // Subclass hook, run after the veto notification and before any of the page's
                    // contents are removed.
                    deleteInternal();

                    Parameter id = new Parameter(this.id);
                    // False excludes shared objects, so only objects that belong to this page are
                    // deleted; shared ones stay on their original pages.
                    IWisObject[] pageObjects = getObjects(false);

                    for (int i = 0; i < pageObjects.length; i++) {
                        pageObjects[i].delete();
                    }
                    // Shortcuts are removed separately from the objects above, since they are kept
                    // apart from the page's own objects.
                    WorkplaceObjectShortcut[] pageShortcuts =
                        getObjectShortcuts();
                    for (int i = 0; i < pageShortcuts.length; i++) {
                        pageShortcuts[i].delete();
                    }

                    // Each subpage's delete runs this same sequence, so the whole subtree is
                    // removed depth first before this page's own row.
                    IPage[] subPages = getSubPages();
                    for (int i = 0; i < subPages.length; i++) {
                        subPages[i].delete();
                    }

                    // Workspaces that implement PageDeletionHandler get a callback while the page
                    // row still exists.
                    if (this.getSpace() instanceof PageDeletionHandler) {
                        ((PageDeletionHandler) this.getSpace())
                        .handlePageDeletion(this);
                    }
                    // The page row is removed only after its contents and children are gone.
                    PageTypesHandler.getDao(this).delete(this);

                    // The template is deleted together with the page, right after the page row.
                    this.getTemplate().delete();

                    // Removes the stored locale texts, then non-veto listeners learn of the
                    // deletion as the final step.
                    this.descriptionData.delete();
                    ServiceLocator
                            .getService(EventNotifier.class)
                            .notifyNonVetoListeners(new ChangeObject(this,
                                    ObservableType.DELETE));

                } catch (Exception e) {
                    throw new WisException(
                            KeywordConstants.
                            EXCEPTION_SITE_PAGE_DELETION_FAILED
                            .getLocalized(), e);
                }
            }

            /**
             * {@inheritDoc}
             */
            @MethodPermissions( {@MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW),
                @MethodPermission(type = PermissionConstants.PAGE_ADD,
                        target = "args[1]")})
                @Privileged
                public void copyPage(IPage newPage, IPage newParent,
                        AbstractWorkspace newSite) throws WisException {
                    // Copies this page's properties onto an already created newPage; the PAGE_ADD
                    // check targets newParent.
                    copyPageImpl(newPage, newParent, newSite);
                }

                @MethodPermissions( {@MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_VIEW),
                    @MethodPermission(type = PermissionConstants.PAGE_ADD,
                            target = "args[1]")})
                    @Privileged
                    void copyPageImpl(IPage newPage, IPage newParent,
                            AbstractWorkspace newSite) throws WisException {

                        // Everything below is set through newPage's setters only; nothing here
                        // calls update() on the copy or writes through the DAO.
                        newPage.setOrderIndex(this.orderIndex);
                        newPage.setActive(this.active);
                        newPage.setSearchable(this.searchable);
                        // The copy's creator is the user doing the copy, while the creation date,
                        // last modifier and modification date are taken from the source.
                        newPage.setCreator(UserContext.currentUser());
                        newPage.setDateCreated(this.dateCreated);
                        newPage.setOwner(this.owner);
                        newPage.setLastModifier(this.lastModifier);
                        newPage.setDateLastModified(this.dateLastModified);
                        // getName() is used so the name passes the copy's non-empty name check
                        // through setName.
                        newPage.setName(this.getName());
                        // Descriptions are copied for each locale the Install service lists, not
                        // just the locales this page has text for.
                        for (Locale locale : ServiceLocator
                                .getService(Install.class).getAllLocales()) {
                            newPage.setDescription(locale,
                                    this.getDescription(locale));
                        }

                    }

                    /**
                     * {@inheritDoc}
                     */
                    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target =
                    "this.getSpace()")
                    @Override
                    public void addObject(IWisObject object) {
                        // The permission is checked on the workspace, not on the page, because
                        // adding an object places it into the workspace's content.
                        addObjectImpl(object);
                    }

                    @MethodPermission(type = PermissionConstants.WORKSPACE_PORTLETS_ADD, target =
                    "this.getSpace()")
                    void addObjectImpl(IWisObject object) {
                        // An object already owned by a page is refused here; such objects are
                        // linked through addObjectShortcut instead.
                        if (object.getOriginalPage() != null) {
                            throw new IllegalStateException(
                            "The specified object is already contained in a page, use addObjectShortcut() instead.");
                        }
                        // Makes this page the object's owning page through the DAO.
                        PageTypesHandler.getDao(this).addObject(this, object);
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    @MethodPermission(type = PermissionConstants.PAGE_PORTLETS_ADD)
                    public void addObjectShortcut(IWisObject object) {
                        addObjectShortcutImpl(object);
                    }

                    @MethodPermission(type = PermissionConstants.PAGE_PORTLETS_ADD)
                    void addObjectShortcutImpl(IWisObject object) {
                        // No ownership check here: any object, including one owned by another
                        // page, can be linked as a shortcut.
                        PageTypesHandler.getDao(this).addObjectShortcut(this,
                                object);
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @MethodPermission(type = PermissionConstants.PAGE_PORTLETS_ADD)
                    @Transactional
                    @Override
                    @Privileged
                    public void placeObject(IWisObject object,
                            ITemplatePart templatePart) throws WisException {
                        // Puts an object into one template part; a part holds at most one object
                        // and replacing it keeps the old part's searchable flag.
                        placeObjectImpl(object, templatePart);
                    }

                    @MethodPermission(type = PermissionConstants.PAGE_PORTLETS_ADD)
                    @Transactional
                    @Privileged
                    void placeObjectImpl(IWisObject object,
                            ITemplatePart templatePart) throws WisException {
                        // The part must belong to the page's current template; parts of another
                        // template are refused with a WisException.
                        if (!templatePart.getTemplate().equals(this.template)) {
                            throw new WisException(
                                KeywordConstants.EXCEPTION_TEMPLATE_PART_IS_NOT_OF_PAGETEMPLATE
                                .getLocalized());
                        }
                        // The cast to StaticTemplatePart is reached only for static templates
                        // because of the short-circuit &&; locked static parts cannot be filled.
                        if (templatePart.getTemplate().getType() == ITemplate.Type.STATIC
                                && ((StaticTemplatePart) templatePart)
                                .isLock()) {
                            throw new WisException(
                                KeywordConstants.EXCEPTION_TEMPLATE_PART_LOCKED
                                .getLocalized());
                        }
                        // The object must be on the page, counting shared objects, since
                        // getObjects(true) is checked with the objects' own equals.
                        if (!Arrays.asList(this.getObjects(true)).contains(
                                object)) {
                            throw new IllegalStateException(
                            "The specified object is not contained in this page.");
                        }
                        // Looks up what already fills this part, to decide between creating,
                        // skipping or replacing.
                        FilledTemplatePart filledTemplatePart =
                            this.getFilledTemplatePart(templatePart);
                        // An empty part gets a new filled part that starts searchable.
                        if (filledTemplatePart == null) {
                            filledTemplatePart =
                                new FilledTemplatePartImpl(this, object,
                                        templatePart, true);
                        } else if (filledTemplatePart.getObject().equals(
                                object)) {
                            // The same object is already in the part: nothing is written and no
                            // event is sent.
                            return;
                        } else {
                            // A different object replaces the current one; the new filled part
                            // inherits the old one's searchable flag, e.g. a part marked not
                            // searchable stays not searchable after replacement.
                            filledTemplatePart =
                                new FilledTemplatePartImpl(this, object,
                                        templatePart, filledTemplatePart
                                        .isSearchable());
                            // Clearing the old part also fires a RemoveObjectFromPageEvent for the
                            // displaced object before the new one is stored.
                            this.clearTemplatePart(templatePart);
                        }
                        // Stored only after the old part is cleared, so the DAO never holds two
                        // filled parts for one template part from this path.
                        PageTypesHandler.getDao(this).createFilledTemplatePart(
                                filledTemplatePart);
                        // Listeners hear of the placement only after the DAO write succeeded.
                        ServiceLocator
                                .getService(EventNotifier.class)
                                .notifyNonVetoListeners(new PlaceObjectEvent(
                                        this, object));
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
                    @Override
                    public FilledTemplatePartImpl getFilledTemplatePart(
                            ITemplatePart part) {
                        return this.getFilledTemplatePartImpl(part);
                    }

                    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
                    FilledTemplatePartImpl getFilledTemplatePartImpl(
                            ITemplatePart templatePart) {
                        // Returns null when the part is empty; placeObjectImpl and
                        // clearTemplatePartImpl depend on that to tell empty parts apart.
                        return PageTypesHandler.getDao(this)
                        .getFilledTemplatePart(this, templatePart);
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
                    @Override
                    public FilledTemplatePart[] getFilledTemplateParts() {

                        return this.getFilledTemplatePartsImpl();
                    }

                    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
                    FilledTemplatePart[] getFilledTemplatePartsImpl() {

                        List parts;
                        ArrayList<FilledTemplatePartImpl> filledParts =
                            new ArrayList<FilledTemplatePartImpl>();

                        // Static templates list their parts directly; any other template type is
                        // treated as dynamic and cast to DynamicTemplate, and its parts come from
                        // the factory.
                        if (ITemplate.Type.STATIC == this.template.getType()) {
                            parts = ((StaticTemplate) this.template)
                            .getPlainParts();
                        }
                        else {
                            parts = DynamicTemplateFactory
                            .getInstance()
                            .getTemplateParts(
                                    (DynamicTemplate) this.template);
                        }

                        FilledTemplatePartImpl filledPart;
                        // One DAO lookup per template part; empty parts are skipped, so the result
                        // keeps the template's part order but leaves gaps out, e.g. parts A, B, C
                        // with only B filled give a one-element array.
                        for (ITemplatePart part : (List<ITemplatePart>) parts) {
                            if ((filledPart = this
                                    .getFilledTemplatePart(part)) != null) {
                                filledParts.add(filledPart);
                            }
                        }

                        // Converted into a FilledTemplatePartImpl array, which is empty when no
                        // part is filled.
                        FilledTemplatePartImpl[] returnArray =
                            new FilledTemplatePartImpl[filledParts.size()];
                        filledParts.toArray(returnArray);
                        return returnArray;

                    }

                    /**
                     * {@inheritDoc}
                     */
                    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
                    @Override
                    public FilledTemplatePart[] getFilledTemplateParts(
                            IWisObject object) {
                        return this.getFilledTemplatePartsImpl(object);
                    }

                    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
                    FilledTemplatePart[] getFilledTemplatePartsImpl(
                            IWisObject object) {
                        // Lets the DAO find every part this object fills on this page; one object
                        // may fill several parts.
                        return PageTypesHandler.getDao(this)
                        .getFilledTemplateParts(this,
                                object);
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
                    @Override
                    public FilledTemplatePart getFilledTemplatePart(
                            IWisObject object) {
                        return this.getFilledTemplatePartImpl(object);
                    }

                    @MethodPermission(type = PermissionConstants.PAGE_VIEW)
                    FilledTemplatePart getFilledTemplatePartImpl(IWisObject object) {
                        // Takes the first part the DAO returns, so for an object filling several
                        // parts only one is reported.
                        FilledTemplatePart[] parts =
                            this.getFilledTemplateParts(object);
                        // An object that fills no part gives null rather than an exception.
                        if (parts.length == 0) {
                            return null;
                        }
                        return parts[0];
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
                    @Override
                    public void setTemplatePartSearchable(
                            ITemplatePart templatePart, boolean searchable)
                    throws WisException {
                        setTemplatePartSearchableImpl(templatePart, searchable);
                    }

                    @MethodPermission(type = PermissionConstants.PAGE_PROPERTIES_EDIT)
                    void setTemplatePartSearchableImpl(
                            ITemplatePart templatePart, boolean searchable)
                    throws WisException {
                        // Same template check as when placing: a part of another template is
                        // refused with a WisException.
                        if (!templatePart.getTemplate().equals(this.template)) {
                            throw new WisException(
                                KeywordConstants.EXCEPTION_TEMPLATE_PART_IS_NOT_OF_PAGETEMPLATE
                                .getLocalized());
                        }
                        // On a page that is not searchable no part flag can be changed, not even
                        // to false; the caller gets an IllegalStateException.
                        if (!this.isSearchable()) {
                            throw new IllegalStateException(
                            "Page is not searchable");
                        }
                        PageTypesHandler.getDao(this)
                        .setTemplatePartSearchable(this,
                                templatePart, searchable);
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @MethodPermission(type = PermissionConstants.PAGE_PORTLETS_REMOVE)
                    @Override
                    public void clearTemplatePart(
                            ITemplatePart templatePart) {
                        clearTemplatePartImpl(templatePart);
                    }

                    @MethodPermission(type = PermissionConstants.PAGE_PORTLETS_REMOVE)
                    void clearTemplatePartImpl(
                            ITemplatePart templatePart) {
                        // The filled part is read before clearing because afterwards the DAO no
                        // longer returns it, and the object is needed for the event.
                        FilledTemplatePart filledTemplatePart =
                            this.getFilledTemplatePart(templatePart);
                        IWisObject object = null;
                        if (filledTemplatePart != null) {
                            object = filledTemplatePart.getObject();
                        }
                        // The DAO is asked to clear the part even when nothing fills it.
                        PageTypesHandler.getDao(this).clearTemplatePart(this,
                                templatePart);
                        // The removal event is sent only when an object was actually in the part,
                        // so clearing an empty part notifies nobody.
                        if (object != null) {
                            ServiceLocator
                                    .getService(EventNotifier.class)
                                    .notifyNonVetoListeners(new RemoveObjectFromPageEvent(
                                            this, object));
                        }
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @SystemPermission
                    @Override
                    public IParent getIParent() {
                        return getIParentImpl();
                    }

                    @SystemPermission
                    IParent getIParentImpl() {
                        // The hierarchy parent is the parent page when there is one.
                        IPage parentPage = this.getParent();
                        if (parentPage != null) {
                            return parentPage;
                        }

                        // Top-level pages report their workspace as parent, so every page has a
                        // non-page parent at the top of the tree.
                        return this.getSpace();
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @Unchecked
                    @Privileged
                    @Override
                    public String getDisplayName() {
                        return this.getDisplayNameImpl();
                    }

                    @Unchecked
                    @Privileged
                    String getDisplayNameImpl() {
                        // The display name is simply the page name, readable without any
                        // permission check.
                        return this.getName();
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    @SystemPermission
                    public IChild[] getIChildren() {
                        return this.getIChildrenImpl();
                    }

                    @SystemPermission
                    IChild[] getIChildrenImpl() {
                        // Subpages come first in defined order, followed by this page's own
                        // objects; shared objects are left out with the false flag.
                        return CollectionsUtil
                        .mergeArrays(
                                this.getSubPages(),
                                this.getObjects(false), IChild.class);
                    }

                    /**
                     * Automatically called when deletion happens
                     * 
                     * @throws Exception
                     */
                    protected void deleteInternal() throws Exception {
                    }

                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    public String toString() {
                        // Identifies the page only by id; a page whose id was never assigned
                        // prints as "Page: -1".
                        return "Page: " + this.id;
                    }
                }
