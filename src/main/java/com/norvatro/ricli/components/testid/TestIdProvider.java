/*
 * Declares an empty class with no fields or methods.
 */
package com.norvatro.ricli.components.testid;

public class TestIdProvider {
}
