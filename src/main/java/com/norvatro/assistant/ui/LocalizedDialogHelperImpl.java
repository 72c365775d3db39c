/*
 * Turns message keys plus optional format arguments into localized strings and hands them to the
 * DialogHelper service, which shows the dialogs. Keys are resolved by the IMessages given at
 * construction or, when that is null, by ApplicationContext.getMessages() at each call. The many
 * overloads funnel into a few variants that localize the title and the message separately, each
 * with its own arguments. Some overloads localize the title without arguments because they take no
 * title arguments.
 */
package com.norvatro.assistant.ui;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;

import java.awt.Component;

public class LocalizedDialogHelperImpl implements LocalizedDialogHelper {
  
  /**
   * Keys used by the showError overloads that get only a throwable, and optionally a parent
   * component.
   */
  private static final String DEFAULT_ERROR_TITLE_KEY = "general.error.title";
  private static final String DEFAULT_ERROR_MESSAGE_KEY = "general.error.message";
  
  /**
   * Shared empty argument list passed down when a caller supplies no title or message arguments.
   */
  private static final Object[] EMPTY_ARRAY = new Object[0];

  /**
   * Looked up once, in the constructor.
   */
  private DialogHelper dialogHelper;
  
  /**
   * When null, getLocalized asks ApplicationContext for the current messages on every call.
   */
  private final IMessages messages;
  
  public LocalizedDialogHelperImpl() {
    this(null);
  }

  /**
   * Creates a new LocalizedDialogHelperImpl.
   */
  public LocalizedDialogHelperImpl(IMessages messages) {
    dialogHelper = ServiceLocator.getService(DialogHelper.class);
    this.messages = messages;
  }
  
  @Override
  public DialogHelper.OptionReturnType showConfirmation(String titleKey, String messageKey,
      DialogHelper.MessageType type, DialogHelper.OptionType optionType) {
    // Resolves to the overload whose last parameter is Object... messageArgs, with an empty
    // message argument list.
    return showConfirmation(titleKey, messageKey, type, optionType, EMPTY_ARRAY);
  }

  @Override
  public DialogHelper.OptionReturnType showConfirmation(String titleKey, String messageKey,
      DialogHelper.MessageType type, DialogHelper.OptionType optionType, Object... messageArgs) {
    // The title is formatted with no arguments.
    return showConfirmation(titleKey, messageKey, type, optionType, EMPTY_ARRAY, messageArgs);
  }

  @Override
  public DialogHelper.OptionReturnType showConfirmation(String titleKey, String messageKey,
      DialogHelper.MessageType type, DialogHelper.OptionType optionType, Object[] titleArgs, Object[] messageArgs) {
    return dialogHelper.showConfirmation(getLocalized(titleKey, titleArgs),
        getLocalized(messageKey, messageArgs), type, optionType);
  }

  @Override
  public DialogHelper.OptionReturnType showConfirmation(Component parentComponent, String titleKey,
      String messageKey, DialogHelper.MessageType type, DialogHelper.OptionType optionType, Object... messageArgs) {
    // No title arguments exist in this signature, so the title key is localized with an empty
    // argument list.
    return dialogHelper.showConfirmation(parentComponent, getLocalized(titleKey),
        getLocalized(messageKey, messageArgs), type, optionType);
  }

  @Override
  public DialogHelper.OptionReturnType showConfirmation(Component parentComponent, String titleKey,
      String messageKey, DialogHelper.MessageType type, DialogHelper.OptionType optionType,
      Object[] titleArgs, Object... messageArgs) {
    return dialogHelper.showConfirmation(parentComponent, getLocalized(titleKey, titleArgs),
        getLocalized(messageKey, messageArgs), type, optionType);
  }
  
  @Override
  public void showMessage(String titleKey, String messageKey, DialogHelper.MessageType type) {
    // Binds to the varargs showMessage with an empty array, which localizes the title without
    // arguments.
    showMessage(titleKey, messageKey, type, EMPTY_ARRAY);
  }

