package com.norvatro.swing;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Helpers for running work on the event dispatch thread and for laying out and painting Swing
 * components.
 */
public class SwingUtil {
	/**
	 * Client property that asks for anti-aliased text on a component, with Boolean.TRUE as value.
	 * Java 5's Swing read it; later versions take text anti-aliasing from the desktop settings.
	 */
	public static final Object AA_TEXT_PROPERTY_KEY = "AATextPropertyKey";

	private static final String ELLIPSIS = "...";

	private SwingUtil() {
	}

	/**
	 * Runs the callable on the event dispatch thread and waits for its result. On the dispatch
	 * thread itself it runs at once, since waiting there for the queue would never end. Whatever
	 * the callable throws reaches the caller unchanged.
	 */
	public static <T> T invokeAndWait(final Callable<T> callable) throws Exception {
		if (EventQueue.isDispatchThread()) {
			return callable.call();
		}
		final Object[] result = new Object[1];
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result[0] = callable.call();
					} catch (Exception e) {
						throw new CallableFailure(e);
					}
				}
			});
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof CallableFailure) {
				throw (Exception) cause.getCause();
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw e;
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/**
	 * Runnable form of {@link #invokeAndWait(Callable)}.
	 */
	public static void invokeAndWait(final Runnable runnable) throws Exception {
		invokeAndWait(new Callable<Void>() {
			public Void call() {
				runnable.run();
				return null;
			}
		});
	}

	/**
	 * Like {@link #invokeAndWait(Callable)} but declares no exception: unchecked exceptions pass
	 * unchanged, checked ones arrive wrapped in a RuntimeException. An interrupt while waiting is
	 * passed on the same way, with the thread's interrupt flag set again.
	 */
	public static <T> T invokeAndWaitSilent(Callable<T> callable) {
		try {
			return invokeAndWait(callable);
		} catch (RuntimeException e) {
			throw e;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runnable form of {@link #invokeAndWaitSilent(Callable)}.
	 */
	public static void invokeAndWaitSilent(final Runnable runnable) {
		invokeAndWaitSilent(new Callable<Void>() {
			public Void call() {
				runnable.run();
				return null;
			}
		});
	}

	/**
	 * Centres the window on the usable area (without task bars) of the screen it is on. A window
	 * larger than that area is placed at its top left corner.
	 */
	public static void center(Window window) {
		GraphicsConfiguration gc = window.getGraphicsConfiguration();
		Rectangle area = gc.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		int left = area.x + insets.left;
		int top = area.y + insets.top;
		int width = area.width - insets.left - insets.right;
		int height = area.height - insets.top - insets.bottom;
		int x = left + Math.max(0, (width - window.getWidth()) / 2);
		int y = top + Math.max(0, (height - window.getHeight()) / 2);
		window.setLocation(x, y);
	}

	/**
	 * True when the Windows look and feel paints with the XP visual styles of the desktop.
	 */
	public static boolean isWindowsXPStyle() {
		if (!"Windows".equals(UIManager.getLookAndFeel().getID())) {
			return false;
		}
		return Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive"));
	}

	/**
	 * A CSS rule that gives an HTML body the font and text color of a component, e.g.
	 * "body { font-family: Dialog; font-size: 12pt; font-weight: bold; color: #000000; }".
	 * A null font or color leaves its part out.
	 */
	public static String displayPropertiesToCSS(Font font, Color color) {
		StringBuilder rule = new StringBuilder("body {");
		if (font != null) {
			rule.append(" font-family: ").append(font.getFamily()).append(";");
			rule.append(" font-size: ").append(font.getSize()).append("pt;");
			if (font.isBold()) {
				rule.append(" font-weight: bold;");
			}
			if (font.isItalic()) {
				rule.append(" font-style: italic;");
			}
		}
		if (color != null) {
			rule.append(String.format(" color: #%06x;", color.getRGB() & 0xffffff));
		}
		return rule.append(" }").toString();
	}

	/**
	 * Returns the text unchanged when it fits the available width, otherwise the longest start of
	 * it followed by "..." that fits. A null text gives "".
	 */
	public static String clipStringIfNecessary(JComponent c, FontMetrics fm, String text, int availableWidth) {
		if (text == null) {
			return "";
		}
		if (fm.stringWidth(text) <= availableWidth) {
			return text;
		}
		int room = availableWidth - fm.stringWidth(ELLIPSIS);
		int length = 0;
		while (length < text.length() && fm.stringWidth(text.substring(0, length + 1)) <= room) {
			length++;
		}
		return text.substring(0, length) + ELLIPSIS;
	}

	/**
	 * Carries a checked exception of a callable out of the dispatch thread.
	 */
	private static class CallableFailure extends RuntimeException {
		private CallableFailure(Exception cause) {
			super(cause);
		}
	}
}
