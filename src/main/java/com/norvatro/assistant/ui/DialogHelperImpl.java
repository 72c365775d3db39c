/*
 * Shows modal message, confirmation, option and error dialogs, handing each piece of Swing work to
 * SwingUtil.invokeAndWaitSilent and returning its result to the caller. When no parent frame has
 * been set, prepareWindow creates an undecorated helper frame with a type-specific icon and
 * registers it with the system tray's focus handler; dispose, called in a finally block,
 * unregisters and closes it. Most display paths end in showOptionDialogInternal, which wraps text
 * at 100 characters and reduces the user's choice to an int; optionIntToEnum maps that int to
 * OptionReturnType. Messages with arguments are formatted with MessageFormat first.
 */
package com.norvatro.assistant.ui;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.SplashScreen;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.systray.ISysTrayController;
import com.norvatro.swing.SwingUtil;
import com.norvatro.util.KeyValuePair;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.VerticalLayout;

/**
 * Helps with showing UI helper dialogs.
 */
public class DialogHelperImpl implements DialogHelper {

	private static final Logger logger = Logger.getLogger(DialogHelperImpl.class);

	/**
	 * Carries what doPrepareWindow created, so that the display step and dispose work on the same
	 * helper frame; the frame is null when a parent frame had been set.
	 */
	private class DialogHelperStore {

		private Frame frame;
		private JDialog dialog;
		private ImageIcon icon;

		public DialogHelperStore(Frame frame, JDialog dialog, ImageIcon icon) {
			this.dialog = dialog;
			this.frame = frame;
			this.icon = icon;
		}

		public JDialog getDialog() {
			return dialog;
		}

		public Frame getFrame() {
			return frame;
		}

		public ImageIcon getIcon() {
			return icon;
		}

	}

	private LocalizedDialogHelper localizedDialogHelper;

	/**
	 * Parent set through setFrame; while it is non-null no helper frame is created. dispose reads
	 * this field again, so changing it between prepareWindow and dispose changes whether the
	 * helper frame gets closed.
	 */
	private Component frame;

	/**
	 * @param localizedDialogHelper the localizedDialogHelper to set
	 */
	public void setLocalizedDialogHelper(LocalizedDialogHelper localizedDialogHelper) {
		this.localizedDialogHelper = localizedDialogHelper;
	}

	public void setFrame(Component frame) {
		this.frame = frame;
	}

	public void resetFrame() {
		this.frame = null;
	}

	private DialogHelperStore prepareWindow(final String title, final MessageType type) {
		
		return SwingUtil.invokeAndWaitSilent(new Callable<DialogHelperStore>() {
			public DialogHelperStore call() throws Exception {
				return doPrepareWindow(title, type);
			}
		});
	}

	/**
	 * The helper frame is made visible but sent to the back so it exists as an owner for the
	 * dialog. A message type that no case lists leaves icon null and keeps the frame's default
	 * icon image.
	 */
	private DialogHelperStore doPrepareWindow(String title, MessageType type) {
		ImageIcon icon = null;
		JFrame frame = null;
		if (this.frame == null) {
			frame = createFrame();
			frame.toBack();
			frame.setTitle(title);
			frame.setVisible(true);
			switch (type) {
			case WARNING:
				frame.setIconImage(AssistantImages.AssistantImage.APPLICATION_ICON_WARNING.getImage());
				icon = new ImageIcon(AssistantImages.AssistantImage.DIALOG_WARNING.getImage());
				break;
			case ERROR:
				frame.setIconImage(AssistantImages.AssistantImage.APPLICATION_ICON_ERROR.getImage());
				icon = new ImageIcon(AssistantImages.AssistantImage.DIALOG_ERROR.getImage());
				break;
			case INFORMATION:
				frame.setIconImage(AssistantImages.AssistantImage.APPLICATION_ICON_INFORMATION.getImage());
				icon = new ImageIcon(AssistantImages.AssistantImage.DIALOG_INFORMATION.getImage());
				break;
			case QUESTION:
				frame.setIconImage(AssistantImages.AssistantImage.APPLICATION_ICON_QUESTION.getImage());
				icon = new ImageIcon(AssistantImages.AssistantImage.DIALOG_QUESTION.getImage());
			}
		}
		// When a parent frame is set, the local frame is still null here, so this dialog has no
		// owner.
		JDialog dialog = new JDialog(frame, title, true);
		dialog.requestFocus();
		dialog.toFront();
		// createFrame already registered the helper frame without a type; this registers it again
		// together with the message type.
		if (this.frame == null) {
			ISysTrayController systray = getSysTray();
			frame.requestFocus();
			frame.requestFocusInWindow();
			frame.toFront();
			if (systray != null)
				systray.getFocusFrameHandler().addFocusFrame(frame, type);
		} else {
			this.frame.requestFocusInWindow();
			this.frame.requestFocus();
		}
		// Turning off always-on-top lets the dialog come up above the splash screen.
		if (SplashScreen.isActive())
			SplashScreen.getInstance().setAlwaysOnTop(false);
		return new DialogHelperStore(frame, dialog, icon);
	}

