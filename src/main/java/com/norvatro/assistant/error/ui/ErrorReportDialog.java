/*
 * Modal dialog that asks the user to send a support report or save it to a file, collecting a
 * name, an e-mail address and a description. The send and save buttons each start a new thread, so
 * packaging and upload run off the event thread. From that thread, report uses invokeAndWait and
 * invokeLater to create, update and hide a progress dialog and to show results. doSaveReport first
 * asks for a target file on the event thread and then calls report with a FileReporter.
 * doSendReport calls report with a SupportReporter for the support URL. An identifier above -1
 * opens a NumberDialog, and a remote failure offers retry, save or cancel.
 */
package com.norvatro.assistant.error.ui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.error.ExtraInformation;
import com.norvatro.assistant.error.ReportDescriptor;
import com.norvatro.assistant.error.SupportDetails;
import com.norvatro.assistant.error.packager.SupportReportPackager;
import com.norvatro.assistant.error.reporters.FileReporter;
import com.norvatro.assistant.error.reporters.RemoteReportingFailed;
import com.norvatro.assistant.error.reporters.Reporter;
import com.norvatro.assistant.error.reporters.SupportReporter;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.DialogHelperImpl;
import com.norvatro.assistant.ui.util.dialog.JFileChooserHelper;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.LabelTextArea;
import com.norvatro.swing.SwingUtil;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXHyperlink;

public class ErrorReportDialog extends JDialog {

	private static final Logger logger = Logger
			.getLogger(ErrorReportDialog.class);

	// LAYOUT STUFF
	private CellConstraints cc = new CellConstraints();
	private IMessages messages;
	
	private JTextField name;
	
	private JTextField email;
	
	private JTextArea description;



