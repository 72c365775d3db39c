/*
 * Supplies file selector builders: each call to newFileSelectorBuilder returns a new
 * FileSelectorBuilderImpl, so builders never share configuration.
 */
package com.norvatro.assistant.ui.filesystem.dialog.open;

import com.norvatro.assistant.ui.filesystem.api.FileSelectorBuilder;
import com.norvatro.assistant.ui.filesystem.api.FileSelectorBuilderFactory;

public class FileSelectorBuilderFactoryImpl implements
	FileSelectorBuilderFactory {

    /**
     * {@inheritDoc}
     */
    public FileSelectorBuilder newFileSelectorBuilder() {
	return new FileSelectorBuilderImpl();
    }
}
