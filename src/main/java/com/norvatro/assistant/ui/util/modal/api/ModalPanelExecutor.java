package com.norvatro.assistant.ui.util.modal.api;

import java.awt.Component;

/**
 * The <code>ModalPanelExecutor</code> interface describes the mechanism how {@code
 * ModalExecutable}s can notify their surroundings about the execution state.
 * <p>
 * A <code>ModalExecutable</code> is launched by this class
 * or one of it's subclasses.
 *
 */
public interface ModalPanelExecutor {
	
	/**
	 * Variants differ only in presentation: animated, plain modal, modal with a custom
	 * ModalPanelView, or shown without being modal.
	 */
	void showAnimatedModalPane(Component component);
	
	void showModalPane(Component component);

	void showModalPane(Component component, ModalPanelView modalPanelView);
	
	void showNonModalPane(Component component);
	
	/**
	 * Hides the last modal pane which was shown.
	 * 
	 */
	void hide();
	
	
	/**
	 * Gets a boolean value indicating whether there is a modal pane
	 * currently displayed.
	 *
	 * @return <code>true</code> if a modal pane is currently open
	 * and otherwise <code>false</code>
	 */
	boolean isVisible();
}
