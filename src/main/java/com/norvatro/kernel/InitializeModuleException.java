/*
 * Reports a failed module initialization with a message naming the module class, optionally
 * followed by extra text, and keeps the cause.
 */
package com.norvatro.kernel;

public class InitializeModuleException extends Exception {
  public InitializeModuleException(Class<? extends Module> moduleClass, Exception e) {
    super("Initializing kernel module '" + moduleClass.getName() + "' failed.", e);
  }
  
  public InitializeModuleException(Class<? extends Module> moduleClass, String message, Exception e) {
    // The extra message is appended after a single space following the standard text.
    super("Initializing kernel module '" + moduleClass.getName() + "' failed. " + message, e);
  }
}
