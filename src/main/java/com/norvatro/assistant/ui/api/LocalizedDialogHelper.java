/*
 * Declares dialog operations that reuse DialogHelper's MessageType, OptionType and
 * OptionReturnType. Most methods come in two overloads: one takes a single varargs argument list,
 * and the other takes separate argument arrays for the title and the message.
 */
package com.norvatro.assistant.ui.api;

import java.awt.Component;

public interface LocalizedDialogHelper {

	public DialogHelper.OptionReturnType showConfirmation(String title, String message,
			DialogHelper.MessageType messageType, DialogHelper.OptionType optionType);

	/**
	 * A single Object[] passed here is spread into args. Passing exactly two Object[] values
	 * selects the two-array overload below instead, because Java tries fixed-arity matches before
	 * varargs.
	 */
	public DialogHelper.OptionReturnType showConfirmation(String title, String message,
			DialogHelper.MessageType messageType, DialogHelper.OptionType optionType, Object... args);

	public DialogHelper.OptionReturnType showConfirmation(String title, String message,
			DialogHelper.MessageType messageType, DialogHelper.OptionType optionType, Object[] parametersTitle, Object[] parametersMessage);

	public DialogHelper.OptionReturnType showConfirmation(Component parent, String title, String message, DialogHelper.MessageType messageType, DialogHelper.OptionType optionType, Object... args);

	/**
	 * The title arguments are a fixed array and the message arguments are varargs, so message
	 * values can be listed inline.
	 */
	public DialogHelper.OptionReturnType showConfirmation(Component parent, String title, String message, DialogHelper.MessageType messageType, DialogHelper.OptionType optionType, Object[] parametersTitle, Object... parametersMessage);

	public void showMessage(String title, String message, DialogHelper.MessageType messageType);

	public void showError(Component parent, String title, String message, Throwable cause);
	
	/**
	 * These cause-only overloads take no title or message text.
	 */
	public void showError(Throwable cause);
	
	public void showError(Component parent, Throwable cause);

	public void showError(String title, String message, Throwable cause);

	public void showError(String title, String message, Throwable cause, Object... args);

	/**
	 * Same choice as for showConfirmation: two Object[] values bind here rather than to the
	 * varargs overload above.
	 */
	public void showError(String title, String message, Throwable cause, Object[] parametersTitle, Object[] parametersMessage);

	public void showError(Component parent, String title, String message, Throwable cause, Object... args);

	public void showError(Component parent, String title, String message, Throwable cause, Object[] parametersTitle, Object[] parametersMessage);

	public void showMessage(String title, String message, DialogHelper.MessageType messageType, Object... args);

	/**
	 * Title parameters must be an array, while message parameters can be listed inline.
	 */
	public void showMessage(String title, String message, DialogHelper.MessageType messageType, Object[] titleParameters, Object... messageParameters);

	public void showMessage(Component parent, String title, String message, DialogHelper.MessageType messageType, Object... args);

	public void showMessage(Component parent, String title, String message, DialogHelper.MessageType messageType, Object[] titleParameters, Object... messageParameters);
}
