/*
 * Serializes TitledCanvasLayoutData by tagging the element with type LayoutData and writing only
 * its position value, under the property name position.
 */
package com.norvatro.echo.app.serial.property;

import com.norvatro.echo.app.layout.TitledCanvasLayoutData;

import nextapp.echo.app.serial.SerialException;
import nextapp.echo.app.serial.SerialUtil;
import nextapp.echo.app.serial.property.LayoutDataPeer;
import nextapp.echo.app.util.Context;

import org.w3c.dom.Element;

public class TitledCanvasLayoutDataPeer extends LayoutDataPeer {

    @Override
    public void toXml(Context context, Class objectClass, Element propertyElement, Object propertyValue)
            throws SerialException {

        // Any value other than TitledCanvasLayoutData fails this cast with ClassCastException.
        TitledCanvasLayoutData layoutData = (TitledCanvasLayoutData) propertyValue;

        propertyElement.setAttribute("t", "LayoutData");
        SerialUtil.toXml(context, TitledCanvasLayoutData.class, propertyElement, "position", layoutData.getPosition());
    }
}
