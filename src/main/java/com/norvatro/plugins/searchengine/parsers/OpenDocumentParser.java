/*
 * Indexes an OpenDocument file by finding its content.xml entry in the zip stream, filtering it
 * through OpenDocumentTextInputStream with the default capture and omit lists, and decoding the
 * filtered bytes as UTF-8 lines joined by spaces. If the archive has no content.xml, parse returns
 * null rather than throwing.
 */
package com.norvatro.plugins.searchengine.parsers;

import com.lorvira.odf.OpenDocumentTextInputStream;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class OpenDocumentParser extends AbstractParser {
    
    /**
     * Entries are skipped until one is named exactly content.xml, and the filter then reads that
     * entry from the zip stream. IllegalArgumentException from the filter on malformed tags or
     * entities is not caught here.
     */
    public String parse(IFileContentVersion fileContentVersion, 
            InputStream in) throws SearchEngineException {
        String result = null;
        
        try {
            ZipInputStream zip = new ZipInputStream(in);
            ZipEntry currEntry;
            
            do {
                currEntry = zip.getNextEntry();
                if (currEntry == null) {
                    return null;
                }
            } while (!"content.xml".equals(currEntry.getName()));
            OpenDocumentTextInputStream odtIn = 
                new OpenDocumentTextInputStream(zip);
            result = parseContents(odtIn);
        } catch (ZipException e) {
            throw new SearchEngineException(
                    "An error occurred while opening the file", e);
        } catch (IOException e) {
            throw new SearchEngineException(
                    "An error occurred while opening the file", e);
        }
        return result;
    }
    
    /**
     * Each line, split at the newlines the filter emits when paragraphs and headings close, is
     * followed by one space, so "A\nB" becomes "A B ". Returns an empty string when nothing was
     * captured.
     */
    protected String parseContents(OpenDocumentTextInputStream in) 
        throws SearchEngineException {
        String output = "";
        String line;

        try {
            BufferedReader br = new BufferedReader
                (new InputStreamReader(in, Charset.forName("UTF-8")));
            while ((line = br.readLine()) != null) {
                output += (line + " ");
            }
        } catch (IOException e) {
            throw new SearchEngineException
            ("An error occurred while reading the stream.", e);
        }
        return output;
    }
}
