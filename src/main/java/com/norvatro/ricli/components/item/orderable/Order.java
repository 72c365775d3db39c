/*
 * Direction in which a field's values are ordered.
 */
package com.norvatro.ricli.components.item.orderable;

public enum Order {

	DESCENDING,
	ASCENDING
}
