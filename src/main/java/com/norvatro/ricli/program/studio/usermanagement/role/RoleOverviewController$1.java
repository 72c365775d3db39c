/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norvatro.ricli.program.studio.usermanagement.role;

 class RoleOverviewController$1 { }
