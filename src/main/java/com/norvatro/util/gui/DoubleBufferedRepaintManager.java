/*
 * Repaint manager that reports double buffering as enabled in every case.
 */
package com.norvatro.util.gui;

import javax.swing.RepaintManager;

public class DoubleBufferedRepaintManager extends RepaintManager {

    @Override
    public boolean isDoubleBufferingEnabled() {
        return true;
    }

}
