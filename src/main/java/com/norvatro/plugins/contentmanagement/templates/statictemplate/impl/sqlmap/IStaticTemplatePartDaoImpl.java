/*
 * Stores and loads static template parts through iBATIS SQL map statements, naming each statement
 * by an id such as getStaticTemplatePart combined with NAMESPACE through applyNamespace. Each
 * public operation hands its arguments to an AspectWerkz join point class registered in
 * aw$initJoinPoints, and the package-private aw$ methods hold the statement calls themselves.
 * Writes keep a fixed order against the superclass: create and update call it first and then run
 * the static-part statement, while delete and deleteAll run the static-part statement first and
 * then call it. The ITemplatePart-typed create, update, delete and get overloads cast their
 * argument or result and route into the StaticTemplatePart-typed methods.
 */
package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.templates.ITemplate;
import com.norvatro.plugins.contentmanagement.templates.ITemplatePart;
import com.norvatro.plugins.contentmanagement.templates.impl.sqlmap.ITemplatePartDaoImpl;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.IStaticTemplatePartDao;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplate;
import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplatePart;

import java.util.List;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

/**
 * Binds the generic template-part DAO to StaticTemplatePart and adds the lookups declared by
 * IStaticTemplatePartDao; the DaoManager is passed straight to the superclass constructor and is
 * not kept here.
 */
public class IStaticTemplatePartDaoImpl extends ITemplatePartDaoImpl<StaticTemplatePart> implements IStaticTemplatePartDao {
    /**
     * Assigned only in the static block, after the join points are loaded, as the package name of
     * StaticTemplatePart; it is the namespace argument of every applyNamespace call here, so
     * moving that class changes the statement ids this DAO asks for.
     */
    public static final String NAMESPACE;
    /**
     * This class's own Class object, handed to every JoinPointManager.loadJoinPoint call, so it
     * has to be set before aw$initJoinPoints runs.
     */
    private static final Class aw$clazz;

    static {
        try {
            // Class.forName on this class's own name during its static initialisation returns the
            // class already being initialised; the assignment comes first because
            // aw$initJoinPoints reads aw$clazz.
            aw$clazz = Class.forName("com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap.IStaticTemplatePartDaoImpl");
            aw$initJoinPoints();
            NAMESPACE = StaticTemplatePart.class.getPackage().getName();
        } catch (Throwable undeclared$) {
            // Anything thrown here, checked or not, leaves the static initialiser unchanged, so
            // the JVM marks the class as failed to initialise and every later use of it fails as
            // well.
            throw rethrow$(undeclared$);
        }
    }

    public IStaticTemplatePartDaoImpl(DaoManager daoManager) {
        super(daoManager);
    }

    /**
     * Named get_2 so that it can coexist with get(int), which calls it. All typed
     * lookups by id end up here.
     */
    public StaticTemplatePart get_2(int id) {
        // The join point class named here is the one registered for get(I) returning
        // StaticTemplatePart, so for id 5 the call ends in the getStaticTemplatePart statement run
        // with Integer 5.
        return IStaticTemplatePartDaoImpl_1__1173031161_1549785626___AW_JoinPoint.invoke(this, id, this);
    }

    StaticTemplatePart aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(int id) {
        // The id is boxed because SQL map statements take an object parameter; the single result
        // is returned as is, typed as StaticTemplatePart.
        return queryForObject(applyNamespace("getStaticTemplatePart", NAMESPACE), Integer.valueOf(id));
    }

    public StaticTemplatePart getTopPart(StaticTemplate staticTemplate) {
        // Goes through the join point registered for getTopPart, so advice applied to that method
        // runs before the single-row getStaticTemplatePartTop query.
        return IStaticTemplatePartDaoImpl_1__1726626688_593233080___AW_JoinPoint.invoke(this, staticTemplate, this);
    }

    StaticTemplatePart aw$original$_AW_$getTopPart$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(StaticTemplate staticTemplate) {
        // The whole template object is the statement parameter, so the SQL map reads whatever
        // template properties it needs from it.
        return queryForObject(applyNamespace("getStaticTemplatePartTop", NAMESPACE), staticTemplate);
    }

    public List<StaticTemplatePart> getPlainParts(StaticTemplate staticTemplate) {
        // Goes through the getPlainParts join point; the result is the list produced by the
        // getStaticTemplatePartsPlain statement.
        return IStaticTemplatePartDaoImpl_1__1264877770__499121788___AW_JoinPoint.invoke(this, staticTemplate, this);
    }

    List<StaticTemplatePart> aw$original$_AW_$getPlainParts$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(StaticTemplate staticTemplate) {
        // Same shape as getLockedParts and getChildParts: only the statement id differs, and the
        // argument is passed as the query parameter.
        return queryForList(applyNamespace("getStaticTemplatePartsPlain", NAMESPACE), staticTemplate);
    }

