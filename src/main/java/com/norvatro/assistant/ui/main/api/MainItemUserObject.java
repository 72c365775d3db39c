/*
 * Contract for an item shown in the main window: it is bound to a descriptor, supplies content and
 * action panels and a default button, is told when it closes, receives a modal pane executor, and
 * can request its own activation from registered listeners.
 */
package com.norvatro.assistant.ui.main.api;

import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;

import javax.swing.JButton;
import javax.swing.JPanel;

public interface MainItemUserObject
{
    public void setItemDescriptor(ItemDescriptor itemDescriptor);
    
    public ItemDescriptor getItemDescriptor();

    /**
     * The <code>JPanel</code> which represents the content panel of
     * the item.
     *
     * @return
     */
    public JPanel getContentPanel();
    
    public JPanel getActionPanel();
    
    public JButton getDefaultButton();
    
    public void onClose();

    public void setModalPanelExecutor(ModalPanelExecutor executor);
    
    public void requestActivation();

    public void addRequestActivationListener(ItemRequestActivationListener listener);
    
    public void removeRequestActivationListener(ItemRequestActivationListener listener);
}
