/*
 * Creates one instance of the provider class named in META-INF/services/ followed by the service
 * class name. The first non-blank line not starting with # names the class. That class is loaded,
 * checked to be a subtype of the service class and built through its no-argument constructor. Any
 * failure along the way surfaces as an SPILocatorException whose message names the service file or
 * class.
 */
package com.norvatro.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Locates an implementation class for a service, according to
 * the service provider convention of META-INF/services files.
 */
public class SPILocator {
  public static Object createServiceInstance(Class baseClass) 
    throws SPILocatorException{
    return createServiceInstance(baseClass, null);
  }

  public static Object createServiceInstance(Class baseClass, ClassLoader baseLoader) 
    throws SPILocatorException{
    String serviceName = baseClass.getName();
    String serviceFileName = "META-INF/services/"+ serviceName;
    
    InputStream inputStream;

    // Class.getResourceAsStream needs the leading slash to read from the class path root, while
    // ClassLoader.getResourceAsStream takes the path without it.
    if(baseLoader==null){ 
      inputStream = baseClass.getResourceAsStream("/"+ serviceFileName);
    }
    else{
      inputStream = baseLoader.getResourceAsStream(serviceFileName);    	
    } 

    if(inputStream==null){
      throw new SPILocatorException("Service '"+serviceName+"'"+
        " has no service file '"+serviceFileName+"'");
    }
    String serviceClassName;
    try {
      serviceClassName = readServiceClassName(inputStream);
      inputStream.close();
    } catch (IOException ex) {
      throw new SPILocatorException("Unable to read configuration for service '"+serviceName+"'"+
        " from file '"+serviceFileName+"'");
    }
    if(serviceClassName==null){
      throw new SPILocatorException("Service file '"+serviceFileName+"' contains no classname");
    }
    try{
      // Loaded from baseLoader when one is given, else from SPILocator's own loader, so the
      // provider must be visible there.
      Class serviceClass = baseLoader==null ? Class.forName(serviceClassName)
        : Class.forName(serviceClassName, true, baseLoader);
      // Catches a provider that loads fine but is not a subtype of the requested service class.
      if(!baseClass.isAssignableFrom(serviceClass))
      {
        throw new SPILocatorException("Class '"+serviceClassName+"' does not implement " +
        "'"+serviceName+"'");
      }
      return serviceClass.newInstance();
    }catch(ClassNotFoundException ex){
      throw new SPILocatorException("Service provider not found:"+serviceClassName);
    }catch(InstantiationException ex){
      throw new SPILocatorException("Service provider could not be instantiated:"+serviceClassName);
    }catch(IllegalAccessException ex){
      throw new SPILocatorException("Service provider could not be instantiated:"+serviceClassName);
    }
  }

  /**
   * Returns the first trimmed line that is neither empty nor starts with #, or null at end of
   * stream; later lines, even further class names, are never read.
   */
  private static String readServiceClassName(InputStream inputStream) throws IOException {
    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
    BufferedReader reader= 
      new BufferedReader(inputStreamReader);
    String line;
    do{
      line = reader.readLine();
      if(line==null)return null;
      line = line.trim();
    }while(line.length()<=0 || line.startsWith("#"));
    return line;
  }
}
