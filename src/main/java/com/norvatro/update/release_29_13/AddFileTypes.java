/*
 * The constructor registers twenty file extensions with the consecutive ids 53 to 72 through the
 * inherited add.
 */
package com.norvatro.update.release_29_13;

import com.norvatro.update.util.AbstractFileTypesUpdate;

public class AddFileTypes extends AbstractFileTypesUpdate {

    /**
     * Each add pairs one id with one extension, so the ids stay unique across the set; the next
     * free id in this sequence would be 73.
     */
    public AddFileTypes() {
        add(53, "docx");
        add(54, "docm");
        add(55, "dotx");
        add(56, "dotm");
        add(57, "pptm");
        add(58, "potx");
        add(59, "potm");
        add(60, "ppam");
        add(61, "ppsm");
        add(62, "ppsx");
        add(63, "pptx");
        add(64, "sldx");
        add(65, "sldm");
        add(66, "thmx");
        add(67, "xlam");
        add(68, "xlsb");
        add(69, "xlsm");
        add(70, "xlsx");
        add(71, "xltm");
        add(72, "xltx");
    }

}
