/*
 * Picks the interactive create callback: when multi is set, one that adds an apply-to-all button
 * and remembers those answers, otherwise one that asks every time; both receive parentComponent.
 */
package com.norvatro.assistant.ui.filesystem.dialog.callback;

import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallback;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallbackFactory;

import java.awt.Component;

public class CreateFileCallbackFactoryImpl implements CreateFileCallbackFactory {
    @Override
    public CreateFileCallback createInteractive(boolean multi, Component parentComponent) {
        return multi ?
                new CreateMultipleFileCallBack(parentComponent) :
                new CreateFileCallBackImpl(parentComponent);
    }
}
