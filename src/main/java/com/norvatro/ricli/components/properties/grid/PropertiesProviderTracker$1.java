/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norvatro.ricli.components.properties.grid;

class PropertiesProviderTracker$1 {
}
