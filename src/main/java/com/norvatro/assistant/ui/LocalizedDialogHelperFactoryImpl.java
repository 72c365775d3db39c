/*
 * Creates LocalizedDialogHelperImpl instances; the no-argument form passes null messages, so the
 * helper falls back to the application-wide messages.
 */
package com.norvatro.assistant.ui;

import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelperFactory;
import com.norvatro.osgi.localization.IMessages;

public class LocalizedDialogHelperFactoryImpl implements LocalizedDialogHelperFactory {

  @Override
  public LocalizedDialogHelper create() {
    return create(null);
  }

  @Override
  public LocalizedDialogHelper create(IMessages messages) {
    return new LocalizedDialogHelperImpl(messages);
  }

}
