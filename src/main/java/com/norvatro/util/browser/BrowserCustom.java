/*
 * A browser run from a user-supplied command line, which also serves as its key.
 */
package com.norvatro.util.browser;

public class BrowserCustom extends ExecBasedBrowser
{

    public static final String NAME        = "Custom Browser";

    private String             command;

    public BrowserCustom(String command)
    {
        this.command = command;
    }

    @Override
    public String getKey()
    {
        return command;
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    protected String getOpenCommand()
    {
        // The trailing space keeps the command apart from the quoted URL that the exec-based
        // parent appends.
        return command + " ";
    }

}
