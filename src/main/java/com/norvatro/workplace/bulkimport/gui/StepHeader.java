/*
 * Shows a step header as a row: a numbered step icon, an 8-pixel strut, and a title label in
 * 14-point plain blue text. The icon is chosen from the step number and the enabled flag.
 * setEnabled swaps the icon image, and setTitle changes only the label text.
 */
package com.norvatro.workplace.bulkimport.gui;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.components.styled.label.DefaultLabel;

import nextapp.echo.app.Extent;
import nextapp.echo.app.Font;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Row;

public class StepHeader extends Row {

	private final int step;

	private DefaultLabel stepLabel;
	private ImageIcon stepIcon;

	public StepHeader(String stepTitle, int step) {
		this.step = step;

		// Always starts with the enabled image; the disabled image appears only after
		// setEnabled(false).
		ImageReference stepImage = getStepImage(true);

		this.stepLabel = new DefaultLabel(stepTitle);

		Font stepLabelFont = new Font(FontHelper.DEFAULT_FONT.getTypeface(), Font.PLAIN, new Extent(14));
		stepLabel.setFont(stepLabelFont);
		stepLabel.setForeground(ColorHelper.MEDIUMBLUE);
		stepIcon = new ImageIcon(stepImage);
		add(stepIcon);
		add(new Strut(8, 1));
		add(stepLabel);
	}

	@Override
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
		stepIcon.setImage(getStepImage(newValue));
	}

	private CustomResourceImageReference getStepImage(boolean enabled) {
		String suffix;
		if (enabled) {
			suffix = "";
		} else {
			// For step 3 this yields "/images/step_3_disabled.png"; when enabled it yields
			// "/images/step_3.png".
			suffix = "_disabled";
		}
		// The resource loader is looked up from the OSGi service registry on every call, so each
		// toggle builds a fresh image reference.
		return new CustomResourceImageReference(OsgiServiceLocator
				.getService(ResourceLoader.class), "/images/step_" + step + suffix + ".png");
	}

	public void setTitle(String title) {
		stepLabel.setText(title);
	}

}
