package com.norvatro.ricli.components.serial.property;

import com.norvatro.ricli.components.WisResourceImageReference;

import nextapp.echo.app.ResourceImageReference;
import nextapp.echo.app.serial.SerialException;
import nextapp.echo.app.serial.property.ResourceImageReferencePeer;
import nextapp.echo.app.util.Context;

import org.w3c.dom.Element;

/**
 * {@link ResourceImageReferencePeer} that loads a {@link WisResourceImageReference} instead of a plain
 * ResourceImageReference.
 */
public class WisResourceImageReferencePeer extends ResourceImageReferencePeer {

	/**
	 * Converts from serialized state to an ResourceImageReference object.
	 * 
	 * @param context
	 *            the relevant <code>Context</code>
	 * @param propertyClass
	 *            the type of object to create; if omitted or
	 *            null, <code>ResourceImageReference.class</code> is assumed
	 * @param propertyElement
	 *            the Element to be parsed
	 */
	@Override
	public Object toProperty(Context context, Class propertyClass, Element propertyElement) throws SerialException {
		// The superclass does the parsing. The cast relies on it returning a
		// ResourceImageReference.
		ResourceImageReference imageRef = (ResourceImageReference) super.toProperty(context, propertyClass, propertyElement);
		// Resource, content type, width and height are all copied, so the replacement reference
		// keeps the parsed size.
		return new WisResourceImageReference(imageRef.getResource(), imageRef.getContentType(), imageRef.getWidth(), imageRef.getHeight());
	}
}
