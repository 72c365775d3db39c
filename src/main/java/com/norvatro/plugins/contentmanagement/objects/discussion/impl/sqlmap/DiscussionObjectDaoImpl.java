/*
 * Maps discussion objects to iBATIS SQL map statements and registers them with the shared object
 * DAO code when the class loads. Statement names are qualified with the package name of
 * DiscussionObject. Creation goes through the inherited abstract path, tagged with this DAO's type
 * number.
 */
package com.norvatro.plugins.contentmanagement.objects.discussion.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObject;
import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObjectDao;
import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObjectType;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;

public class DiscussionObjectDaoImpl extends ObjectDaoImpl implements
		DiscussionObjectDao {

	/** Namespace to apply to sqlMaps when using ibatis SqlMapClient */
	private static final String namespace = DiscussionObject.class.
	getPackage().getName();

	/**
	 * Type number 16 is used both at registration and when wrapping new objects, so both stay
	 * consistent.
	 */
	public static int ID = 16;

	static {
		ObjectDaoImpl.register(ID, DiscussionObjectDao.class,
				DiscussionObjectType.class);
	}


	public DiscussionObjectDaoImpl(DaoManager daoManager) {
		super (daoManager);
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObjectDao#get(int)
	 */
	@Override
	public IWisObject get(int objectId) {
	// The id is boxed as the statement's parameter object.
	return queryForObject(applyNamespace("get", namespace),
		new Integer(objectId));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObjectDao#create(com.norvatro.plugins.contentmanagement.objects.IWisObject)
	 */
	@Override
	public void create(IWisObject object) {
	// The wrapper pairs the object with ID 16 so the shared create path knows its type.
	super.createAbstract(new DaoWisObjectWrapper(object, ID));
	}


}