	/**
	 * Uses the helper frame as the parent if one was created, otherwise the set frame; the finally
	 * block closes the helper frame even when showing the dialog throws.
	 */
	public OptionReturnType showConfirmation(String title, String message, MessageType type, OptionType optionType) {

		final DialogHelperStore store = prepareWindow(title, type);

		try {
			return showConfirmation((store.getFrame() == null ? frame : store.getFrame()), title, message, type,
					optionType);
		} finally {
			dispose(store);
		}
	}

	public OptionReturnType showConfirmation(final Component parentComponent, final String title, final Object message,
			final MessageType type, final OptionType optionType) {

		Integer option = SwingUtil.<Integer> invokeAndWaitSilent(new Callable<Integer>() {
			public Integer call() throws Exception {
				// getMessageIcon always supplies an icon, and it throws IllegalArgumentException
				// for a type it does not list.
				return showOptionDialogInternal(parentComponent, message, title, optionType.getType(), type.getType(),
						getMessageIcon(type), null, optionType);
			}
		});

		return optionIntToEnum(option);
	}

	/**
	 * YES_OPTION and OK_OPTION are both 0, so OK also maps to YES_OK; CANCEL_OPTION is 2 and
	 * CLOSED_OPTION is -1. Any other value, such as index 3 into a custom options array, throws
	 * IllegalStateException.
	 */
	private OptionReturnType optionIntToEnum(int option) {
		switch (option) {
		case JOptionPane.YES_OPTION:
			return OptionReturnType.YES_OK;
		case JOptionPane.NO_OPTION:
			return OptionReturnType.NO;
		case JOptionPane.CANCEL_OPTION:
			return OptionReturnType.CANCEL;
		case JOptionPane.CLOSED_OPTION:
			return OptionReturnType.CLOSED;
		default:
			throw new IllegalStateException("The returned option type '" + option + "' is not valid");
		}
	}

	/**
	 * Removes store's frame from the tray handler even when that frame is null, but hides and
	 * disposes it only while no parent frame is set.
	 */
	private void dispose(final DialogHelperStore store) {
		SwingUtil.invokeAndWaitSilent(new Runnable() {
			public void run() {
				ISysTrayController systray = getSysTray();
				if (systray != null)
					systray.getFocusFrameHandler().removeFocusFrame(store.getFrame());
				if (frame == null) {
					store.getFrame().setVisible(false);
					store.getFrame().dispose();
				}
			}
		});
	}

	private ImageIcon getMessageIcon(MessageType msgType) {
		switch (msgType) {
		case WARNING:
			return new ImageIcon(AssistantImages.AssistantImage.DIALOG_WARNING.getImage());
		case ERROR:
			return new ImageIcon(AssistantImages.AssistantImage.DIALOG_ERROR.getImage());
		case INFORMATION:
			return new ImageIcon(AssistantImages.AssistantImage.DIALOG_INFORMATION.getImage());
		case QUESTION:
			return new ImageIcon(AssistantImages.AssistantImage.DIALOG_QUESTION.getImage());
		}
		throw new IllegalArgumentException("msgType");
	}

