package com.norvatro.assistant.filesystem.afs.api.callback;

import java.awt.Component;

/**
 * Defines a factory capable of creating a callback
 */
public interface CreateFileCallbackFactory {

    /**
     * Creates a CreateFileCallback given a parent component.
     * @param isGui wheter or not this is executed in gui mode or not
     * @param parent the parent component
     * @return a create file callback
     */
    CreateFileCallback createInteractive(boolean isGui, Component parent);


}
