/*
 * Builds an iBatis DaoManager from a classpath resource, a file, a reader or a ready manager,
 * picking a dialect properties file by the database identifier the server's database helper
 * reports. The manager lives in a static field shared by all instances and the static accessors.
 * getDao hands out one proxy per DAO interface, cached until setManager or unload replaces the
 * manager. Each proxy wraps the outermost DAO call on a thread in a start, commit and end
 * transaction sequence, counting nested calls in a thread-local so that inner calls join that
 * transaction. A constructor or setManager must run before getDao, since getDao reads the static
 * manager.
 */
package com.norvatro.services.dao;

import com.ibatis.common.resources.Resources;
import com.ibatis.dao.client.DaoManager;
import com.ibatis.dao.client.DaoManagerBuilder;
import com.norvatro.server.BaseServer;
import com.norvatro.services.ServiceLocator;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class DaoConfigurator {

    private static final Logger logger = Logger.getLogger(DaoConfigurator.class);

    /**
     * Null until a configure path or setManager sets it, and null again after unload.
     */
    private static DaoManager manager;

    /**
     * The DAOs getDao has handed out for the current manager, one per DAO interface.
     */
    private static final Map<Class<?>, Object> daos = new ConcurrentHashMap<Class<?>, Object>();

    /**
     * The DAO calls running on each thread through the DAOs getDao hands out.
     */
    private static final ThreadLocal<int[]> runningCalls = new ThreadLocal<int[]>() {
        // A one-element array lets the counter change in place without setting the thread-local
        // again; each thread starts at zero.
        protected int[] initialValue() {
            return new int[1];
        }
    };

    public DaoConfigurator() throws DaoConfigurationException {
        configure();
    }

    public DaoConfigurator(String resource) throws DaoConfigurationException {
        configure(resource);
    }

    public DaoConfigurator(File resource) throws DaoConfigurationException {
        configure(resource);
    }

    public DaoConfigurator(DaoManager manager) {
        configure(manager);
    }

    /**
     * Every other configure path ends here; going through setManager also drops cached proxies
     * built for an earlier manager.
     */
    private void configure(DaoManager manager) {
        setManager(manager);
        logger.info("DAO-system configured.");
    }

    private void configure() throws DaoConfigurationException {
        // The default resource is dao.xml beside this class on the classpath, i.e.
        // com/norvatro/services/dao/dao.xml.
        configure(DaoConfigurator.class.getPackage().getName().replace('.', '/') + "/dao.xml");
    }

    /**
     * The reader is closed in finally even when building the manager fails; only IOException is
     * rewrapped here, while a DaoConfigurationException from the reader path passes through
     * unchanged.
     */
    private void configure(String resource) throws DaoConfigurationException {
        logger.info("Configuring DAO-system using resource " + resource);
        try {
            Reader resourceReader = Resources.getResourceAsReader(resource);
            try {
                configure(resourceReader);
            } finally {
                resourceReader.close();
            }
        } catch (IOException e) {
            throw new DaoConfigurationException("Could not initialize DAO because of an IO-exception.", e);
        }
    }

    /**
     * Same as the classpath variant but reads from the file system; a missing file raises
     * FileNotFoundException, an IOException, so it gets the same message.
     */
    private void configure(File resource) throws DaoConfigurationException {
        logger.info("Configuring DAO-system using file " + resource.getPath());
        try {
            Reader fileReader = new FileReader(resource);
            try {
                configure(fileReader);
            } finally {
                fileReader.close();
            }
        } catch (IOException e) {
            throw new DaoConfigurationException("Could not initialize DAO because of an IO-exception.", e);
        }
    }

    /**
     * Matching is exact and case-sensitive, e.g. identifier "PostgreSQL" selects the
     * dialects/postgresql.properties path; the database check runs before the null-reader check,
     * so an unsupported database is reported even with no reader.
     */
    private void configure(Reader resourceReader) throws DaoConfigurationException {
        String basepath = "com/norvatro/services/dao/impl/sqlmap/dialects/";
        String databaseproperties;
        String dbIdentifier = BaseServer.getInstance().getDatabaseHelper().getIdentifier();
        if ("Microsoft SQL Server".equals(dbIdentifier)) {
            databaseproperties = basepath + "mssql.properties";
        } else if ("PostgreSQL".equals(dbIdentifier)) {
            databaseproperties = basepath + "postgresql.properties";
        } else if ("Apache Derby".equals(dbIdentifier)) {
            databaseproperties = basepath + "derby.properties";
        } else {
            throw new DaoConfigurationException("Unsupported DatabaseType: " + dbIdentifier);
        }
        if (resourceReader == null) {
            throw new DaoConfigurationException("Could not initialize DAO, resource-reader not specified");
        }
        // The refresh helper is registered before the manager is built, so it is in place even if
        // building then fails; any exception from loading the properties or building is wrapped.
        try {
            // Hook up refreshHelper
            ServiceLocator.getInstance().loadService(DaoRefreshHelper.class, new DaoRefreshHelperImpl());
            // Configure
            Properties props = Resources.getResourceAsProperties(databaseproperties);
            // The built manager goes through configure(DaoManager), so the proxy cache is cleared
            // and success is logged.
            configure(DaoManagerBuilder.buildDaoManager(resourceReader, props));
        } catch (Exception e) {
            throw new DaoConfigurationException("Could not initialize DAO because of an unknown exception.", e);
        }
    }

    public static boolean isConfigured() {
        return manager != null;
    }

    public static DaoManager getManager() {
        return manager;
    }

    /**
     * Clearing is needed because each cached proxy is bound to the manager it was created with.
     */
    public static void setManager(DaoManager manager1) {
        manager = manager1;
        daos.clear();
    }

    /**
     * Resets static state shared with every other instance; getDao needs a manager set again
     * before it can build proxies.
     */
    public void unload() {
        manager = null;
        daos.clear();
    }

    /**
     * On its own, iBatis ends the thread's DAO transaction after every DAO call, also after a call
     * made while another runs (e.g. from a getter the outer call's statement reads): the outer
     * statement then goes on in a transaction nobody commits. So the outermost call runs in an
     * explicit DAO transaction, which the calls made during it join.
     */
    public static <T> T getDao(Class<T> daoClass) {
        Object dao = daos.get(daoClass);
        if (dao == null) {
            dao = joiningDao(manager, daoClass);
            daos.put(daoClass, dao);
        }
        return (T) dao;
    }

    /**
     * The proxy implements the interfaces the concrete DAO class declares directly, and forwards
     * each call to that one DAO object.
     */
    private static Object joiningDao(final DaoManager daoManager, Class<?> daoClass) {
        final Object dao = daoManager.getDao(daoClass);
        return Proxy.newProxyInstance(daoClass.getClassLoader(), dao.getClass().getInterfaces(), new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                int[] running = runningCalls.get();
                // Example: an outer call sees 0, starts the transaction and raises the count to 1;
                // a call made during it sees 1, so it neither starts nor ends a transaction and
                // runs inside the outer one.
                boolean outermost = running[0] == 0;
                if (outermost) {
                    daoManager.startTransaction();
                }
                running[0]++;
                try {
                    // Method.invoke wraps whatever the DAO throws in InvocationTargetException;
                    // the catch below unwraps it so callers see the original exception.
                    Object result = method.invoke(dao, args);
                    if (outermost) {
                        // Only a normal return from the outermost call commits; if it throws,
                        // endTransaction in finally runs with no commit.
                        daoManager.commitTransaction();
                    }
                    return result;
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                } finally {
                    // The count goes back to 0 before endTransaction, so even if ending the
                    // transaction throws, the next call on this thread starts a fresh one.
                    running[0]--;
                    if (outermost) {
                        daoManager.endTransaction();
                    }
                }
            }
        });
    }
}
