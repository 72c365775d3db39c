/*
 * Shows a modal progress dialog while a SupportReportPackager runs, driven through a listener that
 * the packager calls. The listener opens the dialog and starts a thread that slides an information
 * icon horizontally, updates the caption per file or extra item, and sets the bar from the count
 * of finished files. Hiding the information icon, in ready() or detachPackager, is what ends the
 * animation loop.
 */
package com.norvatro.assistant.error.ui;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.error.packager.ReportPackageListener;
import com.norvatro.assistant.error.packager.SupportReportPackager;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.swing.EDTHelper;
import com.norvatro.swing.SwingUtil;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class SupportReportProgressDialog extends JDialog {

	private JProgressBar progressBar;
	private JLabel text;
	private JLabel fromImage;
	private JLabel destImage;
	private JLabel informationImage;

	public SupportReportProgressDialog(JDialog parent) {
		super(parent);
		getContentPane().setBackground(new Color(230,230,230));
		// With no layout manager, every component below needs an explicit location and size or it
		// will not show.
		getContentPane().setLayout(null);
		setResizable(false);
		setTitle(ApplicationContext.getMessages().getString("errorreport.SendDialog.title"));
		setSize(388,200);
		
		setModal(true);
		SwingUtil.center(this);
		
		fromImage = new JLabel(new ImageIcon(AssistantImages.AssistantImage.ERROR_REPORT_FROM.getImage()));
		fromImage.setLocation(20, 40);
		fromImage.setSize(48,48);
		
		getContentPane().add(fromImage);

		destImage = new JLabel(new ImageIcon(AssistantImages.AssistantImage.ERROR_REPORT_ICON.getImage()));
		destImage.setLocation(290, 40);
		destImage.setSize(70,51);
		getContentPane().add(destImage);
		
		informationImage = new JLabel(new ImageIcon(AssistantImages.AssistantImage.ERROR_REPORT_INFORMATION.getImage()));
		informationImage.setSize(32,32);
		// Gets no location here; the animation thread positions it on every step.
		getContentPane().add(informationImage);

		text = new JLabel();
		text.setLocation(20, 135);
		text.setSize(340,20);
		
		getContentPane().add(text);
		
		progressBar = new JProgressBar(0,100);
		progressBar.setSize(340,20);
		progressBar.setLocation(20,110);
		progressBar.setForeground(new Color(43,153,58));
		progressBar.setBackground(new Color(82, 77, 189));
		getContentPane().add(progressBar);
	}

	public void attachPackager(SupportReportPackager packager) {
		packager.addReportListener(reportListener);
	}

	public void detachPackager(SupportReportPackager packager) {
		packager.removeReportListener(reportListener);
		informationImage.setVisible(false);
	}

	/**
	 * Each step moves the icon 2 pixels and sleeps 20 ms; past 250 the offset wraps to 0, and
	 * below 0 it wraps to 250, so the icon moves from x=30 to x=280.
	 */
	private Thread animation = new Thread("Animation") {
		int x=0;
		int y=0;
		int maxX = 250;

		@Override
		public void run() {
			while(informationImage.isVisible()) {
				x += aniDirection*2;
				if(x > maxX) {
					x = 0;
				}
				if(x < 0) {
					x = maxX;
				}
				try{
					// invokeAndWait moves the label on the event thread and blocks this thread
					// until the move is done.
					SwingUtilities.invokeAndWait(new Runnable() { public void run() {
						informationImage.setLocation(30+x, 50+y);
					}});
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * The sign of this value sets the direction; at 1 the icon moves right.
	 */
	private int aniDirection=1;

	/**
	 * Wrapped by EDTHelper.createEDTSafeProxy, so the packager is given the proxy rather than the
	 * inner object.
	 */
	private ReportPackageListener reportListener = EDTHelper.createEDTSafeProxy(ReportPackageListener.class, new ReportPackageListener() {

		public void start() {
			animation.start();
			// setVisible(true) on a modal dialog blocks until it is hidden, so it is queued with
			// invokeLater and start() returns without waiting.
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				setVisible(true);
			}});
		}

		public void ready() {
			// Hiding the icon makes the animation loop's condition false, which ends the thread.
			informationImage.setVisible(false);
			setVisible(false);
		}

		public void startExtraInformation(String name) {
			text.setText("Transfering data: " + name +"...");
		}

		public void endExtraInformation(String name) {
			;
		}

		public void endFile(File file, int filesSend, int totalFiles) {
			// Float division avoids integer truncation: 1 of 3 files gives 33.33, which rounds to
			// 33.
			int percent = Math.round( (float)filesSend / (float)totalFiles*100.0f);
			progressBar.setValue(percent);
		}

		public void startFile(File file, int filesSend, int totalFiles) {
			text.setText("Transfering data: " + file.getName() );
		}

	});
	
}
