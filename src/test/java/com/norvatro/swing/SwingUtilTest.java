package com.norvatro.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

public class SwingUtilTest {

	@BeforeClass
	public static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	private static Callable<Object> throwing(final Exception e) {
		return new Callable<Object>() {
			public Object call() throws Exception {
				throw e;
			}
		};
	}

	/**
	 * Work handed to invokeAndWait runs on the dispatch thread, also when the caller is on it
	 * already (the dialogs call it from there), and its result or its own exception comes back to
	 * the caller; invokeAndWaitSilent passes unchecked exceptions as they are and wraps checked
	 * ones.
	 */
	@Test(timeout = 10000)
	public void workRunsOnTheDispatchThreadAndItsOutcomeComesBack() throws Exception {
		final Callable<Boolean> onDispatchThread = new Callable<Boolean>() {
			public Boolean call() {
				return EventQueue.isDispatchThread();
			}
		};
		assertTrue(SwingUtil.invokeAndWait(onDispatchThread));
		assertTrue(SwingUtil.invokeAndWaitSilent(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return SwingUtil.invokeAndWait(onDispatchThread);
			}
		}));

		IOException checked = new IOException("disk gone");
		try {
			SwingUtil.invokeAndWait(throwing(checked));
			fail();
		} catch (IOException e) {
			assertSame(checked, e);
		}
		try {
			SwingUtil.invokeAndWaitSilent(throwing(checked));
			fail();
		} catch (RuntimeException e) {
			assertSame(checked, e.getCause());
		}
		IllegalStateException unchecked = new IllegalStateException("no frame");
		try {
			SwingUtil.invokeAndWaitSilent(throwing(unchecked));
			fail();
		} catch (IllegalStateException e) {
			assertSame(unchecked, e);
		}
	}

	/**
	 * ClippingLabel's rule: a text that fits stays whole, a longer one is cut to the longest start
	 * that fits together with "...".
	 */
	@Test
	public void textIsClippedWithAnEllipsisOnlyWhenItDoesNotFit() {
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics()
				.getFontMetrics(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		int charWidth = fm.charWidth('x');
		assertEquals("report.doc", SwingUtil.clipStringIfNecessary(null, fm, "report.doc", 10 * charWidth));
		assertEquals("repo...", SwingUtil.clipStringIfNecessary(null, fm, "report.doc", 7 * charWidth + 1));
		assertEquals("", SwingUtil.clipStringIfNecessary(null, fm, null, 5 * charWidth));
	}

	/** A ClippingLabel painted narrower than its text keeps its text for later, wider paints. */
	@Test
	public void clippingLabelKeepsItsTextWhenPaintedNarrow() {
		ClippingLabel label = new ClippingLabel("quarterly report.doc");
		label.setSize(200, 20);
		Graphics g = new BufferedImage(200, 20, BufferedImage.TYPE_INT_ARGB).createGraphics();
		g.setClip(0, 0, 30, 20);
		label.paint(g);
		assertEquals("quarterly report.doc", label.getText());
	}

	/** IntelliPane's hover lookup: a position inside the second entry finds that entry. */
	@Test
	public void hoverOverALaterEntryFindsThatEntry() {
		IntelliPane.IntelliInfo help = new IntelliPane.IntelliInfo("help", "Opens the help");
		IntelliPane.IntelliInfo more = new IntelliPane.IntelliInfo("more", "Shows more");
		IntelliPane pane = new IntelliPane("See {0} and {1}", new IntelliPane.IntelliInfo[] { help, more });
		assertSame(help, pane.getIntelliInfo(6));
		assertSame(more, pane.getIntelliInfo(15));
	}
}
