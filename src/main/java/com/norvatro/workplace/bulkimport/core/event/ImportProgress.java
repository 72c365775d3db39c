/*
 * Mutable counter of imported entries against a fixed total, with the completion percentage
 * derived from both.
 */
package com.norvatro.workplace.bulkimport.core.event;

public class ImportProgress {

    private final int totalEntries;
    private int importedEntries;

    public ImportProgress(int totalEntries) {
        this.totalEntries = totalEntries;
    }

    public int getTotalEntries() {
        return totalEntries;
    }

    public int getImportedEntries() {
        return importedEntries;
    }
    
    public void setImportedEntries(int importedEntries) {
        this.importedEntries = importedEntries;
    }
    
    /**
     * Example: 3 of 12 entries gives 25.0; a count above the total returns 100 instead of a larger
     * value.
     */
    public float getPercentCompleted() {
        //Happens if total is unknown, so progress is undefined
        if (totalEntries == 0 || importedEntries > totalEntries) {
            return 100.0f;
        }
        return (((float) importedEntries) / ((float) totalEntries))*100.0f;
    }
}
