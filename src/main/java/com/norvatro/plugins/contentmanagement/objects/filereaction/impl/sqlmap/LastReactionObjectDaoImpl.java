/*
 * Gives reaction objects their persistence: reads go to the mapped "get" statement under the
 * namespace taken from LastReactionObject's package, and creates go to the parent's
 * createAbstract. The static block runs once when the class loads, computing the namespace and
 * then passing ID with the DAO interface and type class to register.
 */
package com.norvatro.plugins.contentmanagement.objects.filereaction.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.objects.DaoWisObjectWrapper;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.filereaction.FileReactionObjectDao;
import com.norvatro.plugins.contentmanagement.objects.filereaction.LastReactionObject;
import com.norvatro.plugins.contentmanagement.objects.filereaction.LastReactionObjectType;
import com.norvatro.plugins.contentmanagement.objects.impl.sqlmap.ObjectDaoImpl;

public class LastReactionObjectDaoImpl extends ObjectDaoImpl implements FileReactionObjectDao {

    private static final String namespace;
    public static int ID = 15; // Type id under which this DAO and its object type are registered

    static {
        namespace = LastReactionObject.class.getPackage().getName();
        // The namespace is assigned before this call, so it is set before anything can go through
        // the registration.
        register( ID, FileReactionObjectDao.class, LastReactionObjectType.class );
    }

    public LastReactionObjectDaoImpl( DaoManager daoManager ) {
        super( daoManager );
    }

    // Overrides ObjectDaoImpl
    // -----------------------
    @Override
    public IWisObject get( int wisId ) {
        // The int id is boxed because the mapped statement takes an object parameter.
        return queryForObject( applyNamespace( "get", namespace ), Integer.valueOf( wisId ) );
    }

    // -----------------------

    // Implements FileReactionObjectDao
    // --------------------------------
    @Override
    public void create( IWisObject wisObject ) {
        // The wrapper pairs the object with this DAO's type id, so createAbstract gets that id
        // together with the object.
        super.createAbstract( new DaoWisObjectWrapper( wisObject, ID ) );
    }

    // --------------------------------
}