    public List<StaticTemplatePart> getLockedParts(StaticTemplate staticTemplate) {
        return IStaticTemplatePartDaoImpl_1__1801553974__1671098888___AW_JoinPoint.invoke(this, staticTemplate, this);
    }

    List<StaticTemplatePart> aw$original$_AW_$getLockedParts$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(StaticTemplate staticTemplate) {
        // Selects with getStaticTemplatePartsLocked, passing the template as the parameter.
        return queryForList(applyNamespace("getStaticTemplatePartsLocked", NAMESPACE), staticTemplate);
    }

    public List<StaticTemplatePart> getChildParts(StaticTemplatePart staticTemplatePart) {
        // Goes through the getChildParts join point; unlike the other list lookups, the parameter
        // is a part, not a template.
        return IStaticTemplatePartDaoImpl_1_2030353015__1856346751___AW_JoinPoint.invoke(this, staticTemplatePart, this);
    }

    List<StaticTemplatePart> aw$original$_AW_$getChildParts$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(StaticTemplatePart staticTemplatePart) {
        // The parent part is the statement parameter, so the children query reads its properties
        // from that part.
        return queryForList(applyNamespace("getStaticTemplatePartsChildren", NAMESPACE), staticTemplatePart);
    }

    public void create(StaticTemplatePart staticTemplatePart) {
        // Every create, including the ITemplatePart overload, passes through this join point
        // before reaching the body below.
        IStaticTemplatePartDaoImpl_1__1417810514__1385112239___AW_JoinPoint.invoke(this, staticTemplatePart, this);
    }

    void aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(StaticTemplatePart staticTemplatePart) {
        // The superclass create runs before insertStaticTemplatePart, so whatever it writes or
        // sets on the part is already in place when the static-part insert reads the same object.
        super.create(staticTemplatePart);
        insert(applyNamespace("insertStaticTemplatePart", NAMESPACE), staticTemplatePart);
    }

    public void update(StaticTemplatePart staticTemplatePart) {
        // Both update paths, typed and ITemplatePart, meet at this join point.
        IStaticTemplatePartDaoImpl_1_219334465_432590322___AW_JoinPoint.invoke(this, staticTemplatePart, this);
    }

    void aw$original$_AW_$update$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(StaticTemplatePart staticTemplatePart) {
        super.update(staticTemplatePart);
        // This is the two-argument update taking a statement id and parameter, not a recursive
        // call to update(StaticTemplatePart).
        update(applyNamespace("updateStaticTemplatePart", NAMESPACE), staticTemplatePart);
    }

    public void delete(StaticTemplatePart staticTemplatePart) {
        // Both delete paths, typed and ITemplatePart, meet at this join point.
        IStaticTemplatePartDaoImpl_1__417256417__762189156___AW_JoinPoint.invoke(this, staticTemplatePart, this);
    }

    void aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(StaticTemplatePart staticTemplatePart) {
        // Order is the reverse of create: the static-part row is deleted first, then the
        // superclass delete runs on the same part.
        delete(applyNamespace("deleteStaticTemplatePart", NAMESPACE), staticTemplatePart);
        super.delete(staticTemplatePart);
    }

    @Override
    public void deleteAll(ITemplate template) {
        // Routed through the join point registered for deleteAll(ITemplate), which reaches the
        // generic body below.
        IStaticTemplatePartDaoImpl_1__2093707853_2058148949___AW_JoinPoint.invoke(this, template, this);
    }

    <T extends ITemplate> void aw$original$_AW_$deleteAll$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(T template) {
        // Removes every static part of the given template in one statement before the superclass
        // deleteAll runs, keeping the same subtype-first order as delete.
        delete(applyNamespace("deleteAllStaticTemplateParts", NAMESPACE), template);
        super.deleteAll(template);
    }

    void aw$original$_AW_$delete$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(ITemplatePart templatePart) {
        // The cast throws ClassCastException for any part that is not a StaticTemplatePart; the
        // call then goes through the typed public delete, so its join point runs as well.
        delete((StaticTemplatePart) templatePart);
    }

    void aw$original$_AW_$update$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(ITemplatePart templatePart) {
        // Casts and forwards to the typed public update, with the same ClassCastException for
        // other part types.
        update((StaticTemplatePart) templatePart);
    }

    void aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl(ITemplatePart templatePart) {
        // Casts and forwards to the typed public create, with the same ClassCastException for
        // other part types.
        create((StaticTemplatePart) templatePart);
    }

    @Override
    public StaticTemplatePart get(int i) {
        // The join point used here is the one registered for get(I) returning ITemplatePart, so
        // its result must be cast back; a call goes get, this join point, the body below, then
        // get_2 and its own join point.
        return (StaticTemplatePart) IStaticTemplatePartDaoImpl_1__967596077_305913871___AW_JoinPoint.invoke(this, i, this);
    }

