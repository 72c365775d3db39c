/*
 * Parses and rebuilds portlet URLs for the portlet invoker. The constructor splits the request
 * path into a manager name, a numeric portlet object ID and key=value segments for mode, action
 * flag and window state. It then reads every request parameter carrying the wisPortlet_ prefix and
 * undoes the value encoding. toString works in reverse from the current fields, prefixing names
 * and encoding each value either as a simple string or as a counted array. The encode and decode
 * helpers swap a fixed set of characters for short tokens, so underscores, which separate array
 * elements, never appear inside an encoded element.
 */
package com.norvatro.plugins.contentmanagement.portlets.services.information;

import com.norvatro.plugins.contentmanagement.objects.portlet.PortletObject;
import com.norvatro.plugins.contentmanagement.objects.portlet.PortletObjectFactory;
import com.norvatro.plugins.contentmanagement.portlets.IWisPortletManager;
import com.norvatro.plugins.contentmanagement.portlets.WisPortletHandler;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Category;
import org.apache.pluto.util.StringUtils;

public class UrlController {

    private static Category logger = Category.getInstance(UrlController.class);

    public static final String PORTLET_URL_PART_MODE = "mode";
    public static final String PORTLET_URL_PART_ACTION = "action";
    public static final String PORTLET_URL_PART_STATE = "state";

    /**
     * Marks request parameters meant for the portlet; their values start with one of the two
     * prefixes below to tell a single string from an array.
     */
    public static final String PREFIX = "wisPortlet_";
    public static final String PREFIX_ARRAY = "array_";
    public static final String PREFIX_SIMPLE = "simple_";

    private WindowState windowState;
    private PortletMode portletMode;
    private boolean action;
    private IWisPortletManager portletManager;
    private PortletObject portletObject;
    private Map params = new HashMap();

    public UrlController(HttpServletRequest request) {

        // The path starts with "/", so element 0 is empty: for "/news/42/mode=view", element 1 is
        // "news" and element 2 is "42". A null path info or fewer than three elements throws, and
        // a non-numeric ID throws NumberFormatException.
        String[] pathInfo = request.getPathInfo().split("/");

        portletManager = WisPortletHandler.getInstance().getPortletManager(pathInfo[1]);
        portletObject = (PortletObject) PortletObjectFactory.getInstance().getObject(Integer.parseInt(pathInfo[2]));

        for (int i = 3; i < pathInfo.length; i++) {
            System.out.println(pathInfo[i]);
            String[] info = pathInfo[i].split("=");

            // Only segments with exactly one "=" and a non-empty value are used. "mode=" splits to
            // one element and "a=b=c" to three, so both are logged and skipped. Unknown keys are
            // accepted but set nothing.
            if (info.length == 2) {

                String key = info[0];
                String value = info[1];

                if (key.equals(PORTLET_URL_PART_MODE)) {
                    portletMode = new PortletMode(value);
                }
                else if (key.equals(PORTLET_URL_PART_ACTION)) {
                    action = Boolean.valueOf(value).booleanValue();
                }
                else if (key.equals(PORTLET_URL_PART_STATE)) {
                    windowState = new WindowState(value);
                }

                // This parameter scan sits inside the segment loop, so it runs once per
                // well-formed segment and writes the same entries each time; with no well-formed
                // segment, no parameters are read.
                Enumeration enumr = request.getParameterNames();
                while (enumr.hasMoreElements()) {

                    String param = (String) enumr.nextElement();
                    if (param.startsWith(PREFIX)) {
                        String paramName = decodeParameterName(param);
                        // Only the first value of a multi-valued parameter is read.
                        String paramValue = request.getParameter(param);
                        if (paramValue.startsWith(UrlController.PREFIX_ARRAY)) {
                            // The -1 limit keeps trailing empty strings, so an array whose last
                            // element is empty still has its declared count: "array_1_" gives
                            // ["array", "1", ""].
                            String[] array = paramValue.split("_", -1);
                            int length = getEncodedArrayLength(paramValue);
                            if (length < 0) {
                                logger.warn("Invalid array value in url for portletinvoker. (" + param + ")");
                                // Skips only this parameter; the scan goes on with the next name.
                                continue;
                            }
                            String[] values = new String[length];
                            // Elements start at index 2, after the "array" word and the count; for
                            // "array_2_a0x8b_c", values becomes ["a b", "c"].
                            for (int ii = 2; ii < array.length; ii++) {
                                values[ii - 2] = UrlController.decodeValue(array[ii]);
                            }
                            params.put(paramName, values);
                        }
                        else {
                            // Values with neither prefix are still decoded and stored as plain
                            // strings.
                            if (paramValue.startsWith(PREFIX_SIMPLE)) {
                                paramValue = paramValue.substring(PREFIX_SIMPLE.length());
                            }
                            params.put(paramName, decodeValue(paramValue));
                        }
                    }
                }
            }
            else {
                logger.warn("Invalid type in url for portletinvoker. (" + pathInfo[i] + ")");
            }
        }

    }