	/**
	 * Passing a null icon lets JOptionPane pick its standard icon for the message type.
	 */
	public void showMessage(final String title, String message, final MessageType type, Object... msgArgs) {
		final DialogHelperStore store = prepareWindow(title, type);
		final String msg = getMessage(message, msgArgs);
		SwingUtil.invokeAndWaitSilent(new Runnable() {
			public void run() {
				try {
					// use the option dialog approach here rather than the standard show dialog so that text will
					// auto-wrap over multiple lines if necessary
					showOptionDialogInternal((store.getFrame() == null ? frame : store.getFrame()), msg, title,
							JOptionPane.DEFAULT_OPTION, type.getType(), null, null, null);
				} finally {
					dispose(store);
				}
			}
		});
	}

	public <Type> KeyValuePair<String, Type> showOptionDialog(String title, String message, MessageType type,
			Map<String, Type> options, Type initialOption, List<String> buttons) {

		// The OptionDialogCallable constructor runs on the caller's thread, so null or empty
		// options throw before any window is created.
		return SwingUtil.invokeAndWaitSilent(new OptionDialogCallable<Type>(message, title, type, options,
				initialOption, buttons));
	}

	/**
	 * Without arguments the text is returned unchanged, so braces and apostrophes stay literal;
	 * with arguments MessageFormat applies, e.g. "Saved {0} files" with 3 gives "Saved 3 files",
	 * and a single apostrophe starts quoted text.
	 */
	private String getMessage(String message, Object... args) {
		if (args.length == 0)
			return message;
		else
			return MessageFormat.format(message, args);
	}

	/**
	 * Uses the given parent directly, so no helper frame is created or disposed.
	 */
	public void showMessage(final Component parentComponent, final String title, String message, final MessageType type,
			Object... msgArgs) {
		final String msg = getMessage(message, msgArgs);
		SwingUtil.invokeAndWaitSilent(new Runnable() {
			public void run() {
				showOptionDialogInternal(parentComponent, msg, title, JOptionPane.DEFAULT_OPTION, type.getType(), null,
						null, null);
			}
		});
	}

	/**
	 * Unlike the other public overloads, this one calls showOptionDialogInternal on the caller's
	 * thread rather than through SwingUtil.
	 */
	public OptionReturnType showOptionDialog(Component parentComponent, Object message, String title,
			OptionType optionType, MessageType messageType) {
		final int result = showOptionDialogInternal(parentComponent, message, title, optionType.getType(),
				messageType.getType(), null, null, null);

		return optionIntToEnum(result);
	}

	/**
	 * Returns the index of the chosen entry in buttons, or CLOSED_OPTION (-1), without mapping it
	 * to OptionReturnType.
	 */
	public int showOptionDialog(Component parentComponent, String message, String title, MessageType msgType,
			String[] buttons, String initialValue) {
		return showOptionDialogInternal(parentComponent, message, title,
				JOptionPane.YES_NO_OPTION, msgType.getType(), null, buttons, initialValue);
	}

	protected static int getMaxCharactersPerLineCount() {
		return 100;
	}

	/**
	 * Works like JOptionPane.showOptionDialog(), but uses a pane whose getMaxCharactersPerLineCount() is overridden
	 * so that long messages are split into rows.
	 *
	 * @return the index of the selected option, the selected option value, or JOptionPane.CLOSED_OPTION
	 * @throws HeadlessException
	 */
	private static int showOptionDialogInternal(Component parentComponent, Object message, String title,
			int optionType, int messageType, Icon icon, Object[] options, Object initialValue)
			throws HeadlessException {

		JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue) {
			public int getMaxCharactersPerLineCount() {
				return DialogHelperImpl.getMaxCharactersPerLineCount();
			}
		};

