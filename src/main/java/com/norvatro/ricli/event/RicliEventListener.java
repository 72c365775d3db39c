/*
 * Callback interface that receives each event through one method.
 */
package com.norvatro.ricli.event;

public interface RicliEventListener {

	void eventPerformed(RicliEvent e);

}
