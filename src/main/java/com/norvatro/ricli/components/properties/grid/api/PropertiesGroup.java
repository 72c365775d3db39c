package com.norvatro.ricli.components.properties.grid.api;

import com.norvatro.ricli.components.properties.grid.fields.GridField;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;

/**
 * A grid of labelled entries that can nest further groups. The add methods append an entry; each
 * insert method takes an extra beforeKey naming the entry it goes in front of.
 */
public interface PropertiesGroup {

   /**
    * Add a {@link com.norvatro.ricli.components.properties.grid.fields.GridField} to
    * the grid.
    *
    * @param fieldType The field display name.
    * @param field The {@link com.norvatro.ricli.components.properties.grid.fields.GridField} to
    *        display.
    */
   void addField(String fieldType, GridField<?> field);

   /**
    * Add a {@link com.norvatro.ricli.components.properties.grid.fields.GridField} to
    * the grid.
    *
    * @param fieldType The field display name.
    * @param field The {@link com.norvatro.ricli.components.properties.grid.fields.GridField} to
    *        display.
    * @param helpTextKey KEYWORDCONSTANT.getLocalized() value for the help key.
    */
   void addField(String fieldType, GridField<?> field, String helpTextKey);

   /**
    * Like addField, but places the field before the entry identified by beforeKey.
    */
   void insertField(String fieldType, GridField<?> field, String beforeKey);

   /**
    * Like addField with a help key, but places the field before the entry identified by beforeKey.
    */
   void insertField(String fieldType, GridField<?> field, String beforeKey, String helpTextKey);

   /**
    * Add a label to the grid.
    *
    * @param labelKey KEYWORDCONSTANT.getLocalized() value for the grid label
    * @param text The text to display
    */
   void addMessage(String labelKey, String text);

   /**
    * Add a label to the grid.
    *
    * @param labelKey KEYWORDCONSTANT.getLocalized() value for the grid label
    * @param text The text to display
    * @param helpTextKey KEYWORDCONSTANT.getLocalized() value for the help key.
    */
   void addMessage(String labelKey, String text, String helpTextKey);

   /**
    * Insert a label to the grid.
    *
    * @param labelKey KEYWORDCONSTANT.getLocalized() value for the grid label
    * @param text The text to display
    */
   void insertMessage(String labelKey, String text, String beforeKey);

   /**
    * Insert a label to the grid.
    *
    * @param labelKey KEYWORDCONSTANT.getLocalized() value for the grid label
    * @param text The text to display
    * @param helpTextKey KEYWORDCONSTANT.getLocalized() value for the help key.
    */
   void insertMessage(String labelKey, String text, String beforeKey, String helpTextKey);

   /**
    * Add a component to the grid.
    *
    * @param labelText The label for the grid control
    * @param component The component to display.
    */
   void addComponent(String labelText, Component component);

   /**
    * Add a component to the grid.
    *
    * @param labelText The label for the grid control
    * @param component The component to display.
    * @param helpTextKey KEYWORDCONSTANT.getLocalized() value for the help key.
    */
   void addComponent(String labelText, Component component, String helpTextKey);

   /**
    * Like addComponent, but places the component before the entry identified by beforeKey.
    */
   void insertComponent(String labelText, Component component, String beforeKey);

   /**
    * Like addComponent with a help key, but places the component before the entry identified by
    * beforeKey.
    */
   void insertComponent(String labelText, Component component, String beforeKey, String helpTextKey);

   /**
    * Add a {@link PropertiesGroup} to the grid.
    *
    * @param groupLabel KEYWORDCONSTANT.getLocalized() value for the group label.
    * @param groupIcon The {@link Component} instance to display in the group header.
    * @return A new {@link PropertiesGroup} implementation to display the group.
    */
   PropertiesGroup addGroup(String groupLabel, Component groupIcon);

   /**
    * Add a {@link PropertiesGroup} to the grid.
    *
    * @param groupLabel KEYWORDCONSTANT.getLocalized() value for the group label.
    * @param groupIcon The {@link Component} instance to display in the group header.
    * @param helpTextKey KEYWORDCONSTANT.getLocalized() value for the help key.
    * @return A new {@link PropertiesGroup} implementation to display the group.
    */
   PropertiesGroup addGroup(String groupLabel, Component groupIcon, String helpTextKey);

   /**
    * Like addGroup, but places the new group before the entry identified by beforeKey. The
    * returned group is filled by the caller.
    */
   PropertiesGroup insertGroup(String groupLabel, Component groupIcon, String beforeKey);

   /**
    * Like addGroup with a help key, but places the new group before the entry identified by
    * beforeKey.
    */
   PropertiesGroup insertGroup(String groupLabel, Component groupIcon, String beforeKey, String helpTextKey);

   /**
    * Width of the grid's leading column, as an Echo Extent.
    */
   Extent getLeadingColumnWidth();

   /**
    * Sets the width of the grid's leading column.
    */
   void setLeadingColumnWidth(Extent leadingColumnWidth);

}