		// The dialog from createDialog is modal, so setVisible blocks until the user closes it and
		// the value can be read afterwards.
		JDialog dialog = pane.createDialog(parentComponent, title);
		dialog.setVisible(true);
		Object selectedValue = pane.getValue();
		// The value is null when the window was closed without pressing a button.
		if (selectedValue == null) {
			return JOptionPane.CLOSED_OPTION;
		}
		// With the standard buttons the pane's value is an Integer such as YES_OPTION, which is
		// returned as it is.
		if (options == null) {
			if (selectedValue instanceof Integer)
				return ((Integer) selectedValue).intValue();
			return JOptionPane.CLOSED_OPTION;
		}
		// With custom options the chosen value is matched by equals and its index returned, e.g.
		// options {"Save", "Discard"} and a click on "Discard" gives 1.
		int counter = 0;
		for (int maxCounter = options.length; counter < maxCounter; counter++) {
			if (options[counter].equals(selectedValue))
				return counter;
		}
		return JOptionPane.CLOSED_OPTION;
	}

	public void showError(final Frame parentComponent, final String title, String message, final Throwable t,
			Object... msgArgs) {
		final String msg = getMessage(message, msgArgs);
		SwingUtil.invokeAndWaitSilent(new Runnable() {
			public void run() {
				new ErrorDialog(parentComponent, title, msg, t).setVisible(true);
			}
		});
	}

	public void showError(final Component parentComponent, final String title, String message, final Throwable t,
			Object... msgArgs) {
		final String msg = getMessage(message, msgArgs);
		SwingUtil.invokeAndWaitSilent(new Runnable() {
			public void run() {
				// getWindowForComponent returns only a Frame, a Dialog or JOptionPane's root
				// frame, which is a Frame, so the else branch always gets a Dialog.
				Window window = getWindowForComponent(parentComponent);
				ErrorDialog dialog;

				if (window instanceof Frame) {
					dialog = new ErrorDialog((Frame) window, title, msg, t);
				} else {
					dialog = new ErrorDialog((Dialog) window, title, msg, t);
				}

				dialog.setVisible(true);
			}
		});
	}

	public void showError(String title, String message, Throwable t, Object... msgArgs) {
		DialogHelperStore store = prepareWindow(title, MessageType.ERROR);
		try {
			// The conditional expression has static type Component, so this calls the Component
			// overload even when the helper frame is used.
			showError((store.getFrame() == null ? frame : store.getFrame()), title, message, t, msgArgs);
		} finally {
			dispose(store);
		}
	}

	/**
	 * localizedDialogHelper must have been set through setLocalizedDialogHelper before either
	 * delegating overload is called.
	 */
	public void showError(Component parentComponent, Throwable t) {
		localizedDialogHelper.showError(parentComponent, "general.error.title", "general.error.message", t);
	}

	public void showError(Throwable t) {
		localizedDialogHelper.showError("general.error.title", "general.error.message", t);
	}

	/**
	 * Walks up the parent chain to the first Frame or Dialog; a null component or reaching the top
	 * without one gives the root frame.
	 */
	private Window getWindowForComponent(Component parentComponent) throws HeadlessException {

		if (parentComponent == null) {
			return JOptionPane.getRootFrame();
		}
		if ((parentComponent instanceof Frame) || (parentComponent instanceof Dialog)) {
			return (Window) parentComponent;
		}
		return getWindowForComponent(parentComponent.getParent());
	}

	/**
	 * Public counterpart of the helper frame setup; a frame from here is closed and unregistered
	 * again by disposeFrame.
	 */
	public JFrame createFrame() {
		return SwingUtil.<JFrame> invokeAndWaitSilent(new Callable<JFrame>() {
			public JFrame call() throws Exception {
				JFrame frame = new JFrame();
				frame.setUndecorated(true);
				SwingUtil.center(frame);
				ISysTrayController systray = getSysTray();
				if (systray != null)
					systray.getFocusFrameHandler().addFocusFrame(frame);
				return frame;
			}
		});
	}

	public void disposeFrame(final Frame frame) {
		SwingUtil.invokeAndWaitSilent(new Runnable() {
			public void run() {
				ISysTrayController systray = getSysTray();
				if (systray != null)
					systray.getFocusFrameHandler().removeFocusFrame(frame);
				frame.setVisible(false);
				frame.dispose();
			}
		});
	}

	/**
	 * Without an Assistant instance this gives null, and every tray registration in this class is
	 * then skipped.
	 */
	private ISysTrayController getSysTray() {
		if (Assistant.isInstanceAvailable())
			return Assistant.getInstance().getSystray();
		return null;
	}

	/**
	 * Builds and shows a dialog with a wrapped message, optional radio buttons for the options and
	 * the given button texts, returning the pressed button text and the chosen option value.
	 */
	private final class OptionDialogCallable<Type> implements Callable<KeyValuePair<String, Type>> {

		private final String message;
		private final String title;
		private final Map<String, Type> options;
		private final Type initialOption;
		private final MessageType type;
		private final List<String> buttons;

		private OptionDialogCallable(String message, String title, MessageType type, Map<String, Type> options,
				Type initialOption, List<String> buttons) {
			if (options == null || options.isEmpty())
				throw new IllegalArgumentException("options may not be null or empty");
			this.message = message;
			this.title = title;
			this.buttons = buttons;
			this.options = options;
			this.type = type;
			this.initialOption = initialOption;
		}

		public KeyValuePair<String, Type> call() {
			final DialogHelperStore store = prepareWindow(title, type);
			try {
				JPanel panel = new JPanel(new VerticalLayout());
				panel.setOpaque(false);
				burstStringInto(panel, message, getMaxCharactersPerLineCount());
				ButtonGroup buttonGroup = null;
				Map<ButtonModel, Type> buttonOptionBindings = new HashMap<ButtonModel, Type>();
				// Radio buttons are only shown when there is more than one option to choose from
				if (options.size() > 1) {
					buttonGroup = new ButtonGroup();
					for (Map.Entry<String, Type> option : options.entrySet()) {
						JPanel optionPanel = new JPanel();
						BoxLayout boxLayout = new BoxLayout(optionPanel, BoxLayout.LINE_AXIS);
						optionPanel.setLayout(boxLayout);
						JRadioButton radioButton = new JRadioButton();
						JPanel optionLabelPanel = new JPanel(new VerticalLayout());
						// All this is for is so that we can have an auto-wrapping label
						burstStringInto(optionLabelPanel, option.getKey(), getMaxCharactersPerLineCount() - 5);
						optionPanel.add(radioButton);
						optionPanel.add(optionLabelPanel);
						ButtonModel buttonModel = radioButton.getModel();
						buttonOptionBindings.put(buttonModel, option.getValue());
						buttonGroup.add(radioButton);
						// Puts a 5-pixel vertical gap before each option row.
						panel.add(Box.createRigidArea(new Dimension(0, 5)));
						panel.add(optionPanel);
						// Compares by equality, so an equal but distinct initialOption is selected
						// as well.
						if (initialOption == null ? option.getValue() == null : initialOption.equals(option.getValue())) {
							buttonGroup.setSelected(buttonModel, true);
						}
					}
				}
				Icon icon = null;
				String initialButton = null;

				Component parentComp = store.getFrame() == null ? frame : store.getFrame();

				// The button texts become the pane's options, so the result is an index into
				// buttons; buttons must not be null.
				int result = showOptionDialogInternal(parentComp, panel, title, JOptionPane.YES_NO_OPTION,
						type.getType(), icon, buttons.toArray(), initialButton);

				String button = null;
				if (result != JOptionPane.CLOSED_OPTION)
					button = buttons.get(result);

				// With one option there are no radio buttons and its value is returned; with
				// several, the value bound to the selected button, or null when initialOption
				// matched no option and the user picked none.
				Type selectedOption = null;
				if (options.size() > 1) {
					if (buttonGroup.getSelection() != null) {
						selectedOption = buttonOptionBindings.get(buttonGroup.getSelection());
					}
				} else if (options.size() == 1)
					selectedOption = options.values().iterator().next();
				return new KeyValuePair<String, Type>(button, selectedOption);
			} finally {
				dispose(store);
			}
		}
	}

	// Splits the string at spaces into one label per line and adds them to the container
	protected void burstStringInto(Container c, String s, int maxCharactersPerLineCount) {
		// An empty string adds no label. Example with limit 10: "hello big world" has length 15,
		// the last space at or before index 10 is at 9, giving the lines "hello big" and "world".
		int len = s.length();
		if (len <= 0) {
			return;
		}
		if (len > maxCharactersPerLineCount) {
			// 32 is the space character. If no space lies after index 0 within the limit, the
			// first space after the limit is used; with no space at all, the whole string becomes
			// one long label.
			int splitIndex = s.lastIndexOf(32, maxCharactersPerLineCount);
			if (splitIndex <= 0) {
				splitIndex = s.indexOf(32, maxCharactersPerLineCount);
			}
			if ((splitIndex > 0) && (splitIndex < len)) {
				burstStringInto(c, s.substring(0, splitIndex), maxCharactersPerLineCount);
				burstStringInto(c, s.substring(splitIndex + 1), maxCharactersPerLineCount);
				return;
			}
		}
		JLabel label = new JLabel(s, SwingConstants.LEFT);
		c.add(label);
	}
}