	/**
	 * Returns without sending when no support URL is configured. createFoot also disables the
	 * button in that case.
	 */
	private ActionListener sendButtonListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if(supportDetails.getUrl() == null ) {
				return;
			}
			// The work runs on a new thread because report calls invokeAndWait, which throws an
			// Error when called from the event thread, and because packaging and upload would
			// otherwise freeze the UI.
			new Thread() { @Override public void run() { doSendReport();} }.start();
		}
	};

	private ActionListener saveButtonListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			new Thread() { @Override public void run() { doSaveReport();} }.start();
		}
	};

	private ActionListener cancelButtonListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			closeErrorReport();
		}
	};

	/**
	 * Closing the window from its title bar behaves the same as the cancel button.
	 */
	private WindowListener windowListener = new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent e) {
			closeErrorReport();
		}
	};


	private ReportDescriptor descriptor;

	private SupportDetails supportDetails;


	/**
	 * Two constructors exist so the owner can be either a dialog or a frame; both only delegate to
	 * init.
	 */
	public ErrorReportDialog(JDialog parent,SupportDetails supportDetails,ReportDescriptor descriptor) {
		super(parent);
		init(supportDetails,descriptor);
	}
	
	public ErrorReportDialog(JFrame parent,SupportDetails supportDetails, ReportDescriptor descriptor) {
		super(parent);
		init(supportDetails,descriptor);
	}

	/**
	 * supportDetails and messages must be assigned before the create methods run, since createFoot
	 * reads the URL and every panel reads localized strings.
	 */
	private void init(SupportDetails supportDetails, ReportDescriptor descriptor) {
		this.supportDetails = supportDetails;
        this.descriptor = descriptor;

        messages = ApplicationContext.getMessages();
        setResizable(true);
		setModal(true);
		setTitle(messages.getString("errorreport.SendDialog.title"));
		FormLayout layout = new FormLayout("f:500px:g",
				"f:p:g,f:p:g,f:p:g,f:p:g");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.getPanel().setOpaque(false);
		builder.add(createHead(), cc.xy(1, 1));
		builder.add(createBody(), cc.xy(1, 2));
		builder.add(createExtraInformation(), cc.xy(1, 3));
		builder.add(createFoot(), cc.xy(1, 4, "r,t"));

		getContentPane().setBackground(new java.awt.Color(230, 230, 230));
		getContentPane().add(builder.getPanel());
		addWindowListener(windowListener);
		pack();
		SwingUtil.center(this);
	}

	private JPanel createHead() {
		FormLayout layout = new FormLayout("20px,f:p:g,4px,p,4px",
				"4px,p,4px");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBackground(java.awt.Color.WHITE);
		LabelTextArea text = new LabelTextArea(
				messages.getString("errorreport.SendDialog.head.label"));
		text.setFont(text.getFont().deriveFont(Font.BOLD));
		builder.add(text, cc.xy(2, 2));
		JLabel image = new JLabel(new ImageIcon(
				AssistantImages.AssistantImage.ERROR_REPORT_ICON.getImage()));

		builder.add(image, cc.xy(4, 2));
		return builder.getPanel();
	}

	private JPanel createBody() {
		FormLayout layout = new FormLayout("30px,f:p:g,15px",
				"15px,40px,8px,30px,2px,30px,20px,f:p:g");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setOpaque(false);
		builder.add(
				new LabelTextArea(messages
						.getString("errorreport.SendDialog.body.compiledReport")),
						cc.xy(2, 2));

		builder.add(new LabelTextArea(messages
				.getString("errorreport.SendDialog.body.pleaseReport")),
				cc.xy(2, 4));
		builder.add(new LabelTextArea(messages
				.getString("errorreport.SendDialog.body.clickOnButton")),
				cc.xy(2, 6));
		
		
		JXHyperlink contains = new JXHyperlink(new ContainsAction(messages
				.getString("errorreport.SendDialog.body.contains")));

		contains.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		builder.add(contains, cc.xy(2, 8));

		return builder.getPanel();
	}

	
	
	private JPanel createExtraInformation() {
		 // Name and e-mail start blank when no ApplicationContext service or no logged-in user is
		 // available.
		 ApplicationContext applicationContext = ServiceLocator.getService(ApplicationContext.class);
		 String userName = "";
		 String emailString = "";
		 if(applicationContext != null && applicationContext.getUser() != null) {
			 userName = applicationContext.getUser().getDisplayName();
			 emailString = applicationContext.getUser().getEmail();
		 }
		FormLayout layout = new FormLayout("30px,f:p:g,15px,f:250px:g,15px", "15px,30px,4px,t:p,4px,t:p,4px,t:p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.getPanel().setOpaque(false);
		
		builder.add(new LabelTextArea(messages
                .getString("errorreport.SendDialog.extra.info")), cc.xyw(2, 2, 3));
        builder.add(new JLabel(messages.getString("errorreport.SendDialog.extra.name")), cc.xy(2, 4));
        builder.add(name = new JTextField(), cc.xy(4, 4));
        name.setText(userName);
        builder.add(new JLabel(messages.getString("errorreport.SendDialog.extra.email")), cc.xy(2, 6));
        builder.add(email = new JTextField(), cc.xy(4,  6));
        email.setText(emailString);
        
        JScrollPane scrollPane = new JScrollPane();
        builder.add(new JLabel(messages.getString("errorreport.SendDialog.extra.description")), cc.xy(2, 8));
    	scrollPane.setViewportView(description = new JTextArea());
    	builder.add(scrollPane,cc.xy(4, 8));
    	description.setFont(new java.awt.Font("Tahoma", 0, 11));
    	description.setRows(5);
		return builder.getPanel();
	}

	
	
	private JPanel createFoot() {
		FormLayout layout = new FormLayout(
				"7px,p:g,15px,p:g,15px,p:g,4px", "14px,p,7px");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.getPanel().setOpaque(false);

		JButton saveButton = new JButton(
				messages.getString("errorreport.SendDialog.foot.saveButton"
						));
		// The later setDefaultButton call for the send button replaces this one, so Enter triggers
		// Send.
		getRootPane().setDefaultButton(saveButton);
		saveButton.addActionListener(saveButtonListener);
		builder.add(saveButton, cc.xy(2, 2));

		JButton sendButton = new JButton(
				messages.getString("errorreport.SendDialog.foot.sendButton"
						));
		getRootPane().setDefaultButton(sendButton);
		sendButton.addActionListener(sendButtonListener);
		
		// Without a support URL only saving is possible.
		sendButton.setEnabled(supportDetails.getUrl() != null );
		
		builder.add(sendButton, cc.xy(4, 2));

		JButton cancelButton = new JButton(
				messages.getString("errorreport.SendDialog.foot.cancelButton"
						));
		cancelButton.addActionListener(cancelButtonListener);
		builder.add(cancelButton, cc.xy(6, 2));

		return builder.getPanel();
	}

	/**
	 * Opens the DetailPopup and fills it in the background.
	 */
	private class ContainsAction extends AbstractAction {

		public ContainsAction(String name) {
			super(name);
		}

		public void actionPerformed(ActionEvent e) {
			final DetailPopup dp = new DetailPopup(ErrorReportDialog.this,descriptor);
			// The popup is modal, so setVisible(true) blocks until it closes. Queuing it lets this
			// handler return and start the generating thread, which then runs while the popup is
			// showing.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dp.setVisible(true);
				}
			});
			new Thread() {
				@Override
				public void run() {
					dp.generateData();
				}
			}.start();
		}
	}

	/**
	 * Hiding ends the modal wait of whoever showed this dialog; the dialog is not disposed.
	 */
	private void closeErrorReport() {
		setVisible(false);
	}

	/**
	 * Must run on a worker thread. It blocks on the reporter and uses invokeAndWait to reach the
	 * event thread.
	 */
	private void report(final Reporter reporter) {
		final SupportReportPackager packager = new SupportReportPackager();
		// A one-element array lets the anonymous Runnables assign and later read the progress
		// dialog, since captured locals must be effectively final.
		final SupportReportProgressDialog[] progress = new SupportReportProgressDialog[1];

		try {
			// invokeAndWait guarantees the progress dialog exists and is attached to the packager
			// before packaging starts.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					progress[0] = new SupportReportProgressDialog(ErrorReportDialog.this);
					progress[0].attachPackager(packager);
				}
			});
			// The user's inputs are copied into the descriptor before packaging so they are
			// included in the report.
			descriptor.setExtraInformation(new ExtraInformation(name.getText(),email.getText(),description.getText()));
			final long number = reporter.report(packager,descriptor);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progress[0].detachPackager(packager);
					progress[0].setVisible(false);
				}
			});
			// FileReporter always returns -1, so the number dialog appears only when a remote send
			// yields an identifier.
			if(number > -1) {
				SwingUtilities.invokeLater(new Runnable() { public void run() {
					NumberDialog numberDialog = new NumberDialog(ErrorReportDialog.this,number,supportDetails);
					numberDialog.setVisible(true);
				}});
			}
		} catch (final RemoteReportingFailed e) {
			logger.error("Reporting failed.",e);
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				progress[0].detachPackager(packager);
				progress[0].setVisible(false);
				IMessages messages = ApplicationContext.getMessages("errorreport.remotefailed");
				// With three custom options the returned index maps to YES_OPTION 0 (retry),
				// NO_OPTION 1 (save) and CANCEL_OPTION 2. Closing the dialog returns
				// CLOSED_OPTION, -1, which matches none of the branches, so nothing further
				// happens.
				int result = JOptionPane.showOptionDialog(ErrorReportDialog.this,messages.getString("message", e.getRemoteTarget(),supportDetails.getEmail()),
								messages.getString("title" ),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.ERROR_MESSAGE,
								null,
								new String[] {
										messages.getString("retry"),
										messages.getString("save"),
										messages.getString("cancel")
								},
								null);
				if(result == JOptionPane.CANCEL_OPTION) {
					return;
				}
				if(result == JOptionPane.NO_OPTION) {
					// Retry and save start new threads because this code runs on the event thread,
					// and both paths call invokeAndWait.
					new Thread() { @Override public void run() { doSaveReport(); }}.start();;
				}
				if(result == JOptionPane.YES_OPTION) {
					new Thread() { @Override public void run() { doSendReport(); }}.start();;
				}
			}});
		}catch(Exception e) {
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				if(progress[0] != null) {
					progress[0].detachPackager(packager);
					progress[0].setVisible(false);
				}
			}});
			showError( e);
		}
	}


	
	public void doSendReport() {
		report(new SupportReporter(supportDetails.getUrl()));
	}

	public void doSaveReport() {
		// Holds the chooser's result across the invokeAndWait boundary; it stays null when the
		// user cancels.
		final File[] selectedFile = new File[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JFileChooser fileChooser = JFileChooserHelper.getFileChooser();
					// Proposes "SupportReport.zip" under whatever the shared chooser last had
					// selected. With nothing selected, new File(null, name) is just the bare name.
					fileChooser.setSelectedFile(new File(fileChooser.getSelectedFile(),"SupportReport.zip"));
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					int show = fileChooser.showSaveDialog(ErrorReportDialog.this);
					// Returning here leaves selectedFile[0] null, which makes the worker thread
					// return without reporting.
					if(show == JFileChooser.CANCEL_OPTION || show == JFileChooser.ERROR_OPTION) {
						return ;
					}
					selectedFile[0] = fileChooser.getSelectedFile();
				}
			});
			if(selectedFile[0] == null) {
				return;
			}
		}catch(Exception e) {
			showError(e);
			return;
		}
		report(new FileReporter(selectedFile[0]));
	}


	private static void showError(Exception e) {
		new DialogHelperImpl().showError("Error transmitting Support Report","Error transmitting Support Report", e);
	}

}
