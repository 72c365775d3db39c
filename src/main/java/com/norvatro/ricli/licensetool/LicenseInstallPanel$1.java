/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.norvatro.ricli.licensetool;

class LicenseInstallPanel$1
  {
  }//LicenseInstallPanel$1
