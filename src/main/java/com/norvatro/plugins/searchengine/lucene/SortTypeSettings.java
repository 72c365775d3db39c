/*
 * Maps known sort field names to fixed Lucene sort types.
 */
package com.norvatro.plugins.searchengine.lucene;

import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.search.SortField;

public class SortTypeSettings {


    private static Map<String, Integer> settings = new HashMap<String, Integer>();

    static{
        settings.put("name", SortField.STRING);
        settings.put("object_name", SortField.STRING);
        settings.put("title", SortField.STRING);
        settings.put("date_modified", SortField.STRING);
        settings.put("version", SortField.FLOAT);
        settings.put("size", SortField.LONG);
    }


    /**
     * Unknown or null names return SortField.AUTO; the map is filled once when the class loads.
     */
    public static int getSortType(String field){

        Integer type = settings.get(field);

        return  type == null ? SortField.AUTO : type;
    }

}
