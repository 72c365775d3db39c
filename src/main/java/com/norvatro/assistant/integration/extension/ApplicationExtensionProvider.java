/*
 * Pairs an extension's descriptor with a stream of its contents and tells whether it applies to a
 * given application.
 */
package com.norvatro.assistant.integration.extension;

import com.norvatro.assistant.integration.Application;

import java.io.IOException;
import java.io.InputStream;

public interface ApplicationExtensionProvider {

    ApplicationExtensionDescriptor getDescriptor();
    
    InputStream getContents() throws IOException;
    
    boolean supports(Application application);

}
