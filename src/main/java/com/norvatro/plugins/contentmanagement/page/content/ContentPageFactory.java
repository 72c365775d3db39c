/*
 * Creates content pages, each with its own newly made dynamic template in the page's workspace,
 * and hands them to PageFactory for creation. A single shared instance is made lazily by
 * getInstance.
 */
package com.norvatro.plugins.contentmanagement.page.content;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.PageFactory;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.contentmanagement.templates.dynamictemplate.DynamicTemplateFactory;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;

@Secured
public class ContentPageFactory extends PageFactory {

    private static ContentPageFactory factory;

    private ContentPageFactory() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    @Unchecked
    public static synchronized ContentPageFactory getInstance() {
        if (factory == null) {
            factory = new ContentPageFactory();
        }
        return factory;
    }

    /**
     * Each call makes a separate template, so pages never share one.
     */
    private ITemplate createNewTemplate(AbstractWorkspace site) throws WisException {
        return DynamicTemplateFactory.getInstance().createTemplate(site, "", "");
    }

    /**
     * Creates an empty top page for the given site.
     * @param site The site for which this page acts as the top page.
     * @return The newly created page.
     * @throws WisException
     */
    @SystemPermission
    public ContentPage createPage(AbstractWorkspace site) throws WisException {
        ContentPage page = new ContentPage(site, createNewTemplate(site));
        // Returns whatever the inherited createPage returns for the page built here.
        return super.createPage(page);
    }

    @MethodPermission(type = PermissionConstants.PAGE_ADD, target = "args[0]")
    @Privileged
    public ContentPage createPage(IPage parent, String name) throws WisException {
        // The template is created in the parent's workspace, so the child page lives in the same
        // site. The page built here is returned, not the result of the inherited createPage.
        ContentPage page = new ContentPage(parent, name, createNewTemplate(parent.getSpace()));
        //Add page
        super.createPage(page);
        return page;
    }
}
