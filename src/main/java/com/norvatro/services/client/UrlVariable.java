package com.norvatro.services.client;

/**
 * A name and value pair that UrlConstructor writes into a URL as it is.
 */
public class UrlVariable
{
    private final String name;

    private final String value;

    public UrlVariable(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
