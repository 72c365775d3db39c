package com.norvatro.assistant;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.util.progress.CustomizedMetalProgressBarUI;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.Colors;
import com.norvatro.swing.SwingUtil;
import com.norvatro.swing.border.RoundedBorder;
import com.norvatro.util.gui.TransparentBackground;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

public class SplashScreen {
	
	private JFrame frame;
	private JProgressBar progressBar;
	/**
	 * Set by getInstance(args) and cleared by hide; while it is null, getInstance() with no
	 * arguments throws IllegalStateException.
	 */
	private static SplashScreen instance;
	private IMessages messages = 
		ApplicationContext.getMessages("splash");
	/**
	 * Kept across calls: setProgress(int) reuses the last message, and passing null to the
	 * two-argument form goes back to a plain percentage.
	 */
	private String progressMessage;
	
	/**
	 * The arguments are used only when the instance is created; later calls ignore them.
	 */
	public static SplashScreen getInstance(final CmdArguments args) {
		if  (instance == null) {
			SwingUtil.invokeAndWaitSilent(new Runnable() {

				public void run() {
					instance = new SplashScreen(args);					
				}

			});
		}
		return instance;
	}
		
	public static SplashScreen getInstance() {
		if  (instance == null) {
			throw new IllegalStateException("No arguments available");
		}
		return instance;
	}
	
	public void setAlwaysOnTop(boolean top) {
		frame.setAlwaysOnTop(top);
	}
	
	public static boolean isActive() {
		return instance != null;
	}
		
	private SplashScreen(CmdArguments args) {
		// The panel and the frame share this size. Every child gets absolute bounds because the
		// panel has no layout manager.
		Dimension panelSize = new Dimension(344, 250);
		JPanel panel = new BackgroundPanel(
				panelSize,
				Toolkit.getDefaultToolkit().getImage(getClass().getResource("splash.png")));
				
		panel.setLayout(null);
		frame = new JFrame("Starting Workplace Assistant...");				
		frame.setIconImage(AssistantImages.AssistantImage.APPLICATION_ICON.getImage());
		frame.setUndecorated(true);
		// Closing this window exits the whole program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		TransparentBackground tb = new TransparentBackground(frame);
		tb.setLayout(new BorderLayout());
		tb.add(panel);
				
		frame.setSize(panelSize);
		frame.setContentPane(tb);
		Dimension screenSize = frame.getGraphicsConfiguration()
				.getBounds().getSize();
		// Centres the window on the frame's screen: a 1920x1080 screen gives x = (1920 - 344) / 2
		// = 788 and y = (1080 - 250) / 2 = 415.
		frame.setLocation((screenSize.width - panelSize.width) / 2,
				(screenSize.height - panelSize.height) / 2);
				
		JLabel versionLabel = new JLabel(messages.getString("version", new Object[] {args.getInstallationVersion().getVersionString()}));
		versionLabel.setFont(new Font("tahoma", Font.PLAIN, 11));
		versionLabel.setForeground(new Color(13209));
		versionLabel.setBounds(160, 127, 135, 30);
		versionLabel.setHorizontalAlignment(JLabel.LEFT);
		versionLabel.setVerticalAlignment(JLabel.CENTER);
		panel.add(versionLabel);
				
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		JLabel copyrightLabel = new JLabel(messages.getString("copyright", new Object[] {year, args.getVendor()}));
		copyrightLabel.setFont(new Font("tahoma", Font.PLAIN, 10));
		copyrightLabel.setForeground(new Color(2846394));
		// The label sits 39 pixels above the bottom edge, at y = 250 - 39 = 211, and spans the
		// frame's full width.
		copyrightLabel.setBounds(0, frame.getHeight()-39, frame.getWidth(), 30);
		copyrightLabel.setHorizontalAlignment(JLabel.CENTER);
		copyrightLabel.setVerticalAlignment(JLabel.CENTER);
		panel.add(copyrightLabel);		
		
		// The progress bar.		
		progressBar = new JProgressBar(0, 100);
		progressBar.setOpaque(false);
		progressBar.setStringPainted(true);		
		// Change the font.
		Font newFont = progressBar.getFont().deriveFont(Font.PLAIN, 9F);
		progressBar.setFont(newFont);
		
		// Add a rounded border.
		progressBar.setBorderPainted(true);		
		progressBar.setBorder(new RoundedBorder(
				Colors.WIZARD_BORDER, 1, 10));
		progressBar.setUI(new CustomizedMetalProgressBarUI());
		progressBar.setForeground(Colors.SPLASH_PROGRESS_BAR);
		
		progressBar.setBounds(145, 165, 162, 18);
		// White at alpha 96 of 255, so the background partly shows through the line border.
		Color borderWhite = new Color(255, 255, 255, 96);		
		Border border = BorderFactory.createLineBorder(borderWhite);
		progressBar.setBorder(border);
		panel.add(progressBar);
	}
	
	/**
	 * Touches Swing components directly, so it must run on the event dispatch thread; the EDTSafe
	 * variants wrap it in a Runnable for SwingUtil.invokeAndWaitSilent.
	 */
	public void setProgress(int progress) {
		progressBar.setValue(progress);
		updateString();
    }
	
	public void setProgress(String message, int progress) {
		progressMessage = message;		
		progressBar.setValue(progress);
		updateString();
    }
	
	private void updateString() {
		if  (progressMessage != null) {
			// Example: message "Loading" at value 40 gives "Loading (40%)"; with no message the
			// text is just "40%".
			progressBar.setString(progressMessage + " (" + progressBar.getValue() + "%)");
		} else {
			progressBar.setString(progressBar.getValue() + "%");
		}
	}
	
	public void setProgressEDTSafe(final int progress) {
		SwingUtil.invokeAndWaitSilent(new Runnable() {

			public void run() {
				setProgress(progress);
			}
			
		});
	}
	
	public void setProgressEDTSafe(final String message, final int progress) {
		SwingUtil.invokeAndWaitSilent(new Runnable() {

			public void run() {
				setProgress(message, progress);
			}
			
		});
	}
    
    public void show() {    	
        frame.setVisible(true);
    }

	/**
	 * After this, getInstance() throws until getInstance(args) builds a new frame.
	 */
	public void hide() {
		frame.setVisible(false);
		frame.dispose();
		instance = null;
	}
	
	/**
	 * Not opaque, so the TransparentBackground behind it shows wherever the image is transparent.
	 * The image is drawn scaled to the given size from the top-left corner.
	 */
	private static class BackgroundPanel extends JPanel {
		private Dimension size;
		private Image image;
		
		private BackgroundPanel(Dimension size, Image image) {
			ImageIcon icon = new ImageIcon(image);
			this.size = size;
			this.image = image;
			setOpaque(false);
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.drawImage(image, 0, 0, size.width, size.height, this);
		}
		
	}

}
