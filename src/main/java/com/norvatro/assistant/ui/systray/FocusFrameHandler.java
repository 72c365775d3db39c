/*
 * Keeps a stack of frames that want attention from the tray, each with a message type. The newest
 * frame decides the current message type, and listeners get a "messageType" property event
 * whenever that type changes. Adding and removing frames are synchronized on the frame list, which
 * also guards the type map. Registered on the tray as its action listener, it brings the newest
 * frame to the front when the tray icon is clicked.
 */
package com.norvatro.assistant.ui.systray;

import com.norvatro.assistant.ui.api.DialogHelper;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FocusFrameHandler implements ActionListener {
    /**
     * Ordered oldest first, so the last element is the frame that is shown on a tray click and
     * whose type is current.
     */
    private List<Frame> focusFrames = Collections.synchronizedList(new ArrayList<Frame>());
    /**
     * Only read or written while holding the lock on focusFrames.
     */
    private HashMap<Frame,DialogHelper.MessageType> messageTypes = new HashMap<Frame,DialogHelper.MessageType>();
    private DialogHelper.MessageType currentMessageType = null;
    private PropertyChangeSupport changeSupport;
    
    public FocusFrameHandler(ISysTray sysTray) {
        this.changeSupport = new PropertyChangeSupport(this);
        sysTray.addActionListener(this);
    }
    
    /**
     * The most recently added frame always sets the current type, even if older frames carry a
     * more severe type.
     */
    public void addFocusFrame(Frame focusFrame, DialogHelper.MessageType messageType) {
        synchronized (focusFrames) {
            focusFrames.add(focusFrame);
            messageTypes.put(focusFrame, messageType);
            DialogHelper.MessageType oldType = this.currentMessageType;
            this.currentMessageType = messageType;
            fireMessageTypeChanged(oldType, this.currentMessageType);
        }
    }
    
    public void addFocusFrame(Frame focusFrame) {
        addFocusFrame(focusFrame, DialogHelper.MessageType.INFORMATION);
    }
    
    /**
     * After removal the current type falls back to the type of the newest remaining frame. For
     * example, after adding A as WARNING and B as INFORMATION, removing B makes WARNING current
     * again, and removing A then sets it to null.
     */
    public void removeFocusFrame(Frame focusFrame) {
        synchronized (focusFrames) {
            focusFrames.remove(focusFrame);
            messageTypes.remove(focusFrame);
            int size = focusFrames.size();
            
            DialogHelper.MessageType oldType = this.currentMessageType;
            if (size > 0) {
                this.currentMessageType = messageTypes.get(focusFrames.get(size-1));
            } else {
                this.currentMessageType = null;
            }
            
            fireMessageTypeChanged(oldType, this.currentMessageType);
        }
    }
    
    private void fireMessageTypeChanged(DialogHelper.MessageType oldMsgType, DialogHelper.MessageType msgType) {
        // Skips the event when the type is unchanged, including when it stays null.
        if (oldMsgType == msgType) {
            return;
        }
        
        changeSupport.firePropertyChange("messageType", oldMsgType, msgType);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }
    
    public DialogHelper.MessageType getCurrentMessageType() {
        return this.currentMessageType;
    }

    /** On click on the tray icon, bring the last focus frame to front */
    public void actionPerformed(ActionEvent e) {
        // Locks the list so a frame cannot be removed between the size check and the get.
        synchronized (focusFrames) {
            int size = focusFrames.size(); 
            if (size > 0) {
                // bring only to front
                focusFrames.get(size-1).toFront();
                focusFrames.get(size-1).requestFocus();
            }
        }
    }
}
