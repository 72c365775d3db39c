/*
 * Abstract UI delegate type for flipping panels, adding nothing to PanelUI.
 */
package com.norvatro.swing.plaf;

import javax.swing.plaf.PanelUI;

public abstract class FlippingPanelUI extends PanelUI {

}
