/*
 * Reports two versions of the installation: the one shipped with the deployed application, read
 * from version.properties on the class path, and the one recorded in the database build table.
 * Each getter builds its value on the first call and caches it in a field, so later calls return
 * the same object without reading again. The properties-based info also gets the data location
 * from the Locations service. It is then registered in the ServiceLocator as the VersionInfo
 * service, so that service exists only after getWarVersionInfo has run once.
 */
package com.norvatro.server.version;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.server.BaseServer;
import com.norvatro.server.verifier.InstallationVersionInfo;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.api.Locations;
import com.norvatro.version.VersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Collects a few version related infos out of database and version.properties.
 */
public class WorkplaceServerVersion {
  private static final Logger          logger                = Logger.getLogger(WorkplaceServerVersion.class);
  
  private InstallationVersionInfo         warVersionInfo;
  private VersionInfo         databaseVersionInfo;
  public  static final String VERSION_PROPERTIES_FILE_NAME  = "version.properties";
  
  public InstallationVersionInfo getWarVersionInfo() {
    if(warVersionInfo == null){
      if(logger.isDebugEnabled())logger.debug("Lookup version.properties");
      // Resolved through BaseServer's class loader, so the file has to sit at the root of that
      // loader's class path.
      InputStream versionPropertiesStream = BaseServer.class.getClassLoader().getResourceAsStream(VERSION_PROPERTIES_FILE_NAME);
      try{ 
        if(versionPropertiesStream == null){
          throw new RuntimeException("Failed to load "+VERSION_PROPERTIES_FILE_NAME);
        }
        Properties versionProperties = new Properties();
        if(logger.isDebugEnabled())logger.debug("Loading properties from "+ VERSION_PROPERTIES_FILE_NAME);
        versionProperties.load(versionPropertiesStream);
        warVersionInfo = new InstallationVersionInfo(versionProperties);
        // Needs the Locations service, which ConfigurationHelper.loadConfig registers, to be
        // present in the ServiceLocator already.
        warVersionInfo.setDataLocation(ServiceLocator.getService(Locations.class).getDataLocation());
        //Register this VersionInfo as a service in the ServiceLocator.
        ServiceLocator.getInstance().loadService(VersionInfo.class, warVersionInfo);
        if(logger.isInfoEnabled()){
          StringBuilder versionBuilder = new StringBuilder("Running Workplace ");
          versionBuilder.append(warVersionInfo.getIdentifier());
          versionBuilder.append( " (").append(warVersionInfo.getMajor() );
          versionBuilder.append( ".").append(warVersionInfo.getMinor() );
          versionBuilder.append( ".").append(warVersionInfo.getUpdate());
          versionBuilder.append( ".").append(warVersionInfo.getBuild() );
          versionBuilder.append( ")");
          logger.info( versionBuilder.toString() );
        }
      }catch(IOException e){
        throw new RuntimeException(e.getMessage(), e);
      }finally{
        // Runs on every path, including the missing-file case where the stream is null, which
        // closeQuietly ignores.
        IOUtils.closeQuietly(versionPropertiesStream);
      }
    }
    return warVersionInfo;
  }
  
  public VersionInfo getInstalledVersionInfo() {
    if( databaseVersionInfo == null ){
      JDCResultSet databaseInfo = QueryExecuter.executeQuery("SELECT build_major, build_minor, build_number FROM build");
      // Only the first row is read; an empty build table throws instead of yielding a version.
      if( !databaseInfo.next() ){
        throw new RuntimeException("No build number available in the database");
      }
      int databaseMajor = databaseInfo.getInt(1);
      int databaseMinor = databaseInfo.getInt(2);
      int databaseBuild = databaseInfo.getInt(3);
      // The two zero arguments fill the fields the build table has no columns for.
      databaseVersionInfo = new VersionInfo("", databaseMajor, databaseMinor, 0, 0, databaseBuild);        
    }
    return databaseVersionInfo;
  }
}
