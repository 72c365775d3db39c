/*
 * Moves the given point, mutating and returning it, so an info popup sits above it if it fits,
 * else below, shifted right but aligned to the layer's right edge when space runs out.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.view;

import com.norvatro.swing.InfoLayer;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Specific position transformer for file list infoLayer
 */
public class FileListInfoLayer implements InfoLayer.InfoPositionTransformer {

    public Point transform(Point p, JComponent object, JComponent info, JComponent layer) {
	Dimension infoSize = info.getPreferredSize();
	
	int yMarge = 2;
	int xMarge = 10;
	if(p.y - infoSize.height > yMarge) {
	    p.y -= infoSize.height + yMarge;
	} else {
	    p.y += object.getPreferredSize().height + yMarge;
	}
	
	// E.g. layer 300, x 250, width 80: 300-250-80 is below 10, so x becomes 220, flush right.
	if(layer.getWidth() - p.x - infoSize.width > xMarge) {
	  p.x += xMarge;
	} else {
	    p.x = layer.getWidth() - infoSize.width;
	}
	return p;
    }

}
