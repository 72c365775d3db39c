/*
 * Modal error dialog showing a message beside an error icon, a stack-trace area that the details
 * button shows or hides, an OK button that hides the dialog and a button that passes the throwable
 * to the ErrorReportingService. Both constructors run init, which builds the stack-trace pane
 * before initComponents lays it out and then collapses the details. The dialog is 475 pixels wide,
 * 175 high when collapsed and 530 when expanded.
 */
package com.norvatro.assistant.ui;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ConstantSize;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.error.ErrorReportingService;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

public class ErrorDialog extends JDialog {

	private String message;
	private JScrollPane exceptionPanel;
	private ActionListener moreListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			switchExceptionMessage();
		}
	};
	/**
	 * The throwable is read at click time, so this field initializer, which runs before init
	 * assigns throwable, still reports the right exception.
	 */
	private Action reportAction = new DefaultAction("errorreport.requestsupport") {
		@Override
		public void actionPerformed(ActionEvent e) {
			ServiceLocator.getService(ErrorReportingService.class).reportError(
					ErrorDialog.this, throwable);
		}
	};
	private JButton moreButton;
	private Throwable throwable;

	public void switchExceptionMessage() {
		showExceptionMessage(!exceptionPanel.isVisible());
	}

	/**
	 * Needs moreButton, which getButtonBar creates, so it may only run after initComponents; each
	 * call resizes, packs and re-centers the dialog.
	 */
	public void showExceptionMessage(boolean show) {
		exceptionPanel.setVisible(show);
		moreButton.setText(ApplicationContext.getMessages().getString(show ? "general.less" : "general.details"));
		setPreferredSize(new Dimension(475, show ? 530 : 175));
		pack();
		SwingUtil.center(this);
	}

	public ErrorDialog(Dialog parentComponent, String title, String message, Throwable t) {
		super(parentComponent);
		init(parentComponent, title, message, t);
	}

	public ErrorDialog(Frame parentComponent, String title, String message, Throwable t) {
		super(parentComponent);
		init(parentComponent, title, message, t);
	}

	/**
	 * The order matters: initComponents adds exceptionPanel, so createExceptionPane must run
	 * before it. t must be non-null, because its stack trace is printed.
	 */
	private void init(Component parentComponent, String title, String message, Throwable t) {
		this.message = message;
		throwable = t;
		setModal(true);
		setTitle(title);
		createExceptionPane(t);
		initComponents();
		showExceptionMessage(false);
	}

	/**
	 * setVisible(true) on a dialog goes through show(), so the dialog is centered each time it is
	 * displayed.
	 */
	public void show() {
		SwingUtil.center(this);
		super.show();
	}

	private void initComponents() {
		CellConstraints cc = new CellConstraints();
		// One growing column; rows are the message, a 7dlu gap, the growing stack-trace area,
		// another gap, and the buttons.
		PanelBuilder builder = new PanelBuilder(new FormLayout("f:p:g(1.0)", "p, 7dlu, f:p:g, 7dlu, p"));
		builder.setBorder(Borders.DIALOG_BORDER);
		builder.add(getMessagePane(), cc.xy(1, 1));
		builder.add(exceptionPanel, cc.xy(1, 3));
		builder.add(getButtonBar(), cc.xy(1, 5, CellConstraints.CENTER, CellConstraints.TOP));
		add(builder.getPanel());
	}

	private Component getMessagePane() {
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(new FormLayout("p,5px,p:g", "p"));
		builder.add(new JLabel(new ImageIcon(AssistantImages.AssistantImage.DIALOG_ERROR.getImage())), cc.xy(1, 1));
		JTextPane textPane = new JTextPane();
		textPane.setOpaque(false);
		textPane.setText(message);
		textPane.setEditable(false);
		textPane.setAlignmentY(0.5f);
		textPane.setPreferredSize(new java.awt.Dimension(400, 80));
		builder.add(textPane, cc.xy(3, 1));
		return builder.getPanel();
	}

	private void createExceptionPane(Throwable throwable) {
		StringWriter sw = new StringWriter();
		// Captures the full printed stack trace, including any causes, as the text of the area.
		throwable.printStackTrace(new PrintWriter(sw));
		JTextArea area = new JTextArea(sw.toString());
		area.setAutoscrolls(true);
		area.setEditable(false);
		area.setFont(area.getFont().deriveFont(12.0f));
		exceptionPanel = new JScrollPane(area);
		Dimension dimension = new Dimension(450, 355);
		exceptionPanel.setSize(dimension);
		exceptionPanel.setPreferredSize(dimension);
	}

	private Component getButtonBar() {
		ButtonBarBuilder builder = new ButtonBarBuilder();
		builder.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		JButton okButton = new JButton(ApplicationContext.getMessages().getString("general.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK only hides the dialog, which ends the modal wait in the caller without
				// disposing the window.
				setVisible(false);
			}
		});
		builder.addGridded(okButton);
		moreButton = new JButton();
		moreButton.addActionListener(moreListener);
		builder.addGridded(moreButton);
		// A 30-dialog-unit gap separates the report button from OK and details.
		builder.addStrut(new ConstantSize(30, ConstantSize.DIALOG_UNITS_X));
		JButton reportButton = new JButton(reportAction);
		builder.addGridded(reportButton);
		return builder.getPanel();
	}
}
