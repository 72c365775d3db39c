package com.norvatro.plugins.contentmanagement.objects.mail.ui.html;

import com.norvatro.plugins.contentmanagement.objects.mail.MailReaderException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Loads the mail reader's page templates, the UTF-8 files beside this class on the class path.
 * Each template is read once; every call gets a fresh copy to fill.
 */
public class HTMLTemplateLoader {

    private static final Map<String, String> templates = new HashMap<String, String>();

    /**
     * @param name the file name of the template, e.g. "Login.html"
     * @throws MailReaderException if there is no such template
     */
    public static HTMLTemplate getTemplate(String name) throws MailReaderException {
        String html;
        synchronized (templates) {
            html = templates.get(name);
            if (html == null) {
                html = load(name);
                templates.put(name, html);
            }
        }
        return new HTMLTemplate(html);
    }

    private static String load(String name) throws MailReaderException {
        InputStream in = HTMLTemplateLoader.class.getResourceAsStream(name);
        if (in == null) {
            throw new MailReaderException("Mail reader template " + name + " not found");
        }
        try {
            return IOUtils.toString(in, "UTF-8");
        } catch (IOException e) {
            throw new MailReaderException("Mail reader template " + name + " could not be read", e);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
