/*
 * Each call returns a new builder, so separate selectors never share settings.
 */
package com.norvatro.assistant.ui.filesystem.directoryselect;

import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.DirectorySelectorBuilderFactory;

public class DirectorySelectorBuilderFactoryImpl implements DirectorySelectorBuilderFactory {

    public DirectorySelectorBuilder newDirectorySelectorBuilder() {
        return new DirectorySelectorBuilderImpl();
    }
}
