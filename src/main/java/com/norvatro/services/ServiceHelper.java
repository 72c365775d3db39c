package com.norvatro.services;

import com.norvatro.osgi.services.OsgiServiceRegistration;

import org.osgi.framework.InvalidSyntaxException;

/**
 * Eagerly created singleton with no state of its own.
 */
public class ServiceHelper {
  private static ServiceHelper instance = new ServiceHelper();
  
  public static ServiceHelper getInstance(){
    return instance;
  }
  
  /**
   * Loads the given service, both into the ServiceLocator and into OSGI.
   */
  public <ServiceType> void loadService(Class<ServiceType> key, ServiceType service){
    // The OsgiServiceRegistration service must already be loaded in the ServiceLocator. The
    // locator is updated before OSGi registration is attempted.
    ServiceLocator.getInstance().loadService(key, service);
    ServiceLocator.getService(OsgiServiceRegistration.class).registerService(key, service);
  }

  /**
   * Unloads the given service from both the locator and osgi.
   * If there are still services registered in osgi for the same key, an
   * IllegalStateException is thrown.
   */
  public <ServiceType> void unloadService(Class<ServiceType> key){
    // The locator entry is removed before the OSGi check, so if that check throws, the service is
    // already gone from the locator.
    ServiceLocator.getInstance().unloadService(key);
    OsgiServiceRegistration serviceRegistration = ServiceLocator.getService(OsgiServiceRegistration.class);
    
    try {
      if(serviceRegistration.getServices(key, null).size()>0){
        throw new IllegalStateException("There may not be more services registered for the same key '"+key.getName()+"'.");
      }
    } catch (InvalidSyntaxException e) {
      throw new RuntimeException(e);
    }
    
    serviceRegistration.unregisterService(key, null);
  }
}
