/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norvatro.ricli.components.render.list;

class ListItemPaneRenderer$1 {}
