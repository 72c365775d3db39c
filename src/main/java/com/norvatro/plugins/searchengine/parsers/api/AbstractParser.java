/*
 * Base parser whose getTitle returns a protected field that starts empty.
 */
package com.norvatro.plugins.searchengine.parsers.api;

public abstract class AbstractParser implements IParser {

    protected String title = "";

    @Override
    public String getTitle() {
        return title;
    }

}
