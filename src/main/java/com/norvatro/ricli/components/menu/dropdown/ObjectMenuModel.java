package com.norvatro.ricli.components.menu.dropdown;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.extras.app.menu.DefaultMenuModel;
import nextapp.echo.extras.app.menu.ItemModel;
import nextapp.echo.extras.app.menu.MenuModel;
import nextapp.echo.extras.app.menu.OptionModel;

/**
 * Menu model that provides the ability to register
 * converters that handles objects of a certain type
 * and convert them into an <code>OptionModel</code>.
 */
public class ObjectMenuModel
extends DefaultMenuModel {

  /**
   * Shared fallback: items with no matching converter are shown by their toString().
   */
  private static final ItemOptionModelConverter DEFAULT_ITEM_CONVERTER = new DefaultOptionModelConverter();

  /** Maps the supported class to its corresponding converter */
  private LinkedHashMap<Class<?>,ItemOptionModelConverter> converterMap;
  /** Maps the id to its corresponding object. */
  private Map<String,Object> idObjectMap;

  public ObjectMenuModel(String text) {
    super(ApplicationInstance.generateSystemId(), text);
    // Insertion order decides which converter wins when an item matches several registered
    // classes.
    converterMap = new LinkedHashMap<Class<?>,ItemOptionModelConverter>();
    idObjectMap = new HashMap<String,Object>();
  }

  public ObjectMenuModel() {
    this(null);
  }

  /**
   * Appends objects to the end of the model.
   * @see com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel#addItems(java.util.Collection)
   */
  public void addItems(Object... items) {
    for(Object item : items) {
      addItem(item);
    }
  }

  /**
   * Appends objects in the collection to the end of the menu.
   * @param items
   * @see com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel#addItems(Object...)
   */
  public void addItems(Collection<? extends Object> items) {
    for(Object item : items) {
      addItem(item);
    }
  }

  /**
   * Converts the item into a <code>OptionModel</code> object
   * and adds it to the menu model.
   *
   * @param item
   * @see nextapp.echo.extras.app.menu.DefaultMenuModel#addItem(nextapp.echo.extras.app.menu.ItemModel)
   */
  public void addItem(Object item) {
    ItemOptionModelConverter itemConverter = getItemConverterInternal(item);
    OptionModel optionModel = itemConverter.getOptionModel(item);
    // Every add creates a new id, so adding an equal object twice produces two options with
    // separate ids.
    idObjectMap.put(optionModel.getId(), item);
    super.addItem(optionModel);
  }

  /**
   * @param item
   * @see nextapp.echo.extras.app.menu.DefaultMenuModel#removeItem(nextapp.echo.extras.app.menu.ItemModel)
   */
  public void removeItem(Object item) {
    // getId returns the first id whose object equals the item, searching submenus too. With
    // duplicates, only that one id is removed. An unknown item gives a null id, and nothing is
    // removed.
    String id = getId(item);
    idObjectMap.remove(id);
    for(int i = 0; i < getItemCount(); i++) {
      ItemModel itemModel = getItem(i);
      if (itemModel.getId().equals(id)) {
        super.removeItem(itemModel);
      } else if (itemModel instanceof MenuModel) {
        removeId(id, (MenuModel)itemModel);
      }
    }
  }

  /**
   * Recurses through the submenu and removes the item and object
   * that correspond to the given id.
   *
   * @param id
   * @param menuModel
   */
  private void removeId(String id, MenuModel menuModel) {
    if (menuModel instanceof ObjectMenuModel) {
      ((ObjectMenuModel)menuModel).idObjectMap.remove(id);
    }
    for(int i = 0; i < menuModel.getItemCount(); i++) {
      ItemModel itemModel = menuModel.getItem(i);
      if (itemModel.getId().equals(id)) {
        if (menuModel instanceof DefaultMenuModel) {
          ((DefaultMenuModel)menuModel).removeItem(itemModel);
        }
      } else if (itemModel instanceof MenuModel) {
        removeId(id, (MenuModel)itemModel);
      }
    }
  }

  /**
   * @param id
   * @return the object corresponding to the id.
   */
  public Object getItem(String id) {
    return getItem(id, this);
  }

  /**
   * Recurses through all the submenus and returns the
   * object that corresponds to the given id.
   * If the id was not found, then <code>null</code> is returned.
   *
   * @param id
   * @param menuModel
   * @return object corresponding to the id.
   */
  private Object getItem(String id, MenuModel menuModel) {
    if (menuModel instanceof ObjectMenuModel) {
      ObjectMenuModel objectModel = (ObjectMenuModel)menuModel;
      // This model's own objects are checked before its option models and submenus.
      if (objectModel.idObjectMap.containsKey(id)) {
        return objectModel.idObjectMap.get(id);
      }
    }
    for(int i = 0; i < menuModel.getItemCount(); i++) {
      ItemModel item = menuModel.getItem(i);
      if (item.getId().equals(id)) {
        // Ids with no mapped object resolve to the ItemModel itself, such as a submenu.
        return item;
      } else if (item instanceof MenuModel) {
        // Depth-first: the first submenu that resolves the id wins.
        Object found = getItem(id, (MenuModel)item);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @param item Can also accept <code>ItemModel</code> objects to get its id.
   * @return the id for the object.  Returns null if the object was
   *     not found.
   */
  public String getId(Object item) {
    return getId(item, this);
  }

  /**
   * Recurses through all the submenus and returns the
   * id of the object.  If the object was not found,
   * then <code>null</code> is returned.
   *
   * @param item Can also accept <code>ItemModel</code> objects to get its id.
   * @param menuModel
   * @return the id of the object.
   */
  private String getId(Object item, MenuModel menuModel) {
    // An ItemModel carries its own id, so it is returned without checking that it belongs to this
    // menu.
    if (item instanceof ItemModel) return ((ItemModel)item).getId();

    if (menuModel instanceof ObjectMenuModel) {
      ObjectMenuModel objectModel = (ObjectMenuModel)menuModel;
      // Linear scan using equals. When equal objects sit under several ids, HashMap iteration
      // order decides which id is returned.
      for (Entry entry : objectModel.idObjectMap.entrySet()) {
        if (item.equals(entry.getValue())) {
          return (String)entry.getKey();
        }
      }
    }
    for(int i = 0; i < menuModel.getItemCount(); i++) {
      ItemModel subItem = menuModel.getItem(i);
      if (subItem instanceof MenuModel) {
        String found = getId(item, (MenuModel)subItem);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @param item
   * @return the item converter that should be used to build the
   *     corresponding <code>OptionModel</code> for the item.
   *     Returns <code>null</code> if no converter was registered
   *     for the class of the object.
   */
  protected ItemOptionModelConverter getItemConverter(Object item) {
    Set<Entry<Class<?>, ItemOptionModelConverter>> entrySet = converterMap.entrySet();
    for(Entry<Class<?>,ItemOptionModelConverter> entry : entrySet) {
      // The first registered class that is the item's class or a supertype wins. For example, a
      // converter for Object registered first shadows all later ones. A null item throws here.
      if (entry.getKey().isAssignableFrom(item.getClass())) {
        return entry.getValue();
      }
    }
    return null;
  }

  /**
   * @param item
   * @return the item converter that should be used to build the
   *     corresponding <code>OptionModel</code> for the item.
   *     It returns the converter registered to the object's class.
   *     If no converter was found, then
   *     {@link com.norvatro.ricli.components.menu.dropdown.DefaultOptionModelConverter}
   *     is returned instead.
   */
  private ItemOptionModelConverter getItemConverterInternal(Object item) {
    ItemOptionModelConverter converter = getItemConverter(item);
    if (converter == null) {
      converter = DEFAULT_ITEM_CONVERTER;
    }
    return converter;
  }

  /**
   * Assigns an item converter type for the specified class.
   * @param clazz
   * @param itemConverter
   */
  public void setItemConverter(Class<?> clazz, ItemOptionModelConverter itemConverter) {
    // Registering a class again replaces its converter but keeps the class's original position in
    // the match order.
    converterMap.put(clazz, itemConverter);
  }
}
