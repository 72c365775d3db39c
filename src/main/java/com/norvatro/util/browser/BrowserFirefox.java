/*
 * Base for Firefox browsers whose launch command comes from a platform subclass. Every instance
 * shares one key, so any two compare equal and hash alike whatever their commands.
 */
package com.norvatro.util.browser;

public abstract class BrowserFirefox extends ExecBasedBrowser
{

    private final String openCommand;

    /**
     * The command must end with a space, because the quoted URL is appended to it directly.
     */
    public BrowserFirefox(String openCommand)
    {
        this.openCommand = openCommand;
    }

    @Override
    public String getName()
    {
        return "Mozilla Firefox";
    }

    @Override
    public String getKey()
    {
        return "Firefox";
    }

    @Override
    public int hashCode()
    {
        return getKey().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof BrowserFirefox
                && ((BrowserFirefox) obj).getKey().equals(getKey());
    }

    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    protected String getOpenCommand()
    {
        return openCommand;
    }
}
