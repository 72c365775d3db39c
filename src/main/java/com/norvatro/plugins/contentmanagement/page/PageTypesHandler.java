/*
 * Maps a page type to the DAO and factory that handle it: ContentPage and its subclasses go to
 * ContentPageDao and ContentPageFactory, and every other type goes to the generic PageFactory. The
 * overloads that take a page instance look it up by its runtime class, so a subclass resolves the
 * same way as its base type.
 */
package com.norvatro.plugins.contentmanagement.page;

import com.ibatis.dao.client.DaoException;
import com.norvatro.plugins.contentmanagement.page.content.ContentPage;
import com.norvatro.plugins.contentmanagement.page.content.ContentPageDao;
import com.norvatro.plugins.contentmanagement.page.content.ContentPageFactory;
import com.norvatro.services.dao.DaoConfigurator;

public class PageTypesHandler {

    public static IPageDao getDao() {
        return DaoConfigurator.getDao(IPageDao.class);
    }

    public static PageFactory getFactory() {
        return PageFactory.getInstance();
    }

    /**
     * Unlike the no-argument overload, this one refuses a type that has no mapped DAO class and
     * throws DaoException rather than returning a generic DAO.
     */
    public static IPageDao getDao(Class<? extends IPage> pageType) {
        Class<? extends IPageDao> dao = getDaoClass(pageType);
        if (dao == null) {
            throw new DaoException("Pagetype " + pageType + " is unsupported");
        }
        return (IPageDao) DaoConfigurator.getDao(dao);
    }

    public static PageFactory getFactory(Class<? extends IPage> pageType) {
        // This is true for ContentPage and any of its subclasses, so those types get the content
        // factory; all other types fall back to the generic one.
        if (ContentPage.class.isAssignableFrom(pageType)) {
            return ContentPageFactory.getInstance();
        }
        return getFactory();
    }

    public static IPageDao getDao(IPage page) {
        return DaoConfigurator.getDao(getDaoClass(page.getClass()));
    }

    public static PageFactory getFactory(IPage page) {
        return getFactory(page.getClass());
    }

    /**
     * Returns null for any type outside the ContentPage hierarchy, so each caller decides how to
     * treat that case.
     */
    private static Class<? extends IPageDao> getDaoClass(Class<? extends IPage> clazz) {
        if (ContentPage.class.isAssignableFrom(clazz)) {
            return ContentPageDao.class;
        } else {
            return null;
        }
    }

}