    ITemplatePart aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_templates_statictemplate_impl_sqlmap_IStaticTemplatePartDaoImpl_2(int i) {
        // Delegates to get_2, so both get signatures end in the same getStaticTemplatePart query.
        return get_2(i);
    }

    // Registers the woven join points of this class with AspectWerkz.
    private static final void aw$initJoinPoints() {
        // Each registration gives the method name and JVM descriptor twice, with this class as
        // both caller and callee, followed by the join point class that the matching public method
        // invokes; this first one is the class used by get_2.
        JoinPointManager.loadJoinPoint(1, aw$clazz, "get",
                "(I)Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;", 1,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "get", "(I)Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;", 1,
                1549785626,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1__1173031161_1549785626___AW_JoinPoint");
        // Registers the getTopPart join point used at its public method, with the
        // StaticTemplate-to-StaticTemplatePart descriptor.
        JoinPointManager.loadJoinPoint(1, aw$clazz, "getTopPart",
                "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplate;)Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;",
                1,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "getTopPart",
                "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplate;)Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;",
                1, 593233080,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1__1726626688_593233080___AW_JoinPoint");
        // The three list lookups register with a java/util/List return descriptor, so the element
        // type is not part of the registered signature.
        JoinPointManager.loadJoinPoint(1, aw$clazz, "getPlainParts",
                "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplate;)Ljava/util/List;", 1,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "getPlainParts",
                "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplate;)Ljava/util/List;", 1,
                -499121788,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1__1264877770__499121788___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "getLockedParts",
                "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplate;)Ljava/util/List;", 1,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "getLockedParts",
                "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplate;)Ljava/util/List;", 1,
                -1671098888,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1__1801553974__1671098888___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "getChildParts",
                "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;)Ljava/util/List;",
                1,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "getChildParts",
                "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;)Ljava/util/List;",
                1, -1856346751,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1_2030353015__1856346751___AW_JoinPoint");
        // Names get, create, update and delete each appear in two registrations, told apart only
        // by their descriptors: one for StaticTemplatePart and one for ITemplatePart.
        JoinPointManager.loadJoinPoint(1, aw$clazz, "create",
                "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;)V", 1,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "create", "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;)V", 1,
                -1385112239,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1__1417810514__1385112239___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "update",
                "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;)V", 1,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "update", "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;)V", 1,
                432590322,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1_219334465_432590322___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "delete",
                "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;)V", 1,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "delete", "(Lcom/norvatro/plugins/contentmanagement/templates/statictemplate/StaticTemplatePart;)V", 1,
                -762189156,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1__417256417__762189156___AW_JoinPoint");
        // Registers deleteAll with an ITemplate parameter, matching the public override rather
        // than a StaticTemplate type.
        JoinPointManager.loadJoinPoint(1, aw$clazz, "deleteAll",
                "(Lcom/norvatro/plugins/contentmanagement/templates/ITemplate;)V", 1,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "deleteAll", "(Lcom/norvatro/plugins/contentmanagement/templates/ITemplate;)V", 1, 2058148949,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1__2093707853_2058148949___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "delete",
                "(Lcom/norvatro/plugins/contentmanagement/templates/ITemplatePart;)V", 4161,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "delete", "(Lcom/norvatro/plugins/contentmanagement/templates/ITemplatePart;)V", 4161, -2006060911,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1_27446635__2006060911___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "update",
                "(Lcom/norvatro/plugins/contentmanagement/templates/ITemplatePart;)V", 4161,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "update", "(Lcom/norvatro/plugins/contentmanagement/templates/ITemplatePart;)V", 4161, -811281433,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1__708588147__811281433___AW_JoinPoint");
        JoinPointManager.loadJoinPoint(1, aw$clazz, "create",
                "(Lcom/norvatro/plugins/contentmanagement/templates/ITemplatePart;)V", 4161,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "create", "(Lcom/norvatro/plugins/contentmanagement/templates/ITemplatePart;)V", 4161, 1665983302,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1__1095848838_1665983302___AW_JoinPoint");
        // The join point class named here is the one get(int) invokes, and its descriptor returns
        // ITemplatePart, which is why that call casts its result.
        JoinPointManager.loadJoinPoint(1, aw$clazz, "get",
                "(I)Lcom/norvatro/plugins/contentmanagement/templates/ITemplatePart;", 4161,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl",
                "get", "(I)Lcom/norvatro/plugins/contentmanagement/templates/ITemplatePart;", 4161, 305913871,
                "com/norvatro/plugins/contentmanagement/templates/statictemplate/impl/sqlmap/IStaticTemplatePartDaoImpl_1__967596077_305913871___AW_JoinPoint");
    }

    // Rethrows any throwable unchecked.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Because T is erased, the cast is unchecked and the throw needs no throws clause at the
        // call site; the method never returns, and its RuntimeException return type only lets
        // callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
