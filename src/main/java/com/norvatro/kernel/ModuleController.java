/*
 * Registers a fixed set of modules keyed by class at construction and runs each life-cycle phase
 * across all of them. Modules are visited in HashMap iteration order, which need not match the
 * order in which they were put.
 */
package com.norvatro.kernel;

import com.norvatro.kernel.search.SearchModule;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ModuleController {
  private final Map<Class<? extends Module>, Module> modulesByClass = new HashMap<Class<? extends Module>, Module>();

  public ModuleController() {
    loadModules();
  }

  private void loadModules() {
    modulesByClass.put(SearchModule.class, new SearchModule());
  }

  private Collection<Module> getModules() {
    return modulesByClass.values();
  }

  @SuppressWarnings("unchecked")
  public <T extends Module> T getModule(Class<T> moduleClass) {
    // Returns null for a class that was never registered; the cast holds because loadModules
    // stores each instance under its own class.
    return (T) modulesByClass.get(moduleClass);
  }

  public void init() throws InitializeModuleException {
    for (Module module : getModules()) {
      // The first InitializeModuleException stops the loop, leaving the remaining modules
      // uninitialized.
      module.init();
    }
  }

  public void start() {
    for (Module module : getModules()) {
      module.start();
    }
  }

  public void stop() {
    for (Module module : getModules()) {
      module.stop();
    }
  }
}
