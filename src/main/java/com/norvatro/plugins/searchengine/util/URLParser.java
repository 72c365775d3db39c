package com.norvatro.plugins.searchengine.util;

import java.net.URL;
import java.util.Arrays;

public class URLParser {

    /**
     * Converts a given URL to a String of important variables.
     * The host name and anything after # are not included. The remaining path and
     * query parts are split on / and &amp;, sorted, and processed by {@link URLToken}.
     */
    public static String getQueryVarsFromURL(URL url) {

		String urlString = url.toExternalForm();

		// first we strip off everything after and incl. #
		int index1 = urlString.indexOf("#");
		if (index1 != -1) {
			// The fragment is removed first, so a "#" can never appear in a token.
			urlString = urlString.substring(0, urlString.indexOf("#"));
		}

        String host = url.getHost();


        // remove everything up to the host name, and the host name itself
        urlString = urlString.substring(urlString.indexOf(host)+host.length());

        // "?" is not a delimiter, so the first query variable stays joined to the last path
        // segment. For example, "/a/b?x=1&ml=2" gives ["", "a", "b?x=1", "ml=2"], and the result
        // is "a b?x1 ml2".
        String[] tokens = urlString.split("/|&");

        // sort the array alphabetically.
        Arrays.sort(tokens);

        // remove unimportant tokens
        StringBuffer buff = new StringBuffer();
        for (int i=0; i < tokens.length; i++) {
            String token = URLToken.processToken(tokens[i]);
              buff.append(token+" ");
        }

        // Empty and removed tokens leave repeated spaces, and this collapses them to one.
        return buff.toString().trim().replaceAll("\\s{2,}", " ");
    }


    /**
     * Returns the value for a variable in a URL.
     *
     */
    public static String getVariableFromURL(URL url, String variable) {
    	String vars = " " + URLParser.getQueryVarsFromURL(url).replace('?', ' ');
    	String value = "";
        // The leading space keeps the match at a token start, and "?" is treated as a token start.
        // Because "=" was removed, the value directly follows the name. A token that merely starts
        // with the name also matches.
        int index1 = vars.indexOf(" " + variable);
        if (index1 != -1) {
        	int index2 = vars.indexOf(" ", index1+1);
        	if (index2 == -1) {
        		index2 = vars.length();
        	}
        	// For " a b x1 ml2" and "ml": index1=7 and index2=11, so substring(10, 11) gives "2". An
        	// absent variable returns "".
        	value = vars.substring(index1+variable.length()+1, index2);
        }
        return value;
    }

    /**
     * Get the language id from the ml variable of the URL.
     * @return Returns the language id, or 0 if it is missing or not a number.
     */
    public static int getLanguageIdFromURL(URL url) {
        // An absent variable gives "", which fails to parse and so yields 0.
        String ml = getVariableFromURL(url, "ml");
        int id;
        try {
            id = Integer.parseInt(ml);
        } catch (NumberFormatException e) {
            id = 0;
        }
        return id;
    }



    
    /**
     * This method returns the page id that is part of the URL.
     * If no id is specified, the method returns <code>0</code>.
     *
     * @param pageUrl The URL to parse.
     * @return The page id or <code>0</code> if no page id was specified.
     */
    public static int getPageIdFromURL ( URL pageUrl )
    {
        String url    = pageUrl.toExternalForm();
        int spId        = -1;
        int index1        = -1;
        int index2        = 0;
        String id        = null;

                // Search for the spXXXXX string
                	while ( spId == -1 ) {
                    // Each "/sp" occurrence is tried in turn, and a non-numeric one, such as
                    // "/spring", leaves spId at -1 so the search goes on after it. For example,
                    // ".../sp42/x" gives 42.
                    index1 = url.indexOf ("/sp", index2);
                        if ( index1 != -1 ) {

                                index2 = url.indexOf ("/", index1 + 1);
                                if ( index2 == -1 ) {
                                        index2 = url.length();
                                }
                                id = url.substring ( index1 + 3, index2);

                                // parse the page id
                                    try	{
                                            spId = Integer.parseInt (id);
                                    }
                                    catch ( NumberFormatException e )
                                    {
                                    	// it was not a valid number
                                    }
                            } 
                            else {
                            	// Returns 0 only when no parsable "/sp" segment remains.
                            	spId = 0;
                            }
                    }

        return spId;
    }

}
