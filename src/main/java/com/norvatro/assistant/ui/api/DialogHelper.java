/*
 * Declares dialog operations for confirmations, option choices, messages and errors, plus frame
 * handling. The nested enums wrap JOptionPane constants so callers pass typed values and
 * implementations read the raw int with getType. It also accepts a LocalizedDialogHelper through
 * setLocalizedDialogHelper.
 */
package com.norvatro.assistant.ui.api;

import com.norvatro.util.KeyValuePair;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public interface DialogHelper {

	/**
	 * Each constant carries the matching JOptionPane message type for passing straight to
	 * JOptionPane.
	 */
	public enum MessageType {
		WARNING(JOptionPane.WARNING_MESSAGE),
		ERROR(JOptionPane.ERROR_MESSAGE),
		INFORMATION(JOptionPane.INFORMATION_MESSAGE),
		QUESTION(JOptionPane.QUESTION_MESSAGE);

		private int type;

		private MessageType(int type) {

			this.type = type;
		}

		public int getType() {

			return type;
		}
	}

	/**
	 * Each constant carries the JOptionPane option set that decides which buttons are shown.
	 */
	public enum OptionType {
		YES_NO(JOptionPane.YES_NO_OPTION),
		YES_NO_CANCEL(JOptionPane.YES_NO_CANCEL_OPTION),
		OK_CANCEL(JOptionPane.OK_CANCEL_OPTION),
		DEFAULT(JOptionPane.DEFAULT_OPTION);

		private int type;

		private OptionType(int type) {

			this.type = type;
		}

		public int getType() {

			return type;
		}
	}

	/**
	 * YES_OK covers both answers because JOptionPane reports yes and OK with the same value.
	 */
	public enum OptionReturnType {
		YES_OK(JOptionPane.YES_OPTION),
		NO(JOptionPane.NO_OPTION),
		CANCEL(JOptionPane.CANCEL_OPTION),
		CLOSED(JOptionPane.CLOSED_OPTION);

		private int type;

		private OptionReturnType(int type) {

			this.type = type;
		}

		public int getType() {

			return type;
		}
	}

	public void setFrame(Component frame);

	public void resetFrame();

	public OptionReturnType showConfirmation(String title, String message,
			MessageType messageType, OptionType optionType);

	public OptionReturnType showConfirmation(Component parent, String title, Object message, MessageType messageType, OptionType optionType);

	/**
	 * Choices are passed as a map from label to value, and the result pairs the chosen label with
	 * its value.
	 */
	public <Type> KeyValuePair<String, Type> showOptionDialog(String title, String message,
			MessageType messageType, Map<String, Type> options, Type initalValue,
			List<String> closedOption);

	public OptionReturnType showOptionDialog(Component parent, Object message,
			String title, OptionType optionType, MessageType messageType);

	/**
	 * Unlike the other overloads, this returns a raw int instead of an OptionReturnType.
	 */
	public int showOptionDialog(Component parent, String message, String title,
			MessageType messageType, String[] options, String initialValue);

	/**
	 * The trailing args are format arguments, as described for showError.
	 */
	public void showMessage(String title, String message, MessageType messageType,
			Object... args);

	public void showMessage(Component parent, String title, String message,
			MessageType messageType, Object... args);

	/**
	 * Shows a generic error message.
	 *
	 * @param message
	 *          the description message. Can be <code>null</code>.
	 * @param cause
	 *          the cause that shall be shown as details.
	 * @param args
	 *          the format arguments.
	 */
	public void showError(Frame parent, String title, String message,
			Throwable cause, Object... args);

	public void showError(Component parent, String title, String message,
			Throwable cause, Object... args);

	public void showError(String title, String message, Throwable cause, Object... args);

	public void showError(Component parent, Throwable cause);

	public void showError(Throwable cause);

	public JFrame createFrame();

	public void disposeFrame(Frame frame);

	public void setLocalizedDialogHelper(LocalizedDialogHelper dialogHelper);
}