  @Override
  public void showError(Component parentComponent, String titleKey, String messageKey, Throwable t) {
    // Chain: this overload, then the varargs one with empty message arguments, then the
    // six-argument one with empty title arguments.
    showError(parentComponent, titleKey, messageKey, t, EMPTY_ARRAY);
  }

  @Override
  public void showError(Throwable t) {
    // Chain: default keys, then the three-argument showError, then the five-argument one with both
    // argument lists empty.
    showError(DEFAULT_ERROR_TITLE_KEY, DEFAULT_ERROR_MESSAGE_KEY, t);
  }
  
  @Override
  public void showError(Component parentComponent, Throwable t) {
    // Uses the default keys and the four-argument showError that takes a parent component, which
    // passes empty message arguments.
    showError(parentComponent, DEFAULT_ERROR_TITLE_KEY, DEFAULT_ERROR_MESSAGE_KEY, t);
  }

  @Override
  public void showError(String titleKey, String messageKey, Throwable t) {
    showError(titleKey, messageKey, t, EMPTY_ARRAY, EMPTY_ARRAY);
  }

  @Override
  public void showError(String titleKey, String messageKey, Throwable t, Object... messageArgs) {
    showError(titleKey, messageKey, t, EMPTY_ARRAY, messageArgs);
  }

  @Override
  public void showError(String titleKey, String messageKey, Throwable t,
      Object[] titleArgs, Object[] messageArgs) {
    // Title and message are fully formatted here, so DialogHelper gets an empty argument array of
    // its own.
    dialogHelper.showError(getLocalized(titleKey, titleArgs),
        getLocalized(messageKey, messageArgs), t, new Object[0]);
  }

  @Override
  public void showError(Component parentComponent, String titleKey,
      String messageKey, Throwable t, Object... messageArgs) {
    // Delegates to the six-argument overload with an empty title argument list.
    showError(parentComponent, titleKey, messageKey, t, EMPTY_ARRAY, messageArgs);
  }

  @Override
  public void showError(Component parentComponent, String titleKey,
      String messageKey, Throwable t, Object[] titleArgs,
      Object[] messageArgs) {
    dialogHelper.showError(parentComponent, getLocalized(titleKey, titleArgs),
        getLocalized(messageKey, messageArgs), t, new Object[0]);
  }

  @Override
  public void showMessage(String titleKey, String messageKey, DialogHelper.MessageType type, Object... messageArgs) {
    // The title is localized without arguments; only the message is formatted with messageArgs.
    dialogHelper.showMessage(getLocalized(titleKey),
        getLocalized(messageKey, messageArgs), type, new Object[0]);
  }
  
  @Override
  public void showMessage(String titleKey, String messageKey, DialogHelper.MessageType type, Object[] titleArgs, Object... messageArgs) {
    dialogHelper.showMessage(getLocalized(titleKey, titleArgs),
        getLocalized(messageKey, messageArgs), type, new Object[0]);
  }

  @Override
  public void showMessage(Component parent, String titleKey, String messageKey, DialogHelper.MessageType type, Object... messageArgs) {
    dialogHelper.showMessage(parent, getLocalized(titleKey),
        getLocalized(messageKey, messageArgs), type, new Object[0]);
  }
  
  @Override
  public void showMessage(Component parent, String titleKey, String messageKey, DialogHelper.MessageType type, Object[] titleArgs, Object... messageArgs) {
    dialogHelper.showMessage(parent, getLocalized(titleKey, titleArgs),
        getLocalized(messageKey, messageArgs), type, new Object[0]);
  }
  
  /**
   * With no varargs supplied, args is an empty array. For example, key "general.error.title" with
   * args [] is looked up in the instance's messages or, when those are null, in the application's
   * current ones.
   */
  private String getLocalized(String key, Object... args) {
    if (messages == null) {
      return ApplicationContext.getMessages().getString(key, args);
    }
    return messages.getString(key, args);
  }

}
