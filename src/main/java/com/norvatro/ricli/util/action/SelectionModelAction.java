/*
 * Action whose availability and enabled state are judged against a selected object, with
 * ObjectType as the item's type.
 */
package com.norvatro.ricli.util.action;

public interface SelectionModelAction<ObjectType> extends Action {
	public static final String AVAILABLE_PROPERTY_NAME = "available";

	public boolean isAvailable();

	public boolean isAvailable(Object object);

	public boolean isEnabled();

	public boolean isEnabled(ObjectType objectToEnable);

	public void setEnabled(boolean enabled);

}
