package com.norvatro.util.j2ee;

import java.io.IOException;
import java.rmi.dgc.VMID;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Includes a resource below a class-specific base path and returns its output
 * as a String.
 * 
 */
public class StringDispatcher {

    /** The name of the request attribute that contains the GUID. */
    public static final String ATTRIBUTE_GUID = "com.norvatro.util.j2ee.guid";

    /** Base file name for execution. */
    String dispatchFile;

    /**
     * Constructs a {@code StringDispatcher} instance for the given class, i.e.
     * the package path name of the given class is used as base path for
     * file-resolving.
     * 
     * @param clazz
     *            the class used for resolving to file names based on its package
     */
    public StringDispatcher(Class clazz) {
        // Resolves to "/WEB-INF/wisjsp/" plus the package path, e.g. package a.b gives
        // "/WEB-INF/wisjsp/a/b/".
        dispatchFile = "/WEB-INF/wisjsp/";
        dispatchFile += clazz.getPackage().getName().replace('.', '/') + "/";
    }

    /**
     * Includes the given file and captures its output. While the file is
     * executed, a unique id is available in the request attribute
     * {@link #ATTRIBUTE_GUID}.
     * 
     * @param file
     *            the file name relative to the base path
     * @param request
     *            the current request
     * @param response
     *            the current response
     * 
     * @return the String written from the requested <code>file</code>
     * 
     * @throws ServletException
     * @throws IOException
     */
    public String execute(String file, HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {
        // A new id is made per call; ':' becomes 'x' and '-' becomes '_'.
        String guid = new VMID().toString().replace(':', 'x').replace('-', '_');
        request.setAttribute(ATTRIBUTE_GUID, "_" + guid);
        try {
            ResponseGrabber srg = new ResponseGrabber(response);
            RequestDispatcher rd = request.getRequestDispatcher(dispatchFile + file);
            rd.include(request, srg);
            // Captured output is decoded with the response's character encoding.
            return srg.toString(response.getCharacterEncoding());
        } finally {
            // Cleared even on failure, so the attribute holds an id only while an include runs,
            // and only the most recent one.
            request.setAttribute(ATTRIBUTE_GUID, null);
        }
    }
}
