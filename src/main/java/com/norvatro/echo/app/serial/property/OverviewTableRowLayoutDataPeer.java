/*
 * Serializes OverviewTableRowLayoutData into a layout-data element that holds its column span and
 * insets, each added as a named child property through SerialUtil.
 */
package com.norvatro.echo.app.serial.property;

import com.norvatro.echo.app.layout.OverviewTableRowLayoutData;

import nextapp.echo.app.serial.SerialException;
import nextapp.echo.app.serial.SerialUtil;
import nextapp.echo.app.serial.property.LayoutDataPeer;
import nextapp.echo.app.util.Context;

import org.w3c.dom.Element;

public class OverviewTableRowLayoutDataPeer extends LayoutDataPeer {

    @Override
    public void toXml(Context context, Class objectClass, Element propertyElement, Object propertyValue)
            throws SerialException {

        OverviewTableRowLayoutData layoutData = (OverviewTableRowLayoutData) propertyValue;

        propertyElement.setAttribute("t", "LayoutData");
        // columnSpan is autoboxed to an Integer here; insets may still be null when they were
        // never set, and they are passed on as is.
        SerialUtil.toXml(context, OverviewTableRowLayoutData.class, propertyElement, "columnSpan",
                layoutData.getColumnSpan());
        SerialUtil.toXml(context, OverviewTableRowLayoutData.class, propertyElement, "insets", layoutData.getInsets());
    }
}
