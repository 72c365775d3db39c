/*
 * Launches Safari through a command given at construction. Equality and hashing use only the fixed
 * key, so any two instances are equal whatever their commands.
 */
package com.norvatro.util.browser;

public class BrowserSafari extends ExecBasedBrowser
{
    /**
     * Must end with a space, since the quoted URL is appended to it directly.
     */
    private final String openCommand;

    public BrowserSafari(String openCommand)
    {
        this.openCommand = openCommand;
    }

    @Override
    protected String getOpenCommand()
    {
        return openCommand;
    }

    @Override
    public String getKey()
    {
        return "Safari";
    }

    @Override
    public String getName()
    {
        return "Apple Safari";
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(obj == this){
            return true;
        }
        // The instanceof test also rejects null before the cast.
        if(!(obj instanceof BrowserSafari)){
            return false;
        }
        
        BrowserSafari that = (BrowserSafari)obj;
        return this.getKey().equals(that.getKey());
    }

    @Override
    public int hashCode()
    {
        return getKey().hashCode();
    }

}
