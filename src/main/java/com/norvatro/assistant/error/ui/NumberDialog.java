/*
 * Shows a modal dialog that presents a single number with support contact details, built from
 * three stacked panels: a white header with an icon, a body with contact text and the large
 * number, and a footer holding one OK button. The constructor stores the number and the
 * SupportDetails first, because createBody reads both while it assembles the layout. Pressing OK
 * only hides the dialog, which returns control to whoever made it visible.
 */
package com.norvatro.assistant.error.ui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.error.SupportDetails;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.swing.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public class NumberDialog extends JDialog {

	/**
	 * Holds -1 only until the constructor overwrites it with the number passed in, so the body
	 * never shows -1 unless -1 is passed.
	 */
	private long number = -1;
	private final SupportDetails supportDetails;

	public NumberDialog(JDialog parent, long number, SupportDetails supportDetails) {
		super(parent);
		this.number = number;
		this.supportDetails = supportDetails;

		// Modal, so the caller's setVisible(true) blocks until the OK button hides the dialog.
		setModal(true);
		setResizable(false);
		setTitle(ApplicationContext.getMessages().getString("errorreport.SendDialog.title"));
		setSize(500, 280);
		
		// One growing column; the header row takes its preferred height, the body row grows to
		// fill the leftover space, and the footer takes its preferred height.
		FormLayout layout = new FormLayout("f:p:g","p,f:p:g,f:p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.getPanel().setOpaque(false);

		builder.add(createHead(), cc.xy(1,1));
		builder.add(createBody(), cc.xy(1,2));
		// The "r,t" alignment keeps the OK button at its own width in the right corner instead of
		// stretching it across the column.
		builder.add(createFoot(), cc.xy(1,3,"r,t"));
		
		getContentPane().setBackground(new Color(230,230,230));
		getContentPane().add(builder.getPanel());
		SwingUtil.center(this);
	}

	/**
	 * Although it is declared after the constructor, field initializers run before the constructor
	 * body, so this is ready when the panel builders use it.
	 */
	private CellConstraints cc = new CellConstraints();
	

	private JPanel createFoot() {
		FormLayout layout = new FormLayout("p:g","p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(Borders.createEmptyBorder("4px,4px,7px,7px"));
		builder.getPanel().setOpaque(false);

		JButton okButton = new JButton(ApplicationContext.getMessages().getString("errorreport.NumberDialog.foot.button"));
		okButton.addActionListener(okButtonListener);
		builder.add(okButton, cc.xy(1,1));	
		return builder.getPanel();
	}

	private JPanel createBody() {
		// Content sits in rows 1, 3, 5 and 7; rows 2, 4 and 6 are fixed gaps of 8px, 2px and 15px.
		FormLayout layout = new FormLayout("f:p:g","p,8px,p,2px,p,15px,p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.getPanel().setOpaque(false);
		builder.setBorder(Borders.createEmptyBorder("15px,30px,15px,30px"));

		JTextArea informationText = createWrapTextField(ApplicationContext.getMessages().getString("errorreport.NumberDialog.body.information"));
		builder.add(informationText, cc.xy(1,1));

		// The email and site are passed to the message as its first and second format arguments.
		JLabel mailText = new JLabel(ApplicationContext.getMessages().getString("errorreport.NumberDialog.body.email", 
				new Object[]{supportDetails.getEmail(), supportDetails.getSite()}));
		mailText.setFont(new Font("Tahoma", Font.PLAIN, 11));
		builder.add(mailText, cc.xy(1,3));

		JTextArea phoneText = createWrapTextField(ApplicationContext.getMessages().getString("errorreport.NumberDialog.body.phone", 
				new Object[]{supportDetails.getPhone()}));
		builder.add(phoneText, cc.xy(1,5));

		// A zero-width middle column places the grey label and the value side by side with no gap.
		FormLayout numberLayout = new FormLayout("p:g,0px,p:g", "p:g");
		PanelBuilder numberBuilder = new PanelBuilder(numberLayout);
		numberBuilder.getPanel().setOpaque(false);
		
		JTextArea numberArea = createWrapTextField("Number:", new Font("Tahoma", Font.BOLD, 40));
		numberArea.setForeground(new Color(200,200,200));
		numberBuilder.add(numberArea, cc.xy(1,1));
		
		// The long is concatenated into its decimal text, so 1234 shows as "1234".
		JTextArea numberValueArea = createWrapTextField(""+number, new Font("Tahoma", Font.BOLD, 40));
		numberBuilder.add(numberValueArea, cc.xy(3,1));
		
		builder.add(numberBuilder.getPanel(), cc.xy(1,7));
	
		return builder.getPanel();
	}

	private JPanel createHead() {
		FormLayout layout = new FormLayout("f:p:g,4px,p", "p");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setBorder(Borders.createEmptyBorder("4px,20px,4px,4px"));
		builder.getPanel().setBackground(Color.WHITE);

		// Font.BOLD is an int, so this call uses the style overload, which makes an 11pt Tahoma
		// font.
		JTextArea text = createWrapTextField(ApplicationContext.getMessages().getString("errorreport.NumberDialog.head.label"), Font.BOLD);
		builder.add(text, cc.xy(1,1));

		JLabel image = new JLabel(new ImageIcon(AssistantImages.AssistantImage.ERROR_REPORT_ICON.getImage()));
		builder.add(image, cc.xy(3,1));
		
		return builder.getPanel();
	}

	private JTextArea createWrapTextField(String text) {
		return createWrapTextField(text, Font.PLAIN);
	}

	/**
	 * A read-only, non-opaque text area looks like a label but wraps long text at word boundaries
	 * within the width of its cell.
	 */
	private JTextArea createWrapTextField(String text, Font font) {
		JTextArea textField = new JTextArea(text);
		textField.setEditable(false);

		textField.setLineWrap(true);
		textField.setWrapStyleWord(true);
		textField.setOpaque(false);
		textField.setFont(font);

		return textField;
	}

	private JTextArea createWrapTextField(String text, int fontStyle) {
		return createWrapTextField(text, new Font("Tahoma", fontStyle, 11));
	}

	private ActionListener okButtonListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
		}
	};
}
