/*
 * Builds the server configuration from servlet context init parameters at construction and serves
 * it through the six service interfaces it implements. The constructor first fixes and validates
 * the data directory, then derives the temp directory and sets up log4j from files under it.
 * Finally it copies the remaining parameters into fields that the getters return unchanged. Some
 * getters compute on each call instead: the default language rereads its parameter, the help and
 * context URLs depend on the request held by RequestContext, and the server GUID is read from or
 * created in OSGi system preferences.
 */
package com.norvatro.services;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.services.api.ErrorReport;
import com.norvatro.services.api.Help;
import com.norvatro.services.api.HttpPath;
import com.norvatro.services.api.Install;
import com.norvatro.services.api.Locations;
import com.norvatro.services.api.Vendor;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.Language;

import java.io.File;
import java.io.IOException;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.management.ObjectName;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Default configuration implementation that uses context-init-parameters
 */
public class ConfigurationImpl implements Install, Vendor, Locations, Help, ErrorReport, HttpPath {
  private static final Logger logger = Logger.getLogger(ConfigurationImpl.class);
  private static final String LOGGER_FILE = "logger.xml";
  private static final String TEMP_FILE = "temp";
  
  private ObjectName    loggerJMXName;
  private File          dataLocation;
  private File          tempLocation;
  private ServletContext servletContext;
  private String        installName;
  private String        vendor;
  private String        vendorTitle;
  private String        vendorUrl;
  private String        vendorUpdateUrl;
  private String        errorReportPhone;
  private String        errorReportEmail;
  private String        errorReportSite;
  private String        errorReportUrl;
  private String        onlineHelpBaseUrl;
  private String studioMapping;
  private String spacesMapping;
  
  public ConfigurationImpl(ServletContext servletContext) throws ConfigException{
    // Progress goes to System.out because log4j is only configured later, in configureLogging.
    System.out.println("Initializing server configuration...");
    this.servletContext = servletContext;
    // The system property com.norvatro.dataLocation overrides the wis-data-location init
    // parameter. If both are absent, new File(null) throws a NullPointerException.
    dataLocation = new File(System.getProperty("com.norvatro.dataLocation",servletContext.getInitParameter("wis-data-location")));
    // Must run before the temp directory and logging setup below, which both build paths inside
    // the data directory.
    checkDataLocation();
    
    String tempFromInit =  servletContext.getInitParameter("wis-temp-location");
    // A missing parameter gives the temp subdirectory of the data directory; an absolute value is
    // used as is; a relative one such as tmp with data directory /srv/data becomes /srv/data/tmp.
    if(tempFromInit==null){
      tempLocation = new File(dataLocation,TEMP_FILE);
    }else{
      tempLocation = new File(tempFromInit);
      if(!tempLocation.isAbsolute()){
        tempLocation = new File(dataLocation,tempFromInit);
      }
    }
    tempLocation.mkdirs();
    configureLogging();
    
    installName = servletContext.getInitParameter("install-name");
    
    vendor = servletContext.getInitParameter("vendor");
    vendorTitle = servletContext.getInitParameter("vendor-title");
    vendorUrl = servletContext.getInitParameter("vendor-url");
    vendorUpdateUrl = servletContext.getInitParameter("vendor-update-url");
    
    errorReportPhone = servletContext.getInitParameter("error-report-phone");
    errorReportEmail = servletContext.getInitParameter("error-report-email");
    errorReportSite  = servletContext.getInitParameter("error-report-site");
    errorReportUrl = servletContext.getInitParameter("error-report-url");
    
    onlineHelpBaseUrl = servletContext.getInitParameter("wis-online-help-base-url");
    
    //HttpPath
    studioMapping     = servletContext.getInitParameter("wis-studio-start");
    spacesMapping     = servletContext.getInitParameter("wis-spaces-start");
    System.out.println("Server configuration initialized.");
  }

  /**
   * Checks existence, then readability, then writability by creating and deleting a temporary file
   * in the directory. The first failed check ends the constructor with a ConfigException, because
   * createTempFile throws IOException when the directory cannot be written.
   */
  private void checkDataLocation() throws ConfigException {
    System.out.println("Verifying data-location " + dataLocation);
    if(!dataLocation.exists()){
      throw new ConfigException("data-location '"+dataLocation+"' doesn't exist.");
    }
    if(!dataLocation.canRead()){
      throw new ConfigException("data-location '"+dataLocation+"' must be readable and writeable.");
    }
    try{
      File checkFile = File.createTempFile("data", ".check", dataLocation);
      checkFile.delete();
    }catch(IOException e){
      throw new ConfigException("data-location '"+dataLocation+"' must be readable and writeable.");
    }
    System.out.println("data-location seems to be valid");
  }

