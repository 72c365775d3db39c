/*
 * Empty class that WorkplaceLicenseParam passes to locate the keystore resource.
 */
package com.norvatro;

public class Keystore {
}
