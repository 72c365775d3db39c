/*
 * Builds a tree of item descriptors from ItemProvider services tracked through OSGi, under a root
 * whose identifier is the type identifier passed to the constructor. When a tracked provider
 * reports the same type identifier, it is recorded and each of its items is inserted under the
 * descriptor that the item's path resolves to. When that provider goes away, its items are removed
 * again by identifier. Paths resolve from the root downwards, one child identifier per component.
 * Nothing is tracked until startListeningForProviders is called; installItemProviders inserts the
 * items of every recorded provider again.
 */
package com.norvatro.assistant.ui;

import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.assistant.ui.api.ItemInfo;
import com.norvatro.assistant.ui.api.ItemPath;
import com.norvatro.assistant.ui.api.ItemProvider;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class ItemTreeModel {

  /**
   * Providers whose type identifier differs from this one are tracked but contribute no items; it
   * also becomes the root's identifier.
   */
  private final String typeIdentifier;

  private ItemDescriptor rootItem = new DefaultItemDescriptor("com.norvatro.assistant.systray");
  private List<ItemProvider> itemProviders = new ArrayList<ItemProvider>();
  
  /**
   * Customizer for the ItemProvider service tracker; it filters providers by type identifier and
   * balances getService with ungetService.
   */
  private ServiceTrackerCustomizer itemProviderTrackerCustomizer = new ServiceTrackerCustomizer() {
    
    @Override
    public Object addingService(ServiceReference reference) {
      OsgiLauncher osgiLauncher = ServiceLocator.getService(OsgiLauncher.class);
      ItemProvider provider = (ItemProvider) osgiLauncher.getBundleContext().getService(reference);
      // Only providers of this model's type contribute items.
      if (typeIdentifier.equals(provider.getTypeIdentifier())) {
        addItemProvider(provider);
      }
      // The provider is returned even when it does not match, so the tracker keeps tracking it and
      // later calls removedService, where the service is released.
      return provider;
    }

    @Override
    public void modifiedService(ServiceReference reference, Object service) {
      // Do nothing
    }

    @Override
    public void removedService(ServiceReference reference, Object service) {
      ItemProvider provider = (ItemProvider) service;
      if (typeIdentifier.equals(provider.getTypeIdentifier())) {
        removeItemProvider((ItemProvider) service);
      }
      OsgiLauncher osgiLauncher = ServiceLocator.getService(OsgiLauncher.class);
      // Every tracked service was obtained in addingService, matching or not, so each one is
      // released here.
      osgiLauncher.getBundleContext().ungetService(reference);
    }
  };
  
  /**
   * Creates a new ItemTreeModel.
   */
  public ItemTreeModel(String typeIdentifier) {
    this.typeIdentifier = typeIdentifier;
    rootItem = new DefaultItemDescriptor(typeIdentifier);
  }


  /**
   * Registers the customizer with a tracker for ItemProvider services.
   */
  public void startListeningForProviders() {
    OsgiLauncher osgiLauncher = ServiceLocator.getService(OsgiLauncher.class);
    osgiLauncher.createServiceTracker(ItemProvider.class, itemProviderTrackerCustomizer);
  }

  /**
   * Records the provider so installItemProviders can add its items again, then inserts its current
   * items.
   */
  private void addItemProvider(ItemProvider provider) {
    itemProviders.add(provider);
    installItemProvider(provider);
  }
  
  /**
   * Re-adds the items of every recorded provider; calling it while those items are still present
   * adds them a second time.
   */
  public void installItemProviders() {
    for (ItemProvider provider : itemProviders) {
      installItemProvider(provider);
    }
  }

  private void installItemProvider(ItemProvider provider) {
    List<ItemInfo> items = provider.getItems();
    for (ItemInfo item : items) {
      addItem(item);
    }
  }
  
  /**
   * Calls provider.getItems() again, so it removes the items the provider reports now, each by
   * identifier under its path's parent.
   */
  private void removeItemProvider(ItemProvider provider) {
    itemProviders.remove(provider);
    List<ItemInfo> items = provider.getItems();
    for (ItemInfo itemInfo : items) {
      removeItem(itemInfo);
    }
  }

  private void addItem(ItemInfo item) {
    // The item's path names the parent descriptor; it must already exist in the tree, since
    // getItem returns null otherwise.
    ItemDescriptor parentItem = getItem(item.getPath());
    // Without an anchor the item is simply added; otherwise it is placed after the item given by
    // getAfterItem.
    if (item.getAfterItem() == null) {
      parentItem.addItem(item.getItem());
    } else {
      parentItem.addItemAfter(item.getItem(), item.getAfterItem());
    }
  }

  private void removeItem(ItemInfo itemInfo) {
    ItemDescriptor parentItem = getItem(itemInfo.getPath());
    parentItem.removeItemById(itemInfo.getItem().getIdentifier());
  }

  public ItemDescriptor getRoot() {
    return rootItem;
  }


  public ItemDescriptor getItem(ItemPath path) {
    // The first component must be the root's identifier.
    if (!path.getFirstPathComponent().equals(rootItem.getIdentifier())) {
      // the request is for a nonexistent item
      return null;
    }

    ItemDescriptor item = rootItem;
    String[] pathArray = path.getPath();
    // Index 0 is the root, so descent starts at 1: for the path [root, a, b] the root's child a is
    // found, then a's child b; any missing step returns null.
    for (int i = 1; i < pathArray.length; i++) {
      item = item.getItemById(pathArray[i]);
      if (item == null) {
        return null;
      }
    }
    return item;
  }

  
}
