/*
 * Represents an office application version whose ordering, hashing and equality depend only on the
 * numeric product build id; the identifier string handed to the superclass plays no part in them.
 */
package com.norvatro.assistant.config.office.openoffice;

import com.norvatro.assistant.integration.ApplicationVersion;

public class OpenOfficeVersion extends ApplicationVersion<OpenOfficeVersion> implements Comparable<OpenOfficeVersion> {
   private int productBuildid;

   public OpenOfficeVersion(int productBuildid, String identifier) {
      super(identifier);
      this.productBuildid = productBuildid;
   }
   
   public int getProductBuildid() {
      return productBuildid;
   }

   public int compareTo(OpenOfficeVersion that) {
      // The sign of the build id difference gives the order; for example, 300 against 250 returns
      // 50.
      return this.productBuildid - that.productBuildid;
   }

   @Override
   public int hashCode() {
      return productBuildid;
   }
   
   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o instanceof OpenOfficeVersion) {
         OpenOfficeVersion that = (OpenOfficeVersion)o;
         return this.productBuildid == that.productBuildid;
      }
      return false;
   }
}
