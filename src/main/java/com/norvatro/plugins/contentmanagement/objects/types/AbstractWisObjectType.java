/*
 * Base for content object types: holds a code, a localized name and description, an optional
 * owning container and preview and clone flags, and turns add, edit and delete checks into
 * SecurityUtils calls using permissions each subclass supplies. Register hands the instance to the
 * WisObjectTypeRegistration singleton. For the container variant, that singleton also adds the
 * type to the container and sets this container field. Name and description are resolved per
 * locale through Keyword. toString uses the installation's default language, and getDisplayName
 * uses the current request's locale.
 */
package com.norvatro.plugins.contentmanagement.objects.types;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Install;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.Keyword;

import java.util.Locale;

public abstract class AbstractWisObjectType implements IWisObjectType {


    private String code;

    /**
     * Null until set; registering with a container sets it, and isInContainer reads it to decide
     * whether the type is listed at top level.
     */
    private WorkplaceObjectTypeContainer container = null;

    private Keyword description;

    private Keyword name;

    /**
     * No code in this class changes it, so isPreviewable returns true unless a subclass overrides
     * that method.
     */
    private boolean previewable = true;

    private boolean cloneable = false;

    /**
     * Types made through this constructor are not cloneable.
     */
    public AbstractWisObjectType(String code, Keyword name, Keyword description) {
        this(code, name, description, false);
    }

    public AbstractWisObjectType(String code, Keyword name, Keyword description, boolean clonable) {
        this.code = code;
        this.description = description;
        this.name = name;
        this.cloneable = clonable;
    }

    public void register() {
        WisObjectTypeRegistration.getInstance().register(this);
    }

    /**
     * The registry adds this type to the container, sets the container field, then indexes it by
     * code and class.
     */
    public void register(WorkplaceObjectTypeContainer container) {
        WisObjectTypeRegistration.getInstance().register(this, container);
    }

    /**
     * @return Returns the code. Is used to identify the type.
     */
    public String getCode() {
        return code;
    }


    /**
     * @return Returns the container.
     */
    public WorkplaceObjectTypeContainer getContainer() {
        return container;
    }

    public void setContainer(WorkplaceObjectTypeContainer container) {
        this.container = container;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription(Locale locale) {
        return this.description.get(locale);
    }

    /**
     * @return Returns the name.
     */
    public String getName(Locale locale) {
        return this.name.get(locale);
    }

    /**
     * @return true if this type belongs to a container.
     */
    public boolean isInContainer() {
        return container != null;
    }

    public String toString() {
        return "[ObjectType: code:" + getCode() + ",name:" + getName(ServiceLocator.getService(Install.class).getDefaultLanguage()) + ",container:" + (container != null ? "" + container.toString() : "null") + "]";
    }

    public boolean isPreviewable() {
        return previewable;
    }

    public boolean isCloneable() {
        return cloneable;
    }

    /**
     * ----------- security methods -----------
     */

    protected abstract PermissionConstants getAddPermission();

    protected abstract PermissionConstants getEditPermission();

    protected abstract PermissionConstants getDeletePermission();

    private boolean hasPermission(IDomainObject resource, PermissionConstants permEnum) {
        return SecurityUtils.hasPermission(resource, permEnum);
    }

    /**
     * The add check runs against the target page, not an object; a subclass whose getAddPermission
     * throws makes this method throw too.
     */
    public boolean hasAddPermission(IPage page) {
        return hasPermission(page, getAddPermission());
    }

    public boolean hasEditPermission(IWisObject object) {
        return hasPermission(object, getEditPermission());
    }

    public boolean hasDeletePermission(IWisObject object) {
        return hasPermission(object, getDeletePermission());
    }

    /**
     * No property keys exist at this level: any name gives null, as does getPropertyKeys.
     */
    public Enum getPropertyKey(String name) {
        return null;
    }

    public Enum[] getPropertyKeys() {
        return null;
    }


    public String getDisplayName() {
        return getName(RequestContext.getLocale());
    }

}
