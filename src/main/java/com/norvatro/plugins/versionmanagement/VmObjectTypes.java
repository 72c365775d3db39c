/*
 * Declares no constants; the vmo_type values given to addVmObject come from callers.
 */
package com.norvatro.plugins.versionmanagement;

public class VmObjectTypes {
}
