/*
 * Extracts plain text from a PDF stream with PDFBox by loading the whole document, stripping its
 * text and closing it before returning.
 */
package com.norvatro.plugins.searchengine.parsers;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;

import java.io.IOException;
import java.io.InputStream;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * Implements the PDF parser using the PDFBox library.
 */
public class PDFParser extends AbstractParser {

    /**
     * The finally block closes the document on every path. If closing fails after an extraction
     * failure, the original SearchEngineException is rethrown; otherwise the close failure becomes
     * a new one, which after a successful extraction replaces the returned text.
     */
    @Override
    public String parse(IFileContentVersion fileContentVersion, InputStream in)
        throws SearchEngineException {
        PDDocument pdfDoc = null;
        SearchEngineException ex = null;
        try {
            pdfDoc = PDDocument.load(in);
            PDFTextStripper stripper = new PDFTextStripper();
            String text = stripper.getText(pdfDoc);
            return text;
        } catch(IOException e) {
            ex = new SearchEngineException(
                "Text extraction from PDF-document failed.", e);
            throw ex;
        } finally {
            if(pdfDoc != null){
                try {
                    pdfDoc.close();
		} catch (IOException e) {
                    if(ex != null){
                        throw ex;
                    } else {
                        throw new SearchEngineException(
                            "Failed to close PDF-document.", e);
                    }
		}                 
            }
        }
    }

}
