/*
 * Stores and loads mail objects and mail reader layouts through named SQL map statements, each
 * qualified with the package name of IMailReaderProperties. Every public method only forwards its
 * arguments, with this as both target and caller, to a join point class's static invoke. The
 * matching package-private aw$ method holds the statement call that does the work. The static
 * block loads the class, registers its join points and then registers ID 7 for this DAO and its
 * object type. A failure there stops the class from initialising.
 */
package com.norvatro.plugins.contentmanagement.objects.mail.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReader;
import com.norvatro.plugins.contentmanagement.objects.mail.IMailReaderProperties;
import com.norvatro.plugins.contentmanagement.objects.mail.MailObjectDao;
import com.norvatro.plugins.contentmanagement.objects.mail.MailObjectType;
import com.norvatro.plugins.contentmanagement.objects.mail.ui.MailReaderLayout;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

public class MailObjectDaoImpl
extends ObjectDaoImpl
implements MailObjectDao {

	/**
	 * Combined by applyNamespace with statement ids such as getSingle, getLayout, insert and
	 * update.
	 */
	private String namespace = IMailReaderProperties.class.getPackage().getName();
	/**
	 * Used in two places: at class initialisation to register this DAO, and in each create to wrap
	 * the object. Changing the value later would not undo the registration already made.
	 */
	public static int ID = 7;
	/**
	 * Assigned once in the static block and passed to every loadJoinPoint call.
	 */
	private static final Class aw$clazz;
	
	public MailObjectDaoImpl(DaoManager manager) {
		super(manager);
	}

	public IWisObject get(int id) {
		// The join point class runs whatever advice applies to this call and then the body of the
		// aw$ get method below.
		return MailObjectDaoImpl_1__932360783__295988225___AW_JoinPoint.invoke(this, id, this);
	}

	IWisObject aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl(int id) {
		// The int id is boxed into an Integer because the query takes an object as its parameter.
		return queryForObject(applyNamespace("getSingle", namespace), new Integer(id));
	}


	public IWisObject[] get(int[] ids) {
		return MailObjectDaoImpl_1_515119633__210017948___AW_JoinPoint.invoke(
				this, ids, this);
	}

	IWisObject[] aw$original$_AW_$get$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl(int[] ids) {
		IWisObject objs[] = new IWisObject[ids.length];
		// The lookup goes through the public single-id get, so every element passes through its
		// own join point. The results keep the order of ids, and an empty array gives an empty
		// result.
		for (int i = 0; i < ids.length; i++) {
			objs[i] = get(ids[i]);
		}
		return objs;
	}	

	public MailReaderLayout getLayout(IMailReader reader) {
		return MailObjectDaoImpl_1_1703754865__1554177748___AW_JoinPoint.invoke(
				this, reader, this);
	}

	MailReaderLayout aw$original$_AW_$getLayout$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl(IMailReader reader) {
		return (MailReaderLayout) queryForObject(applyNamespace("getLayout", namespace), reader);
	}


	public MailReaderLayout createLayout(IMailReader reader) {
		return MailObjectDaoImpl_1__134082409__505044638___AW_JoinPoint.invoke(
				this, reader, this);
	}

	MailReaderLayout aw$original$_AW_$createLayout$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl(IMailReader reader) {
		// After the insert, the layout is read back by reader through getLayout, so the caller
		// receives the row as the getLayout query returns it, not the object passed in.
		insert(applyNamespace("insertLayout", namespace), reader);
		return getLayout(reader);
	}

	public void updateLayout(MailReaderLayout layout) {
		MailObjectDaoImpl_1__1505562069__1182927687___AW_JoinPoint.invoke(
				this, layout, this);
	}
	
	void aw$original$_AW_$updateLayout$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl(MailReaderLayout layout){
		update(applyNamespace("updateLayout", namespace), layout);
	}

	public void create(IWisObject wisobject) {
		MailObjectDaoImpl_1_557111908_1064081206___AW_JoinPoint.invoke(
				this, wisobject, this);
	}

	void aw$original$_AW_$create$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl(IWisObject wisobject) {
		// The shared object record is created first, wrapped with this DAO's ID, and only then is
		// the mail-specific row inserted.
		super.createAbstract(new DaoWisObjectWrapper(wisobject,ID));
		insert(applyNamespace("insert", namespace), wisobject);
	}

	public void update(IWisObject wisobject) {
		MailObjectDaoImpl_1__12707471__1413183529___AW_JoinPoint.invoke(
				this, wisobject, this);
	}

	void aw$original$_AW_$update$_AW_$com_norvatro_plugins_contentmanagement_objects_mail_impl_sqlmap_MailObjectDaoImpl(IWisObject wisobject) {
		// The superclass update runs first. The next line calls the two-argument update of a named
		// statement, not this method again.
		super.update(wisobject);
		update(applyNamespace("update", namespace), wisobject);		
	}

	// registers the woven join points with the AspectWerkz runtime
	private static final void aw$initJoinPoints() {
		// Each call pairs a method name and its JVM descriptor with the join point class that the
		// matching public method invokes. The method name, descriptor and class name must all stay
		// in step with that method's signature.
		JoinPointManager.loadJoinPoint(1, aw$clazz, "get",
				"(I)Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;", 1,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl", "get",
				"(I)Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;", 1, -295988225,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl_1__932360783__295988225___AW_JoinPoint");
		JoinPointManager.loadJoinPoint(1, aw$clazz, "get",
				"([I)[Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;", 1,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl", "get",
				"([I)[Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;", 1, -210017948,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl_1_515119633__210017948___AW_JoinPoint");
		JoinPointManager.loadJoinPoint(1, aw$clazz, "getLayout",
				"(Lcom/norvatro/plugins/contentmanagement/objects/mail/IMailReader;)Lcom/norvatro/plugins/contentmanagement/objects/mail/ui/MailReaderLayout;",
				1, "com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl", "getLayout",
				"(Lcom/norvatro/plugins/contentmanagement/objects/mail/IMailReader;)Lcom/norvatro/plugins/contentmanagement/objects/mail/ui/MailReaderLayout;",
				1, -1554177748,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl_1_1703754865__1554177748___AW_JoinPoint");
		JoinPointManager.loadJoinPoint(1, aw$clazz, "createLayout",
				"(Lcom/norvatro/plugins/contentmanagement/objects/mail/IMailReader;)Lcom/norvatro/plugins/contentmanagement/objects/mail/ui/MailReaderLayout;",
				1, "com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl", "createLayout",
				"(Lcom/norvatro/plugins/contentmanagement/objects/mail/IMailReader;)Lcom/norvatro/plugins/contentmanagement/objects/mail/ui/MailReaderLayout;",
				1, -505044638,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl_1__134082409__505044638___AW_JoinPoint");
		JoinPointManager.loadJoinPoint(1, aw$clazz, "updateLayout",
				"(Lcom/norvatro/plugins/contentmanagement/objects/mail/ui/MailReaderLayout;)V", 1,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl", "updateLayout",
				"(Lcom/norvatro/plugins/contentmanagement/objects/mail/ui/MailReaderLayout;)V", 1, -1182927687,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl_1__1505562069__1182927687___AW_JoinPoint");
		JoinPointManager.loadJoinPoint(1, aw$clazz, "create",
				"(Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;)V", 1,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl", "create",
				"(Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;)V", 1, 1064081206,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl_1_557111908_1064081206___AW_JoinPoint");
		JoinPointManager.loadJoinPoint(1, aw$clazz, "update",
				"(Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;)V", 1,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl", "update",
				"(Lcom/norvatro/plugins/contentmanagement/objects/IWisObject;)V", 1, -1413183529,
				"com/norvatro/plugins/contentmanagement/objects/mail/impl/sqlmap/MailObjectDaoImpl_1__12707471__1413183529___AW_JoinPoint");
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		try {
			// The class is already loading at this point, so the lookup returns the class itself.
			aw$clazz = Class.forName("com.norvatro.plugins.contentmanagement.objects.mail.impl.sqlmap.MailObjectDaoImpl");
			aw$initJoinPoints();
			// Runs only after every join point is loaded, so no DAO is registered before its
			// methods can be invoked.
			register(ID, MailObjectDao.class, MailObjectType.class);
		} catch (Throwable e) {
			// Checked throwables can escape the static block this way. The JVM then wraps any
			// non-Error in ExceptionInInitializerError, and the class cannot be used.
			throw rethrow(e);
		}
	}

}
