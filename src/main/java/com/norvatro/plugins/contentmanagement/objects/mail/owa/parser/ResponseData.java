package com.norvatro.plugins.contentmanagement.objects.mail.owa.parser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class that represents a single response from OWA.
 */
public class ResponseData {
    private String href = "";
    private String status = "";
    /**
     * tags and data are parallel lists: index i of one pairs with index i of the other. addData
     * keeps them in step, and duplicate tags are allowed.
     */
    private ArrayList tags = new ArrayList();
    private ArrayList data = new ArrayList();

    /**
     * Create a new ResponseData object.
     */
    public ResponseData() {
    }

    /**
     * Get the href for this response object.
     *
     * @return Returns the href.
     */
    public String getHref() {
        return href;
    }

    /**
     * Set the href.
     *
     * @param href The href to set.
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Get the status.
     *
     * @return Returns the status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status The status to set.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Add a piece of information to this response object.
     *
     * @param tag The tag (or property) that we are adding.
     * @param value The value for the property.
     */
    public void addData(String tag, String value) {
        tags.add(tag);
        data.add(value);
    }

    /**
     * Get the ArrayList of tags.
     *
     * @return an ArrayList of String tags.
     */
    public ArrayList getTags() {
        // The live list is returned, so changes made by a caller alter this object.
        return tags;
    }

    /**
     * Get the ArrayList of data for the tags.
     *
     * @return an ArrayList of String data.
     */
    public ArrayList getData() {
        return data;
    }

    /**
     * Get the value of a given tag. If the tag can not be found an empty string
     * is returned.
     *
     * @param tag the tag for which data needs to be returned.
     * @return the data for the tag or an empty string.
     */
    public String getData(String tag) {
        String result = null;
        String temp = "";
        int i = 0;
        int location = -1;
        Iterator itr = tags.iterator();

        // The scan never stops early, so with duplicate tags the value of the last match is
        // returned.
        while (itr.hasNext()) {
            temp = (String) itr.next();

            if (temp.equals(tag)) {
                location = i;
            }

            i++;
        }

        if (location >= 0) {
            result = (String) data.get(location);
        }

        // A missing tag and a stored null value both come back as "".
        if (result == null) {
            result = "";
        }

        return result;
    }

    /**
     * We override the toString method to return a textual representation of
     * this object.
     *
     * @return String representing this object.
     */
    public String toString() {
        String result = "";
        result += "========= Response item: =========\n";
        result += ("Href: " + href + "\n");
        result += ("Status: " + status + "\n");

        Iterator tagItr = tags.iterator();
        Iterator dataItr = data.iterator();

        // Stops at the shorter list if the two ever differ in length.
        while (tagItr.hasNext() && dataItr.hasNext()) {
            result += ("Tag: " + (String) tagItr.next() + " ---> " +
                    (String) dataItr.next() + "\n");
        }

        result += ("================================== \n\n");

        return result;
    }
}
