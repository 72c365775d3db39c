/*
 * Wraps one PermissionConstants value as a permission, with a keyword looked up once for its
 * localized name. Equality is identity of the wrapped constant, and the inherited implies
 * delegates to equals, so each instance implies only permissions built from the same constant.
 * WisPermissionFactory creates one instance per constant.
 */
package com.norvatro.security.permissions;

import com.norvatro.security.PermissionConstants;
import com.norvatro.services.language.Keyword;

import java.util.Locale;

public class StandardWisPermission extends AbstractWisPermission
{
    private PermissionConstants permEnum;
    private Keyword name;
    
    protected StandardWisPermission(final PermissionConstants permEnum)
    {
        super("StandardWisPermission");
        
        this.permEnum = permEnum;
        // The keyword is resolved once here, so getLocalizedName only has to translate the stored
        // keyword for each locale.
        name = Keyword.getKeyword(permEnum.getKeywordConst());
    }
    
    public PermissionConstants getEnum()
    {
        return permEnum;
    }
    
    public String getActions()
    {
        // No actions are used; a permission is identified solely by its constant.
        return "";
    }

    public String getLocalizedName(final Locale lang)
    {
        return name.get(lang);
    }

    public boolean equals(final Object obj)
    {
        if ((obj == null) || (!(obj instanceof StandardWisPermission)))
        {
            return false;
        }
        
        if (obj == this)
        {
            return true;
        }
        
        return permEnum == ((StandardWisPermission) obj).permEnum;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return "com.norvatro.security.permission.StandardWisPermission [java.security.BasicPermission] {enum = "
            + permEnum + "}";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Equal constants yield equal hashes, and ids fold into 30 buckets: id 65 gives 5, and so
        // does id 35.
        return permEnum.getId() % 30;
    }
}
