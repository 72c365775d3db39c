/*
 * Stores and reads per-bundle down-time entries through named SQL map statements, with every
 * public method routed through an AspectWerkz join point. A static initializer resolves the class
 * and registers four join points before any instance exists. markNoDownTime reuses markDownTime
 * through its public entry, so one call runs two separate batches.
 */
package com.norvatro.osgi.services.downtime.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.osgi.services.downtime.DownTimeRegistration;
import com.norvatro.osgi.services.downtime.DownTimeRegistrationDao;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;
import org.osgi.framework.Bundle;

public class DownTimeRegistrationDaoImpl extends SqlMapBaseDaoTemplate<Object> implements DownTimeRegistrationDao {

	/**
	 * Class passed to every JoinPointManager.loadJoinPoint call as the owner of the advised
	 * methods.
	 */
	private static final Class joinPointClass;

	// Registers the AspectWerkz join points that wrap the public methods of this class
	static {
		try {
			joinPointClass = Class.forName("com.norvatro.osgi.services.downtime.impl.sqlmap.DownTimeRegistrationDaoImpl");
			// Must run after joinPointClass is assigned, since each registration reads it.
			initJoinPoints();
		} catch (Throwable thrown) {
			// Going through rethrow lets any Throwable, checked or not, leave the initializer
			// without a wrapper written here, and the throw keyword tells the compiler this path
			// never completes, so the final field still counts as assigned; the JVM itself reports
			// a non-Error as ExceptionInInitializerError.
			throw rethrow(thrown);
		}
	}

	public DownTimeRegistrationDaoImpl(DaoManager daoManager) {
		// Hands the base template the package name of DownTimeRegistration,
		// com.norvatro.osgi.services.downtime, together with the DAO manager.
		super(daoManager, DownTimeRegistration.class.getPackage().getName());
	}

	public boolean hasDownTime(Bundle bundle) {
		return DownTimeRegistrationDaoImpl_1_1116532680__1755253210___AW_JoinPoint.invoke(this, bundle, this);
	}

	// Original bodies, called by name from the generated join point classes
	boolean aw$original$_AW_$hasDownTime$_AW_$com_norvatro_osgi_services_downtime_impl_sqlmap_DownTimeRegistrationDaoImpl(Bundle bundle) {
		// has-down-time must yield a non-null Boolean for the bundle, because unboxing a null
		// result throws NullPointerException.
		Boolean result = queryForObject(Boolean.class, "has-down-time", bundle);
		return result.booleanValue();
	}

	public void markNoDownTime(Bundle[] bundles) {
		DownTimeRegistrationDaoImpl_1_92181331__1248291530___AW_JoinPoint.invoke(this, bundles, this);
	}

	void aw$original$_AW_$markNoDownTime$_AW_$com_norvatro_osgi_services_downtime_impl_sqlmap_DownTimeRegistrationDaoImpl(Bundle[] bundles) {
		// Goes through the public markDownTime, so its join point fires too, and its delete batch
		// is executed before the insert batch below starts.
		markDownTime(bundles);
		startBatch();
		// One mark-no-down-time insert per bundle, sent together at executeBatch; an empty array
		// runs both batches with no statements, and a null array fails with NullPointerException
		// inside markDownTime.
		for (Bundle bundle : bundles)
			insert("mark-no-down-time", bundle);
		executeBatch();
	}

	public void markDownTime(Bundle[] bundles) {
		DownTimeRegistrationDaoImpl_1__112533228_810459377___AW_JoinPoint.invoke(this, bundles, this);
	}

	void aw$original$_AW_$markDownTime$_AW_$com_norvatro_osgi_services_downtime_impl_sqlmap_DownTimeRegistrationDaoImpl(Bundle[] bundles) {
		startBatch();
		// Each bundle is the parameter of one mark-down-time delete, and startBatch and
		// executeBatch bracket the loop so the deletes are sent together.
		for (Bundle bundle : bundles)
			delete("mark-down-time", bundle);
		executeBatch();
	}

	public void clearRegistration() {
		DownTimeRegistrationDaoImpl_1__1806579185_1400695323___AW_JoinPoint.invoke(this, this);
	}

	void aw$original$_AW_$clearRegistration$_AW_$com_norvatro_osgi_services_downtime_impl_sqlmap_DownTimeRegistrationDaoImpl() {
		// clear-down-time takes no parameter, hence null.
		delete("clear-down-time", null);
	}

	private static final void initJoinPoints() {
		// Each registration pairs a method name with its JVM descriptor, e.g.
		// (Lorg/osgi/framework/Bundle;)Z for a Bundle argument and a boolean result, and ends with
		// the join point class whose invoke the matching public method calls; those two class
		// names must agree.
		JoinPointManager.loadJoinPoint(1, joinPointClass, "hasDownTime",
				"(Lorg/osgi/framework/Bundle;)Z", 1,
				"com/norvatro/osgi/services/downtime/impl/sqlmap/DownTimeRegistrationDaoImpl", "hasDownTime",
				"(Lorg/osgi/framework/Bundle;)Z", 1, -1755253210,
				"com/norvatro/osgi/services/downtime/impl/sqlmap/DownTimeRegistrationDaoImpl_1_1116532680__1755253210___AW_JoinPoint");
		JoinPointManager.loadJoinPoint(1, joinPointClass, "markNoDownTime",
				"([Lorg/osgi/framework/Bundle;)V", 1,
				"com/norvatro/osgi/services/downtime/impl/sqlmap/DownTimeRegistrationDaoImpl", "markNoDownTime",
				"([Lorg/osgi/framework/Bundle;)V", 1, -1248291530,
				"com/norvatro/osgi/services/downtime/impl/sqlmap/DownTimeRegistrationDaoImpl_1_92181331__1248291530___AW_JoinPoint");
		JoinPointManager.loadJoinPoint(1, joinPointClass, "markDownTime",
				"([Lorg/osgi/framework/Bundle;)V", 1,
				"com/norvatro/osgi/services/downtime/impl/sqlmap/DownTimeRegistrationDaoImpl", "markDownTime",
				"([Lorg/osgi/framework/Bundle;)V", 1, 810459377,
				"com/norvatro/osgi/services/downtime/impl/sqlmap/DownTimeRegistrationDaoImpl_1__112533228_810459377___AW_JoinPoint");
		JoinPointManager.loadJoinPoint(1, joinPointClass, "clearRegistration",
				"()V", 1,
				"com/norvatro/osgi/services/downtime/impl/sqlmap/DownTimeRegistrationDaoImpl", "clearRegistration",
				"()V", 1, 1400695323,
				"com/norvatro/osgi/services/downtime/impl/sqlmap/DownTimeRegistrationDaoImpl_1__1806579185_1400695323___AW_JoinPoint");
	}

	/**
	 * Erasure turns the cast to T into a no-op, so thrown is rethrown as is even when checked, and
	 * the RuntimeException return type lets callers write throw rethrow(...) although it never
	 * returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
			throws T {
		throw (T) thrown;
	}

}
