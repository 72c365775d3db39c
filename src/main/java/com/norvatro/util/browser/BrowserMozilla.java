/*
 * Base for Mozilla browsers. Subclasses supply the launch command, while the name, key, equality
 * and hash are fixed here.
 */
package com.norvatro.util.browser;

public abstract class BrowserMozilla extends ExecBasedBrowser
{

    public static final String KEY  = "Mozilla";
    public static final String NAME = "Mozilla";

    public BrowserMozilla()
    {
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public String getKey()
    {
        return KEY;
    }

    @Override
    public int hashCode()
    {
        return KEY.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // This is a reference comparison, which holds because getKey returns the KEY constant
        // itself unless a subclass overrides it.
        return obj instanceof BrowserMozilla
                && ((BrowserMozilla) obj).getKey() == KEY;
    }

    @Override
    public String toString()
    {
        return getName();
    }

}
