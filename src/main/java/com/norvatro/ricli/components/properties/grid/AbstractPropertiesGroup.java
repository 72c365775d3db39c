/*
 * Reduces the many add and insert overloads of a properties group to three four-argument insert
 * methods that subclasses implement: one for fields, one for components and one for nested groups.
 * An add call is an insert with a null before-id, and an overload without an id passes a null id.
 * Messages are not a separate case; they become labels routed through the component insert.
 */
package com.norvatro.ricli.components.properties.grid;

import com.norvatro.ricli.components.properties.grid.api.PropertiesGroup;
import com.norvatro.ricli.components.properties.grid.fields.GridField;
import com.norvatro.ricli.components.styled.label.DefaultLabel;

import nextapp.echo.app.Component;

public abstract class AbstractPropertiesGroup implements PropertiesGroup {

  @Override
  public void addMessage(String keyword, String message) {
    insertMessage(keyword, message, null, null);
  }

  @Override
  public void addMessage(String keyword, String message, String id) {
    insertMessage(keyword, message, null, id);
  }

  @Override
  public void insertMessage(String keyword, String message, String beforeId) {
    insertMessage(keyword, message, beforeId, null);
  }

  @Override
  public void insertMessage(String keyword, String message, String beforeId, String id) {
    // Each message becomes a new label sent through the component insert, so keyword, position and
    // id handling are the same as for any other component.
    insertComponent(keyword, new DefaultLabel(message), beforeId, id);
  }

  @Override
  public void addField(String keyword, GridField<?> field) {
    insertField(keyword, field, null, null);
  }

  @Override
  public void addField(String keyword, GridField<?> field, String id) {
    insertField(keyword, field, null, id);
  }

  @Override
  public void insertField(String keyword, GridField<?> field, String beforeId) {
    insertField(keyword, field, beforeId, null);
  }

  @Override
  public void addComponent(String keyword, Component component) {
    insertComponent(keyword, component, null, null);
  }

  @Override
  public void addComponent(String keyword, Component component, String id) {
    insertComponent(keyword, component, null, id);
  }

  @Override
  public void insertComponent(String keyword, Component component, String beforeId) {
    insertComponent(keyword, component, beforeId, null);
  }

  @Override
  public PropertiesGroup addGroup(String keyword, Component container) {
    // The result is the nested group built by the implementation, which later entries go into, not
    // the container passed in.
    return insertGroup(keyword, container, null, null);
  }

  @Override
  public PropertiesGroup addGroup(String keyword, Component container, String id) {
    return insertGroup(keyword, container, null, id);
  }

  @Override
  public PropertiesGroup insertGroup(String keyword, Component container, String beforeId) {
    return insertGroup(keyword, container, beforeId, null);
  }

}
