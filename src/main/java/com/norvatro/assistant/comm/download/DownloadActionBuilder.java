/*
 * Turns a download update's string properties into a DownloadAction, normalizing the server path
 * and defaulting to read-only.
 */
package com.norvatro.assistant.comm.download;

import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.norvatro.assistant.updates.IAssistantActionBuilder;

import java.util.Map;

public class DownloadActionBuilder implements IAssistantActionBuilder {
    
    public DownloadAction buildAction(Map<String, String> updateProperties) {
        WisFile file = new WisFile();
        
        file.setName(updateProperties.get("name"));
        file.setMimeType(updateProperties.get("preferred-mime-type"));
        String path = updateProperties.get("path");
        // For example, \docs\a.doc becomes docs/a.doc. A missing or empty path throws here, on the
        // poll thread.
        if (path.charAt(0) == '\\') {
            // Skip the first backslash...
            path = path.substring(1);
        }
        path = path.replace('\\', '/');
        
        file.setRelativePath(path);
        
        String versionValue = updateProperties.get("version");
        if (versionValue != null) {
            file.setVersion(FileVersionNumber.parseFileVersionNumber(versionValue));
        }
        
        String readOnlyValue = updateProperties.get("read-only");
        // The file is read-only unless read-only is present and parses false. Boolean.parseBoolean
        // ignores case, whereas OpenTemplate must be exactly the lowercase string true.
        boolean readOnly = true;
        if (readOnlyValue != null) {
            readOnly = Boolean.parseBoolean(readOnlyValue);
        }
        
        boolean asTemplate = "true".equals(updateProperties.get("OpenTemplate"));
        
        return new DownloadAction(file, readOnly, asTemplate);
    }
}
