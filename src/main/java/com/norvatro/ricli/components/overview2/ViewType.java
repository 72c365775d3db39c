package com.norvatro.ricli.components.overview2;

/**
 * DefaultColumnModel.addField adds every field to ALL automatically, whatever view types are
 * passed.
 */
public enum ViewType {
	/**
	 * The minimal view shows only the necessary information.
	 */
	MINIMAL,

	/**
	 * The standard view shows the most commonly needed information.
	 * All columns of the minimal view are also shown.
	 */
	STANDARD,

	/**
	 * The detailed view shows all information. All columns of the
	 * standard view are also shown.
	 */
	DETAILED,

	/**
	 * The all view is a combination of all other views. The value
	 * should typically not be used when creating overviews.
	 */
	ALL
}
