package com.norvatro.util.browser;

import com.norvatro.assistant.config.browser.Browser;

import java.io.IOException;
import java.net.URL;

/**
 * A wrapper for exec() based Browsers
 * 
 */
public abstract class ExecBasedBrowser implements Browser
{
    @Override
    public void openURL(URL url) throws IOException
    {
        // The URL is wrapped in double quotes after the command, which is why getOpenCommand must
        // end with a space.
        String command = getOpenCommand() + "\"" + url.toExternalForm() + "\"";
        // Runtime.exec(String) splits the whole string on whitespace and starts the process
        // without waiting for it.
        Runtime.getRuntime().exec(command);
    }

    /**
     * NOTE: The command returned should end with a space since this command will be followed by the quoted URL.
     * (ie: return "myCommand arg1 arg2 " NOT return "myCommand arg1 arg2").
     * 
     * @return A String command to the "Exec()" method
     */
    protected abstract String getOpenCommand();

}
