/*
 * Brings the database in line with the installed build. verifyDatabase compares the stored
 * versionInfo with the version recorded in the database: a newer database is rejected, an equal
 * one passes, and an older one triggers updateDatabase. That update drops foreign keys and runs
 * the update classes not yet recorded in build_updates. It then reloads database-specific manage
 * data and foreign keys from XML resources and writes the installed version into the build table.
 * initialize has to run first, since every step reads versionInfo.
 */
package com.norvatro.server.verifier.production;

import com.norvatro.Transactional;
import com.norvatro.ddl.sql.ISqlHelper;
import com.norvatro.ddl.sql.SimpleSqlConnectionProvider;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.jndi.db.JdbcConnector;
import com.norvatro.server.BaseServer;
import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.server.verifier.InstallationVersionVerifier;
import com.norvatro.server.verifier.VerificationException;
import com.norvatro.server.version.WorkplaceServerVersion;
import com.norvatro.services.ServiceLocator;
import com.norvatro.update.UpdateIdentifier;
import com.norvatro.update.UpdateLookupUtil;
import com.norvatro.update.updater.IWisUpdate;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.UpdateManager;
import com.norvatro.version.VersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class ProductionInstallationVerifier implements InstallationVersionVerifier {

  private static final Logger logger = Logger.getLogger(ProductionInstallationVerifier.class);
  
  private static final String UPDATE_LOOKUP_RESOURCE_NAME = "updatelookup.properties";
  
  /**
   * Set by initialize; supplies the target version, the data location for updates and the build
   * numbers written at the end.
   */
  private InstallationVersionInfo versionInfo;
  
  /**
   * Created lazily by getParser and then reused for both XML scripts of an update run.
   */
  private SAXParser parser;
  
  public void initialize(InstallationVersionInfo versionInfo) {
    this.versionInfo = versionInfo;
  }
  
  public void verifyDatabase() throws VerificationException {
    // The database's version comes from the WorkplaceServerVersion service, while versionInfo
    // describes the installed build.
    VersionInfo databaseVersion = ServiceLocator.getService(WorkplaceServerVersion.class).getInstalledVersionInfo();
    
    int databaseMajor = databaseVersion.getMajor();
    int databaseMinor = databaseVersion.getMinor();
    int databaseBuild = databaseVersion.getBuild();
    
    // A negative comparison is treated as the database holding a newer build, so verification
    // fails instead of attempting an update.
    if (versionInfo.compareTo(databaseVersion) < 0) {
      throw new VerificationException("Database contains newer build (" + databaseMajor + "." + databaseMinor + 
          "." + databaseBuild + ")");
      
    } else if (versionInfo.compareTo(databaseVersion) > 0) {
      logger.info("Database contains older build (" + databaseMajor + "." + databaseMinor + "." + databaseBuild +
          "), trying to update");
      
      try {          
        updateDatabase(databaseVersion);
      } catch (Exception e) {
        throw new VerificationException("Failed to update database", e);
      }
      
    } else {
      if (logger.isDebugEnabled()) {
        logger.debug("Database contains same build");
      }
    }
  }
  
  /**
   * Steps run in a fixed order. Keys are dropped before updates and data reloads run and are
   * recreated only after the data is back. The build table is written last and only when every
   * earlier step succeeded, because each failure throws before reaching it.
   */
  @Transactional
  private void updateDatabase(VersionInfo databaseVersion) throws VerificationException {
    // Drop foreign keys
    try {
      dropForeignKeys();
    } catch (Exception e) {
      throw new VerificationException("Failed to drop foreign keys", e);
    }

    // Determine and run required updates
    try {
      // The required list is computed before any update runs, from the build_updates rows present
      // at that moment.
      runUpdates(determineRequiredUpdates(databaseVersion));
    } catch (Exception e) {
      throw new VerificationException("Failed to run updates", e);
    }
    
    // Recreate manage data
    try {
      recreateManageData();
    } catch (Exception e) {
      throw new VerificationException("Failed to recreate manage data", e);
    }
    
    // Create foreign keys
    try {
      createForeignKeys();
    } catch (Exception e) {
      throw new VerificationException("Failed to create foreign keys", e);
    }
    
    // Apply build version
    updateDatabaseBuildInfo();
  }
  
  private void dropForeignKeys() throws SQLException {
    if (logger.isDebugEnabled()) {
      logger.debug("Drop foreign keys");
    }
    
    // The helper is given this connection through setSqlConnectionProvider before dropping, and
    // the connection is released in finally even when dropping fails.
    Connection conn = JdbcConnector.acquireConnection();
    try {
      ISqlHelper dbHelper = BaseServer.getInstance().getDatabaseHelper();
      dbHelper.setSqlConnectionProvider(new SimpleSqlConnectionProvider(conn));
      dbHelper.dropForeignKeys();
    } finally {
      JdbcConnector.releaseConnection(conn);  
    }
    
    if (logger.isDebugEnabled()) {
      logger.debug("Foreign keys dropped");
    }
  }
  
  private void createForeignKeys() throws VerificationException, IOException {
    if (logger.isDebugEnabled()) {
      logger.debug("Create foreign keys");
    }
    
    Connection conn = JdbcConnector.acquireConnection();
    try {
      String resource = null;
      // The database helper's identifier picks the dialect-specific foreign key script; for any
      // other identifier resource stays null.
      String identifier = BaseServer.getInstance().getDatabaseHelper().getIdentifier();
      if ("Microsoft SQL Server".equals(identifier)) {
        resource = "mssql_fk.xml";
      } else if ("PostgreSQL".equals(identifier)) {
        resource = "postgresql_fk.xml";
      } else if ("Apache Derby".equals(identifier)) {
        resource = "derby_fk.xml";
      }
      executeResourceStatements(resource, conn);
    } finally {
      JdbcConnector.releaseConnection(conn);  
    }
    
    if (logger.isDebugEnabled()) {
      logger.debug("Foreign keys created");
    }
  }
  
  private void recreateManageData() throws VerificationException, IOException {
    if (logger.isDebugEnabled()) {
      logger.debug("Recreate manage data");
    }
    
    Connection conn = JdbcConnector.acquireConnection();
    try {
      String resource = null;
      // Same dialect selection as createForeignKeys, but choosing the data script instead of the
      // foreign key script.
      String identifier = BaseServer.getInstance().getDatabaseHelper().getIdentifier();
      if ("Microsoft SQL Server".equals(identifier)) {
        resource = "mssql_data.xml";
      } else if ("PostgreSQL".equals(identifier)) {
        resource = "postgresql_data.xml";
      } else if ("Apache Derby".equals(identifier)) {
        resource = "derby_data.xml";
      }
      executeResourceStatements(resource, conn);
    } finally {
      JdbcConnector.releaseConnection(conn);  
    }
    
    if (logger.isDebugEnabled()) {
      logger.debug("Manage data recreated");
    }
  }
  
  private void executeResourceStatements(String resource, final Connection conn) throws VerificationException, IOException {
    if (logger.isDebugEnabled()) {
      logger.debug("Executing statements from " + resource);
    }
    
    // Scripts are loaded from the classpath root through this class's loader; a missing script
    // fails verification before any statement runs.
    InputStream resourceStream = getClass().getClassLoader().getResourceAsStream(resource);
    if (resourceStream == null) {
      throw new VerificationException("Failed to load resource " + resource);
    }
    
    try {
      // One Statement serves every query in the script and is closed in finally once parsing ends
      // or fails.
      final Statement connStatement = conn.createStatement(); 
      try {
        // Parsing drives execution: each completed query element is executed at once, so
        // statements before a failing one have already run when the error surfaces.
        getParser().parse(resourceStream, new QueryResourceSAXHandler() {
          @Override
          protected void handleQuery(String query) {
        	// Split the query at procedure calls; Derby queries are not split
            String executeSplit = null;
            // The split token depends on the dialect. For example, an MSSQL query "UPDATE x; EXEC
            // p1 EXEC p2" becomes "UPDATE x; ", "EXEC p1 " and "EXEC p2", each executed
            // separately. For Derby the split happens only where the literal NO-EXECUTE-SPLIT
            // appears, so a query without it stays one chunk.
            String identifier = BaseServer.getInstance().getDatabaseHelper().getIdentifier();
            if ("Microsoft SQL Server".equals(identifier)) {
              executeSplit = "EXEC ";
            } else if ("PostgreSQL".equals(identifier)) {
              executeSplit = "EXECUTE ";
            } else if ("Apache Derby".equals(identifier)) {
            	executeSplit = "NO-EXECUTE-SPLIT";
            }
            String[] chunks = query.split(executeSplit);
            for (int i = 0; i < chunks.length; i++) {
              if (chunks[i].length() > 0) {
                // The first chunk lacks the token only when the query did not start with it; when
                // it did, split yields an empty first chunk, which the length check skips.
                if (i == 0 && !query.startsWith(executeSplit)) {
                  executeQuery(chunks[i]);
                } else {
                  executeQuery(executeSplit + chunks[i]);
                }
              }
            }
          }
          private void executeQuery(String query) {
            query = query.trim();
            try {
            	// For Derby the trimmed chunk is cut on semicolons and sent as one batch; other
            	// databases receive the whole chunk in a single execute call.
            	if ("Apache Derby".equals(BaseServer.getInstance().getDatabaseHelper().getIdentifier())) {
            		// Run each ';'-separated statement as part of one batch
            		String[] individualQueries = query.split(";");
            		for (String individualQuery : individualQueries) {
            			// Empty pieces from a leading or doubled semicolon are skipped; split
            			// itself already drops trailing empty strings.
            			if (individualQuery.length() > 0)
            				connStatement.addBatch(individualQuery);
            		}
					connStatement.executeBatch();
            	} else {
            		connStatement.execute(query);
            	}
              
              // Warnings are only logged, not treated as failures.
              SQLWarning warnings = connStatement.getWarnings();
              if (warnings != null) {
                logger.warn(warnings.getMessage(), warnings);
              }
            } catch (Exception e) {
              // Wrapped as unchecked because handleQuery declares no checked exceptions; it leaves
              // the parser and is turned into a VerificationException by the outer catch.
              throw new RuntimeException("Failed to execute query " + query, e);
            }
          }
        });
      } finally {
        connStatement.close(); 
      }
    } catch (Exception e) {
      throw new VerificationException("Failed to execute (some) statements from resource", e);
      
    } finally {
      // The resource stream is closed on every path once it was opened, including parse and
      // statement failures.
      resourceStream.close();
    }
  }
  
  private SAXParser getParser() throws ParserConfigurationException, SAXException {
    // Built on first use and kept in the field, so later scripts on this verifier reuse the same
    // parser.
    if (parser == null) {
      parser = SAXParserFactory.newInstance().newSAXParser();
    }
    return parser;
  }
  
  private void updateDatabaseBuildInfo() {
    if (logger.isDebugEnabled()) {
      logger.debug("Updating database build information");
    }
    
    // Updates every row of the build table, since no WHERE clause restricts it.
    QueryExecuter.executeUpdate(
        "UPDATE build SET build_major = " + versionInfo.getMajor()
            + ", build_minor = " + versionInfo.getMinor()
            + ", build_number = " + versionInfo.getBuild()
    );
  }
  
  private void markUpdateAsExecuted(UpdateIdentifier update) {
    if (logger.isDebugEnabled()) {
      logger.debug("Mark update " + update.getClassName() + " (" + update.getId() + ") as executed");
    }

    // The recorded id is among those determineCurrentUpdates returns for the lookup on later runs.
    QueryExecuter.executeInsert(
        "INSERT INTO build_updates (bu_id) VALUES (?)",
        update.getId()
    );
  }
  
  private void runUpdates(List<UpdateIdentifier> updates) throws VerificationException, UpdateException {
    // An empty list skips the update manager entirely, so no data location is set and nothing is
    // committed or closed.
    if (updates.size() > 0) {
      if (logger.isDebugEnabled()) {
        logger.debug("Running " + updates.size() + " updates");
      }
      
      UpdateManager manager = UpdateManager.getInstance();
      manager.setDataLocation(versionInfo.getDataLocation());
      
      try {
        for (UpdateIdentifier updateIdentifier : updates) {
          if (logger.isDebugEnabled()) {
            logger.debug("Loading update " + updateIdentifier.getClassName() + " (" + updateIdentifier.getId() + ")");
          }
          
          try {
            // Update classes are instantiated by name through their no-argument constructor via
            // this class's loader; the three reflection failures become VerificationExceptions
            // naming the class.
            IWisUpdate update = (IWisUpdate) getClass().getClassLoader().loadClass(updateIdentifier.getClassName()).newInstance();
            
            logger.info("Executing update " + updateIdentifier.getClassName() + " (" + updateIdentifier.getId() + ")");
            manager.executeUpdate(update);
            logger.info("Update " + updateIdentifier.getClassName() + " (" + updateIdentifier.getId() + ") succesfully executed");
            
            // Each update is recorded right after it runs, before the manager commits at the end
            // of the loop.
            markUpdateAsExecuted(updateIdentifier);
          } catch (IllegalAccessException e) {
            throw new VerificationException("Could not access update class " + updateIdentifier.getClassName());
          } catch (InstantiationException e) {
            throw new VerificationException("Could not instantiate update " + updateIdentifier.getClassName());
          } catch (ClassNotFoundException e) {
            throw new VerificationException("Could not find update class " + updateIdentifier.getClassName());
          }
        }
        
        // Commit happens once, after every update succeeded; an exception skips it, while finally
        // still closes the manager.
        manager.commit();
      } finally {
        manager.closeUpdateManager();
      }
    } else if (logger.isDebugEnabled()) {
      logger.debug("No updates to run");
    }
  }
  
  private List<UpdateIdentifier> determineRequiredUpdates(VersionInfo databaseVersion) throws VerificationException {
    if (logger.isDebugEnabled()) {
      logger.debug("Determine required updates for database version " + databaseVersion.getMajor() + "." + databaseVersion.getMinor());
    }

    // The required updates are chosen from the database version, the installed version and the ids
    // already recorded in build_updates.
    return getUpdateLookupUtil().getRequiredUpdates(databaseVersion, versionInfo, determineCurrentUpdates());
  }
  
  private List<Integer> determineCurrentUpdates() {
    List<Integer> currentUpdates = new ArrayList<Integer>();
    
    JDCResultSet rs = QueryExecuter.executeQuery("SELECT bu_id FROM build_updates");
    while (rs.next()) {
      // Every row is read with no filter, so each recorded id from column 1 is returned.
      currentUpdates.add(rs.getInt(1));
    }
    
    return currentUpdates;
  }
  
  private UpdateLookupUtil getUpdateLookupUtil() throws VerificationException {
    try {
      // The lookup table is read from updatelookup.properties on the classpath on each call; a
      // missing file or a read error fails verification.
      InputStream updateLookupStream = getClass().getClassLoader().getResourceAsStream(UPDATE_LOOKUP_RESOURCE_NAME);
      if (updateLookupStream == null) {
        throw new VerificationException("Failed to locate update lookup properties from " + UPDATE_LOOKUP_RESOURCE_NAME);
      }
      
      try {
        Properties updateLookupProperties = new Properties();
        if (logger.isDebugEnabled()) {
          logger.debug("Loading update lookup properties from " + UPDATE_LOOKUP_RESOURCE_NAME);
        }
        updateLookupProperties.load(updateLookupStream);
        
        return new UpdateLookupUtil(updateLookupProperties);
      } finally {
        updateLookupStream.close();
      }
    } catch (IOException e) {
      throw new VerificationException("Could not get update lookup utility", e);
    }
  }

}
