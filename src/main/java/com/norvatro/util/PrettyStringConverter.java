package com.norvatro.util;

/**
 * Convert a String holding pretty view (such as forename (nick) name)
 * into a simple form keeping only letters, digits and underscores
 * (forenamenickname)
 *
 */
public class PrettyStringConverter {


    /**
     * Keeps Unicode letters, digits and underscores and drops everything else, so "Ann (Bo) Lee"
     * becomes "AnnBoLee". Empty input gives "".
     */
    public static String toReadable(String str) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0 ; i < str.length() ; i++) {
            char c = str.charAt(i);
            if(Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                switch(c) {
                    case '_':
                        sb.append(c);
                        break;
                }
            }
        }
        return sb.toString();
    }

}
