package com.norvatro.assistant.ui.main;

/**
 * Signals that the activation of an item has been interrupted.
 */
public class ActivateVetoException extends Exception {
}
