/*
 * Builds and shows a modal dialog for a proxy user name and password. The static entry point
 * borrows a frame from the DialogHelper service, shows the dialog on it, and reads the credentials
 * after the modal call returns. The frame is always handed back in a finally block. Only the OK
 * button fills in the credentials, so cancelling or closing the window yields null.
 */
package com.norvatro.assistant.ui.proxy;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.client.proxy.ProxyCredentials;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SpringUtilities;
import com.norvatro.swing.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Modal dialog asking for proxy credentials.
 */
public class LocalAssistantAuthenticatorDialog extends JDialog {

    private JTextField userField;
    private JPasswordField passwordField;
    
    /**
     * Stays null until OK is pressed, and is read by showProxyConfigurator once the dialog has
     * been hidden.
     */
    private ProxyCredentials configInfo;
    
    /** Creates a new instance of the dialog */
    private LocalAssistantAuthenticatorDialog(Frame frame) {
        // The true flag makes the dialog modal, so setVisible(true) in showProxyConfigurator
        // blocks until one of the buttons hides it.
        super(frame, true);
        // The icon and title are set on the owner frame as well as on the dialog.
        frame.setIconImage(AssistantImages.AssistantImage.APPLICATION_ICON.getImage());
        
        ResourceBundle rb = ApplicationContext.getResourceBundle();
        frame.setTitle(rb.getString("proxy.authentication.title"));
        setTitle(rb.getString("proxy.authentication.title"));
        
        initComponents();
        // Centering comes after initComponents because pack() there sets the size that centering
        // relies on.
        SwingUtil.center(this); 
    }
    
    /** Shows this dialog modal, returning the entered credentials or null if cancelled. */
    public static ProxyCredentials showProxyConfigurator() {
        DialogHelper dialogHelper = ServiceLocator.getService(DialogHelper.class);
        Frame frame = dialogHelper.createFrame();
        try {
            LocalAssistantAuthenticatorDialog conf = new LocalAssistantAuthenticatorDialog(frame);
            conf.setVisible(true);
            // Disposing releases the window resources, but the configInfo field can still be read
            // afterwards, so the result is fetched after dispose.
            conf.dispose();
            
            return conf.getProxyCredentials();
            
        } finally {
            // Runs even if building or showing the dialog throws, so the borrowed frame is always
            // given back to the helper.
            dialogHelper.disposeFrame(frame);
        }
    }
    
   private ProxyCredentials getProxyCredentials() {
       return this.configInfo;
   }
    
    private void initComponents() {
        ResourceBundle rb = ApplicationContext.getResourceBundle();
        
        userField = new JTextField(20);
        passwordField = new JPasswordField(20);
        
        JPanel panel = new JPanel(new SpringLayout());
        panel.add(new JLabel(rb.getString("PasswordDialog.lbl_login")));
        panel.add(userField);
        panel.add(new JLabel(rb.getString("PasswordDialog.lbl_password")));
        panel.add(passwordField);
        // Lays the two label and field pairs out as a 2 by 2 grid with 5 pixel offsets and
        // padding.
        SpringUtilities.makeCompactGrid(panel, 2, 2, //rows, cols
                                        5, 5,        //initX, initY
                                        5, 5);       //xPad, yPad
        
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPane.add(Box.createHorizontalGlue());
        JButton okButton = new JButton(rb.getString("general.ok"));
        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Captures both fields only on OK; the password is passed as the char array from
                // the password field.
                configInfo = new ProxyCredentials(userField.getText(), passwordField.getPassword(), true);
                setVisible(false);
            }
        } );
        buttonPane.add(okButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        JButton cancelButton = new JButton(rb.getString("general.btn_cancel"));
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Cancel leaves configInfo untouched, so the caller gets null.
                setVisible(false);
            }
        } );
        buttonPane.add(cancelButton);
        
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttonPane, BorderLayout.PAGE_END);
        
        // Pressing Enter in either field triggers OK.
        getRootPane().setDefaultButton(okButton);
        pack();
    }
    
   
    
}
