/*
 * Serializes CardPaneLayoutData by marking the property element as type LayoutData and then
 * writing the layout's identifier as a child property named id through SerialUtil.
 */
package com.norvatro.echo.app.serial.property;

import com.norvatro.echo.app.layout.CardPaneLayoutData;
import com.norvatro.echo.app.layout.OverviewTableRowLayoutData;

import nextapp.echo.app.serial.SerialException;
import nextapp.echo.app.serial.SerialUtil;
import nextapp.echo.app.serial.property.LayoutDataPeer;
import nextapp.echo.app.util.Context;

import org.w3c.dom.Element;

public class CardPaneLayoutDataPeer extends LayoutDataPeer {

    /**
     * {@inheritDoc}
     */
    @Override
    public void toXml(Context context, Class objectClass, Element propertyElement, Object propertyValue)
            throws SerialException {

        // propertyValue must be a CardPaneLayoutData; any other type throws ClassCastException
        // here, before anything is written.
        CardPaneLayoutData layoutData = (CardPaneLayoutData) propertyValue;

        propertyElement.setAttribute("t", "LayoutData");
        SerialUtil.toXml(context, OverviewTableRowLayoutData.class, propertyElement, "id", layoutData.getIdentifier());
    }
}
