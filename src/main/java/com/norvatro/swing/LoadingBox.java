/*
 * A fixed-size panel that shows a box image with an animated wait icon and a bold, localized
 * loading text centered beneath it, and fades in over three seconds each time start is called. The
 * Animator drives the FadingPanel timing callbacks. start and stop run their animator calls
 * directly on the event dispatch thread, and from other threads they pass them to
 * SwingUtil.invokeAndWaitSilent.
 */
package com.norvatro.swing;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.osgi.localization.impl.DefaultMessages;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdesktop.animation.timing.Animator;

public class LoadingBox extends FadingPanel {
	private Animator animator;

	public LoadingBox(Locale locale) {
	super();		

	final Image image = ImageHelper.getImage("waitindicator_box.png");

	setImage(image);

	setSize(new Dimension(245, 114));
	setPreferredSize(new Dimension(245, 114));
	setMaximumSize(new Dimension(245, 114));

	// One centered, growing column; the rows are a 40 pixel gap, the icon, a 15 pixel gap and the
	// text.
	FormLayout formLayout = new FormLayout("c:p:g", "40px,c:p,15px,c:p");

	final CellConstraints cc = new CellConstraints();

	final PanelBuilder pb = new PanelBuilder(formLayout, this);

	final JLabel label = new JLabel(new ImageIcon(ImageHelper.getImage("waitindicator_anim.gif")));

	pb.add(label, cc.xy(1, 2));

	final JLabel loading = new JLabel(new DefaultMessages("swing-components-messages", locale, LoadingBox.class.getClassLoader()).getString("loadingbox.loading"));

	loading.setFont(loading.getFont().deriveFont(Font.BOLD));	
	pb.add(loading, cc.xy(1, 4));

	animator = new Animator(3000, this);		
}

public void start() {
	Runnable starter = new Runnable() {
		public void run() {
			// Cancelling first lets a second start restart the fade from alpha 0 while an earlier
			// fade is still running.
			animator.cancel();
			begin();
			animator.start();
		}
	};

	if(EventQueue.isDispatchThread()) {
		starter.run();
	} else {
		SwingUtil.invokeAndWaitSilent(starter);
	}
}

public void stop() {
	Runnable stopper = new Runnable() {
		public void run() {
			// Stopping leaves alpha where the fade had reached, because FadingPanel.end does
			// nothing.
			animator.stop();
		}
	};

	if(EventQueue.isDispatchThread()) {
		stopper.run();
	} else {
		SwingUtil.invokeAndWaitSilent(stopper);
	}
}
}
