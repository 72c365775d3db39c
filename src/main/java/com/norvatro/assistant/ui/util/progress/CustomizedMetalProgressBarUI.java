/*
 * Metal progress bar look whose percentage text uses the splash colors defined in Colors.
 */
package com.norvatro.assistant.ui.util.progress;

import com.norvatro.swing.Colors;

import java.awt.Color;

import javax.swing.plaf.metal.MetalProgressBarUI;

public class CustomizedMetalProgressBarUI extends MetalProgressBarUI {

	@Override
	protected Color getSelectionForeground() {
		// Color of the text drawn over the filled part of the bar.
		return Colors.SPLASH_PROGRESS_BAR_TEXT;
	}

	@Override
	protected Color getSelectionBackground() {
		// Color of the text drawn over the unfilled part of the bar.
		return Colors.SPLASH_PROGRESS_BAR_TEXT1;
	}

}
