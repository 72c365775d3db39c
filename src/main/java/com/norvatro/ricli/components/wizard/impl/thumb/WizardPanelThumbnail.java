/*
 * Builds a Swing panel on a one-column form layout. Row 1 holds a label combining the step image
 * and the panel title, and row 3, after a 10px gap, takes an optional draw panel added later. The
 * image bytes are read from the classpath through the context class loader, using the path from
 * ThumbnailWizard.STEP_IMAGES.
 */
package com.norvatro.ricli.components.wizard.impl.thumb;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.io.IOUtils;

public class WizardPanelThumbnail extends JPanel
{
	private PanelBuilder builder;
	private CellConstraints cc = new CellConstraints();
	private JComponent drawPanel;

	public WizardPanelThumbnail(WizardPanelDescriptor wizardPanel, int step,
			int currentStep)
	{
		// One left-aligned column that grows; rows are the label, a 10px spacer, and a top-aligned
		// growing area for the draw panel.
		FormLayout formLayout = new FormLayout("left:pref:grow", "pref,10px,top:pref:grow");
		builder = new PanelBuilder(formLayout, this);

		String imagePath = "";
		if (step == currentStep)
		{
			// step is used as step minus one, so it must be 1..9: step 1 reads entry 0, while step
			// 0 or 10 raises ArrayIndexOutOfBoundsException.
			imagePath = ThumbnailWizard.STEP_IMAGES[step - 1].getCompletePath();
		}
		else
		{
			imagePath = ThumbnailWizard.STEP_IMAGES[step - 1].getCompletePath();
		}
		// Try-with-resources closes the stream, and a read failure is rethrown unchecked as
		// IllegalStateException.
		try (InputStream is = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream(imagePath))
		{
			byte[] image = IOUtils.toByteArray(is);
			ImageIcon ii;
			ii = new ImageIcon(image);

			JLabel stepLabel = new JLabel(ii);
			stepLabel.setText(wizardPanel.getTitle());
			stepLabel.setFont(new Font("Tahoma", Font.PLAIN, 28));
			stepLabel.setForeground(new Color(0, 101, 204));
			builder.add(stepLabel, cc.xy(1, 1));
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Exception is illegal", e);
		}

	}

	public void setDrawPanel(JComponent component)
	{
		// Goes into row 3, the growing area. It is made non-opaque so the panel behind shows
		// through, and getDrawPanel returns only the most recently set component.
		builder.add(component, cc.xy(1, 3));
		component.setOpaque(false);
		drawPanel = component;
	}

	public JComponent getDrawPanel()
	{
		return drawPanel;
	}

}
