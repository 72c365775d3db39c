/*
 * Loads the dialects.properties resource, in which each key is a helper class name and each value
 * a database product name, and resolves every class eagerly. getSqlHelper reads the product name
 * from the metadata, creates the matching helper through its no-argument constructor, rejects
 * unsupported versions, and only then assigns the connection provider. getInstance gives a lazily
 * created shared factory, though the public constructor can also build separate ones.
 */
package com.norvatro.ddl.sql;

import java.io.IOException;
import java.io.InputStream;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

/**
 * Factory responsible for creating an {@link ISqlHelper} for the
 * concrete database type. 
 *
 */
public class SqlHelperFactory {
	private static final String DIALECTS_PROPERTIES_RESOURCE_NAME = "dialects.properties";
	private static SqlHelperFactory factory = null;
	
	private Properties dialects;
	private HashMap<String, Class<? extends ISqlHelper>> helpers = new HashMap<String, Class<? extends ISqlHelper>>();
	
	public static synchronized SqlHelperFactory getInstance() {
		if (factory == null) {
			factory = new SqlHelperFactory();
		}
		
		return factory;
	}
	
	@SuppressWarnings("unchecked")
	public SqlHelperFactory() {
		dialects = new Properties();
		
		// A relative resource name is resolved against the package of this object's class.
		InputStream propStream = getClass().getResourceAsStream(DIALECTS_PROPERTIES_RESOURCE_NAME);
		
		try {
			try {
				dialects.load(propStream);
			} finally {
				propStream.close();
			}
		} catch (IOException e) {
			// Read failures become unchecked, so construction either fully succeeds or throws.
			throw new RuntimeException(e);
		}
		
		Enumeration e = dialects.keys();

		while (e.hasMoreElements()) {
			String className = (String) e.nextElement();
			// Keys are class names and values are ids; if two classes share an id, the one put
			// last wins.
			String id = (String) dialects.get(className);
			
			try {
				helpers.put(id, (Class<? extends ISqlHelper>) Class.forName(className));
			} catch (ClassNotFoundException e1) {
				// A single unknown class name makes the whole factory fail to construct.
				throw new RuntimeException(e1);
			}
		}
	}
	
	public Set<String> getDialects() {
		// The key set is backed by the map, so it is live rather than a copy.
		return helpers.keySet();
	}
	
	public ISqlHelper getSqlHelper(DatabaseMetaData dbMetaData, ISqlConnectionProvider connectionProvider) {
		String dialect;
		
		try {
			dialect = dbMetaData.getDatabaseProductName();
		} catch (SQLException e) {
			throw new RuntimeException("Error while determining dialect", e);
		}
		
		ISqlHelper helper;
		
		try {
			// An unknown product name makes get return null; the resulting NullPointerException is
			// caught and wrapped like any instantiation failure.
			helper = helpers.get(dialect).newInstance();
		} catch(Exception e) {
			throw new RuntimeException(e);
		}	
		
		if (!helper.isSupported(dbMetaData)) {
			try {
				throw new RuntimeException("Unsupported database product/version " + 
					dbMetaData.getDatabaseProductName() + " " + dbMetaData.getDatabaseProductVersion());
			} catch (SQLException e) {
				throw new RuntimeException("Database not supported", e);
			}
		}
		
		// The provider is assigned only after the support check, and it may be null through the
		// one-argument overload.
		helper.setSqlConnectionProvider(connectionProvider);
		
		return helper;
	}
	
	public ISqlHelper getSqlHelper(DatabaseMetaData dbMetaData) {
		return getSqlHelper(dbMetaData,null);
	}
}
