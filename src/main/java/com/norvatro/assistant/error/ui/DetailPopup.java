/*
 * Modal dialog that previews what a support report would contain. The constructor shows only a
 * progress label. ErrorReportDialog runs generateData on a background thread. That method builds a
 * text listing the files found under the descriptor's roots, the error's stack trace, the system
 * properties and a directory metadata table. As it goes, it posts progress steps to the label,
 * then swaps the label for a read-only text area on the Swing event thread. The worker finishes
 * writing the text buffer before queuing the final Runnable, which only reads it.
 */
package com.norvatro.assistant.error.ui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.error.ReportDescriptor;
import com.norvatro.assistant.error.packager.SupportReportHelper;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.swing.SwingUtil;

import java.awt.Font;
import java.awt.ScrollPane;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class DetailPopup extends JDialog {
	
	private final ReportDescriptor descriptor;
	
	private JLabel progresslabel;
	private IMessages messages;


	public DetailPopup(JDialog parent,ReportDescriptor descriptor) {
		super(parent);
		this.descriptor = descriptor;
		
		setResizable(false);

		messages = ApplicationContext.getMessages();

		setTitle(messages.getString("errorreport.SendDialog.title"));
		setSize(600,500);
		setModal(true);
		
		// The numeric argument is the progress step, advanced later through 20, 40, 60 and 80.
		progresslabel = new JLabel(messages.getString("errorreport.SendDialog.generateDetails", 0));
		getContentPane().add(progresslabel);
		
		SwingUtil.center(this);

	}
	
	public void generateData() {
		// Declared final so the Runnable queued at the end can read the finished text.
		final StringBuffer text = new StringBuffer();
		text.append("The following information will be sent:\n\n");
		
		List<File> files = new ArrayList<File>();
		// Results from each root are appended in turn, so a file reachable from two overlapping
		// roots is listed twice.
		for(File file : descriptor.getFiles()) {
			files.addAll(generateFileList(file,descriptor.getFilter()));
		}
		
		if(!files.isEmpty()) {
			text.append("The contents of the following files ("+files.size()+"):\n");
			for(File file : files) {
				text.append("\t"+file.getPath()+"\n");
			}
			text.append("\n");
		}
		// The label is updated through invokeLater because this method runs on a worker thread,
		// and Swing components must be changed on the event thread.
		SwingUtilities.invokeLater(new Runnable() { public void run() { progresslabel.setText(messages.getString("errorreport.SendDialog.generateDetails",20));}});

		// Add the stacktrace of the Report, if available.
		if (descriptor.getThrowable() != null) {
			text.append("The Runtime Error Message:\n");
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			descriptor.getThrowable().printStackTrace(pw);
			text.append(sw.toString());
			text.append("\n");
		}
		SwingUtilities.invokeLater(new Runnable() { public void run() { progresslabel.setText(messages.getString("errorreport.SendDialog.generateDetails",40));}});

		// Write down all system properties.
		text.append("The System Properties (needed for information about the system):\n");
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		try {
			// Properties.store writes a "#System properties" comment and a timestamp line before
			// the key=value pairs. If it fails, the error is only printed and this section stays
			// empty.
			System.getProperties().store(baos, "System properties");
		} catch (IOException e) {
			e.printStackTrace();
		}
		text.append(new String(baos.toByteArray()));
		text.append("\n");
		
		// No newline here, because the metadata table is appended after two newlines when the text
		// area is filled.
		text.append("The following metadata (not the contents of these files).");
		SwingUtilities.invokeLater(new Runnable() { public void run() { progresslabel.setText(messages.getString("errorreport.SendDialog.generateDetails",60));}});
		TextTable tt = SupportReportHelper.writeDirectoryDump(descriptor.getFiles());
		SwingUtilities.invokeLater(new Runnable() { public void run() { progresslabel.setText(messages.getString("errorreport.SendDialog.generateDetails",80));}});
		
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			ScrollPane sp = new ScrollPane();
			// Removes the progress label, so the scroll pane becomes the only content.
			getContentPane().removeAll();
			getContentPane().add(sp);
			PanelBuilder builder = new PanelBuilder(new FormLayout("f:p:g","f:p:g,10px,f:p:g"));
			sp.add(builder.getPanel());
			
			JTextArea textArea = new JTextArea();
			textArea.setEditable(false);
			textArea.setFont(new Font(textArea.getFont().getName(),Font.PLAIN, 12));

			textArea.setText(text.toString()+"\n\n"+ tt.toString());
			builder.add(textArea,new CellConstraints().xy(1,1));
			// Revalidation is needed because the components are replaced after the dialog is
			// already showing.
			getContentPane().invalidate();
			getContentPane().validate();
		}});
		
		
		
		
	}

	/**
	 * Depth-first walk that returns only non-directory entries. Directories are descended but
	 * never listed themselves. The filter is applied at every level, so a directory it rejects is
	 * not entered at all.
	 */
	private List<File> generateFileList(File file,FileFilter filter) {
		List<File> result = new ArrayList<File>();
		File[] subFiles = file.listFiles(filter);
		// listFiles returns null for plain files and unreadable directories
		if(subFiles == null) {
			return result;
		}
		for(File subFile : subFiles) {
			if(subFile.isDirectory()) {
				result.addAll(generateFileList(subFile,filter));
			}else {
				result.add(subFile);
			}
		}
		return result;
	}
}
