/*
 * Compass GPS exception thrown by the device's create, update and delete callbacks, carrying a
 * message and an optional cause.
 */
package com.norvatro.kernel.search.gps;

import org.compass.gps.CompassGpsException;

public class SpiderGpsDeviceException
    extends CompassGpsException
{
    public SpiderGpsDeviceException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public SpiderGpsDeviceException(String message)
    {
        super(message);
    }
}