  private void configureLogging() {
    // A logger.xml in the data directory takes precedence; otherwise the logger.xml resource
    // packaged beside this class is loaded and a warning logged.
    File configFile = new File(dataLocation, LOGGER_FILE);
    if (!configFile.exists()) {
      DOMConfigurator.configure(getClass().getResource(LOGGER_FILE));
      logger.warn("No logger.xml defined ("+configFile+"), falling back to default logging to console.");
    }
    // Runs in both cases and rechecks the data-directory file every 30000 ms (30 seconds),
    // reloading it when it changes.
    DOMConfigurator.configureAndWatch(configFile.getPath(), 30000);
  }
  

  /**
   * Reads the default-language parameter on every call and uses it as a language code, so fr
   * becomes new Locale of fr; without the parameter English is returned.
   */
  public Locale getDefaultLanguage() {
    String defaultLanguage = servletContext.getInitParameter("default-language");
    if (defaultLanguage != null) {
      return new Locale(defaultLanguage);
    } else {
      return Locale.ENGLISH;
    }
  }

  /**
   * One locale per entry of Language.getAllLanguages, in the order that method returns them.
   */
  public List<Locale> getAllLocales() {
    List<Locale> locales = new ArrayList<Locale>();
    for (Language language : Language.getAllLanguages()) {
      locales.add(language.getLocale());
    }
    return locales;
  }

  public File getDataLocation() {
    return dataLocation;
  }

  public File getTempLocation() {
    return tempLocation;
  }

  public String getInstallName() {
    return installName;
  }

  public String getVendor() {
    return vendor;
  }

  public String getVendorTitle() {
    return vendorTitle;
  }

  public String getVendorUrl() {
    return vendorUrl;
  }

  public String getVendorUpdateUrl() {
    return vendorUpdateUrl;
  }

  public String getStudioMapping() {
    return studioMapping;
  }

  public String getSpacesMapping() {
    return spacesMapping;
  }

  public String getErrorReportEmail() {
    return errorReportEmail;
  }

  public String getErrorReportPhone() {
    return errorReportPhone;
  }

  public String getErrorReportSite() {
    return errorReportSite;
  }

  public String getErrorReportUrl() {
    return errorReportUrl;
  }

  
  public String getOnlineHelpBaseUrl() {
    String lowerUrl = onlineHelpBaseUrl.toLowerCase();
    if(lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")){
      //this url is absolute
      return onlineHelpBaseUrl;
    }else{
      //this url is relative, prefix it with the context url of the current request
      String result = getContextUrl();
      if(!onlineHelpBaseUrl.startsWith("/")){
        result += "/";
      }
      result += onlineHelpBaseUrl;
      return result;
    }
      
  }

  public String getContextUrl() {
    HttpServletRequest request = RequestContext.getRequest();
    String pathInfo = request.getPathInfo();
    if (pathInfo == null) {
      pathInfo = "";
    }

    String servletPath = request.getServletPath();
    String requestURL = request.getRequestURL().toString();
    
    String contextUrl = requestURL.substring(0, requestURL.length() - servletPath.length() - pathInfo.length()); 
    
    return contextUrl;
  }

  /**
   * Uses the first SpiderPreferencesService registered in OSGi. A call that finds no stored
   * server-guid generates a java.rmi.server.UID string, stores it and flushes the preferences, so
   * the same id is returned from then on.
   */
  public String getServerGUID() {
    List listSpiderPrefs = ServiceLocator.getService(OsgiServiceRegistration.class).getServices(SpiderPreferencesService.class);
    SpiderPreferencesService spiderPreferencesService = (SpiderPreferencesService) listSpiderPrefs.get(0);
    Preferences prefs = spiderPreferencesService.getSystemPreferences();
    String serverGuid = prefs.get("server-guid", null);
    if (serverGuid == null) {
      serverGuid = (new UID()).toString();
      prefs.put("server-guid", serverGuid);
      try {
        prefs.flush();
      } catch (BackingStoreException e) {
        throw new RuntimeException(e);
      }
    }
    return serverGuid;
  }
}
