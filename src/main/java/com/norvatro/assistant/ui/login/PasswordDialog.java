package com.norvatro.assistant.ui.login;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.app.LoginDetails;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.notification.InputNotification;
import com.norvatro.assistant.ui.notification.NotificationManager;
import com.norvatro.swing.SwingUtil;
import com.norvatro.swing.TransparentJButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

/** dialog for prompting user to enter login and password */

public class PasswordDialog extends InputNotification {

    private LoginDetails loginDetails;

    private JLabel loginNameLabel;
    private JLabel passwordLabel;
    private JTextField loginNameField;
    private JPasswordField passwordField;
    private JButton loginButton;
    private JButton cancelButton;

    // saves password
    private JCheckBox savePasswordField;

    // main  panel
    private PanelBuilder panelBuilder;

    // flag to lock calling thread until the dialog is closed
    private boolean dialogReady;
    
    // The regular border of the login name field, which we swap out between the textbox and the label that's displayed instead.
    private Border border;
    
    /**
     * Shows the password dialog
     */
    public static void showDialog(final String defaultUsername, final LoginDetails loginDetails) {
		// Builds and shows the dialog on the event dispatch thread, then blocks the caller until
		// the dialog is disposed. It must not be called on the event dispatch thread, because
		// waitForClose would block it. The outcome is returned through loginDetails: they are
		// filled on login and cleared on cancel or window close.
		PasswordDialog dialog;
		try {
			dialog = SwingUtil.invokeAndWait(new Callable<PasswordDialog>() {
				public PasswordDialog call() {
					PasswordDialog dialog = new PasswordDialog(defaultUsername, loginDetails);
					NotificationManager.getInstance().displayNotification(dialog, false);

					return dialog;
				}
			});
		} catch (Exception e) {
			// Should never happen
			throw new RuntimeException(e);
		}

		dialog.waitForClose();
    }
    
    
    /**
     * Constructs the dialog
     *
     * @param defaultUserName default user name (can be empty string)
     * @param loginDetails Container for the requested login details
     */

    protected PasswordDialog(String defaultUserName, LoginDetails loginDetails) {

        // defaultUserName must not be null because it is compared with equals. A non-empty name
        // puts the login field into label mode and focuses the password field.
        super(ApplicationContext.getResourceBundle().getString("PasswordDialog.title"),
              AssistantImages.AssistantImage.LOGON.getImage());

        this.loginDetails = loginDetails;
        
        // construct components
        JComponent panel = initComponents();

        initBodyPanel(panel);

        // set default button
        getRootPane().setDefaultButton(loginButton);

        // Set default login name
        loginNameField.setText(defaultUserName);
        // If default login name is set, use it
        useInputLoginNameField(defaultUserName.equals(""));
    }
    
    /**
     * Sets whether the login name text box should be a text box or a label.
     */
    private void useInputLoginNameField(boolean use) {
    	// Label mode makes the field transparent and disabled. An empty border with the same
    	// insets replaces the normal one, so the layout does not shift. pack() resizes the dialog
    	// after the swap.
    	loginNameField.setOpaque(use);
    	loginNameField.setEnabled(use);
    	if (use) {
    		loginNameField.setBorder(border);
    		loginNameField.requestFocusInWindow();
    	} else {
    		Insets insets = border.getBorderInsets(loginNameField);
    		loginNameField.setBorder(BorderFactory.createEmptyBorder(
    				insets.top, insets.left, insets.bottom, insets.right));
    		passwordField.requestFocusInWindow();
    	}
    	pack();
    }

    /** init components using a FormLayout */
    
    private JComponent initComponents() {
        CellConstraints cc = new CellConstraints();

        // Columns are a right-aligned label, a 4px gap and the input. Rows are login, password and
        // the checkbox, with the button row at 7 spanning all three columns.
        FormLayout panelLayout = new FormLayout(
                "r:p:g,4px,p:g",
                "p:g,4px,p:g,4px,p,10px,p:g");
        panelBuilder = new PanelBuilder(panelLayout);
        panelBuilder.setBorder(Borders.createEmptyBorder("4px,5px,4px,2px"));

        ResourceBundle bundle = ApplicationContext.getResourceBundle();

        // add components
        loginNameLabel = new JLabel(bundle.getString("PasswordDialog.lbl_login"));
        panelBuilder.add(loginNameLabel, cc.xy(1, 1));

        // Login name container
        loginNameField = new JTextField(16);
        // Keeps the text black while the field is disabled in label mode, so it reads like a plain
        // label.
        loginNameField.setDisabledTextColor(Color.BLACK);
        loginNameField.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mouseClicked(MouseEvent e) {
        		useInputLoginNameField(true);
        	}
        });
        // The original border must be captured before any call to useInputLoginNameField, which
        // restores it or copies its insets.
        border = loginNameField.getBorder();
        panelBuilder.add(loginNameField, cc.xy(3, 1));

        passwordLabel = new JLabel(bundle.getString("PasswordDialog.lbl_password"));
        panelBuilder.add(passwordLabel, cc.xy(1, 3));

        // Password container
        passwordField = new JPasswordField();
        panelBuilder.add(passwordField, cc.xy(3, 3));

        // Save password selector
        savePasswordField = new JCheckBox(bundle.getString("PasswordDialog.lbl_save_password"));
        // The checkbox starts from the current save-password flag in loginDetails.
        savePasswordField.setSelected(loginDetails.isSavePassword());
        savePasswordField.setOpaque(false);
        panelBuilder.add(savePasswordField, cc.xy(3, 5));

        // login button
        loginButton = new TransparentJButton(bundle.getString("PasswordDialog.btn_login"));
        loginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog(true);
            }
        });

        // cancel button
        cancelButton = new TransparentJButton(bundle.getString("general.btn_cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeDialog(false);
            }
        });

        // panel to contain buttons
        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(false);
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(loginButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPane.add(cancelButton);

        panelBuilder.add(buttonPane, cc.xyw(1, 7, 3));

        return panelBuilder.getPanel();
    }

    /**
     * On cancel the details are cleared, which LoginManager treats as the user aborting the login.
     */
    private void closeDialog(boolean useLogin) {
        if (useLogin) {
        	loginDetails.setUser(loginNameField.getText());
        	loginDetails.setPassword(new String(passwordField.getPassword()));
        	loginDetails.setSavePassword(savePasswordField.isSelected());
        } else {
            loginDetails.clear(); // clear!
        }

        NotificationManager.getInstance().disposeNotification(this);
    }

    @Override
	public synchronized void dispose() {
		super.dispose();

        // we are done with the dialog, so we can exit from the waiting loop
        dialogReady = true;

		notify();
    }

    @Override
	protected void userClose() {
        loginDetails.clear();

        super.userClose();
    }

    @Override
	public void display() {
		// Resets the flag so that waitForClose blocks until the next dispose.
		super.display();

        // activate the dialog
        dialogReady = false;
	}
	
	/** wait for user completion */

    public synchronized void waitForClose() {
        // The loop guards against spurious wakeups. An interrupt ends the wait early, leaving
        // loginDetails as they were.
        while (!dialogReady) {
            try {
                wait();
            } catch (InterruptedException ex) {
                // interrupted. OK. Go out
                break;
            }
        }
    }

}