    /**
     * Returns the count in an encoded array value, or -1 when the count is missing, is not a
     * number, or differs from the number of elements after it. "array_3_a_b" gives -1 and
     * "array_0" gives 0. "array_" gives -1 because an empty count does not parse.
     */
    private static int getEncodedArrayLength(String paramValue) {

        String[] parts = paramValue.split("_", -1);
        if (parts.length < 2) {
            return -1;
        }
        int length;
        try {
            length = Integer.parseInt(parts[1]);
        }
        catch (NumberFormatException e) {
            return -1;
        }
        if (length != parts.length - 2) {
            return -1;
        }
        return length;
    }

    public static String decodeParameterName(String paramName) {

        return paramName.substring(PREFIX.length());
    }

    private static String decodeValue(String value) {

        // Reverses encode token by token: "a0x1b0x2c" decodes to "a_b.c".
        value = StringUtils.replace(value, "0x1", "_");
        value = StringUtils.replace(value, "0x2", ".");
        value = StringUtils.replace(value, "0x3", "/");
        value = StringUtils.replace(value, "0x4", "\r");
        value = StringUtils.replace(value, "0x5", "\n");
        value = StringUtils.replace(value, "0x6", "<");
        value = StringUtils.replace(value, "0x7", ">");
        value = StringUtils.replace(value, "0x8", " ");
        return value;

    }

    public static String encodeParameterName(String param) {

        return PREFIX + param;

    }

    private static String encode(String value) {

        // Replaces underscores so array elements can later be split on "_". All other characters
        // pass through unchanged, and no further URL escaping is applied.
        value = StringUtils.replace(value, "_", "0x1");
        value = StringUtils.replace(value, ".", "0x2");
        value = StringUtils.replace(value, "/", "0x3");
        value = StringUtils.replace(value, "\r", "0x4");
        value = StringUtils.replace(value, "\n", "0x5");
        value = StringUtils.replace(value, "<", "0x6");
        value = StringUtils.replace(value, ">", "0x7");
        value = StringUtils.replace(value, " ", "0x8");
        return value;

    }

    private static String encodeValue(String value) {

        return PREFIX_SIMPLE + encode(value);

    }

    private static String encodeValue(String[] values) {

        // Writes "array_", then the element count, then each encoded element after an underscore.
        // {"a b", "c"} becomes "array_2_a0x8b_c", which getEncodedArrayLength accepts because 2
        // equals 4 minus 2.
        StringBuffer value = new StringBuffer(PREFIX_ARRAY);
        value.append(values.length);
        for (int i = 0; i < values.length; i++) {
            value.append("_").append(encode(values[i]));
        }
        return value.toString();

    }

    public boolean isAction() {

        return action;
    }

    public IWisPortletManager getPortletManager() {

        return portletManager;
    }

    public PortletMode getPortletMode() {

        return portletMode;
    }

    public Map getParams() {

        return params;
    }

    /**
     * Replaces the map reference, so toString reads the new map and the one filled by the
     * constructor is no longer used.
     */
    public void setParams(Map params) {

        this.params = params;
    }

    public void setAction(boolean action) {

        this.action = action;
    }

    public void setPortletMode(PortletMode portletMode) {

        this.portletMode = portletMode;
    }

    public void setWindowState(WindowState windowState) {

        this.windowState = windowState;
    }

    public PortletObject getPortletObject() {

        return portletObject;
    }

    public WindowState getWindowState() {

        return windowState;
    }

    @Override
    public String toString() {

        StringBuffer url = new StringBuffer();
        // The output begins with the object ID and has no manager segment; a null object, mode or
        // state throws a NullPointerException.
        url.append("/").append(portletObject.getId());
        url.append("/").append(PORTLET_URL_PART_MODE).append("=").append(portletMode.toString());
        url.append("/").append(PORTLET_URL_PART_ACTION).append("=").append(action);
        url.append("/").append(PORTLET_URL_PART_STATE).append("=").append(windowState.toString());
        // The query starts with "?&". With ID 42, mode view, action false, state normal and one
        // parameter q="x y", the result is
        // "/42/mode=view/action=false/state=normal/?&wisPortlet_q=simple_x0x8y".
        url.append("/?");
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            url.append("&").append(encodeParameterName((String) entry.getKey())).append("=");
            Object value = entry.getValue();
            // A value that is neither a String nor a String array is written as the name and "="
            // with nothing after it.
            if (value instanceof String) {
                url.append(encodeValue((String) value));
            }
            else if (value instanceof String[]) {
                url.append(encodeValue((String[]) value));
            }
        }
        return url.toString();

    }

}
