/*
 * Chooses a text-extraction parser for a file type. Email files get no parser (null), so
 * ParserFactory moves on to the next provider. OpenXML files get OpenXmlParser. Every other type
 * gets a parser backed by Tika auto-detection, which uses the TikaConfig loaded once in the
 * constructor.
 */
package com.norvatro.plugins.searchengine.parsing;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.filetypes.FileCategory;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.OpenXmlParser;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;
import com.norvatro.plugins.searchengine.parsers.api.IParser;
import com.norvatro.plugins.searchengine.parsers.api.ParserProvider;

import java.io.InputStream;
import java.io.StringWriter;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.sax.BodyContentHandler;

/**
 * Implementation to retrieve appropriate parsers for file types (based on {@link TikaConfig}).
 */
public class ParserProviderImpl implements ParserProvider {
    
    /**
     * Loaded once per provider and shared by every parser this provider returns.
     */
    private TikaConfig tikaConfig;
    
    /**
     * Default constructor.
     */
    public ParserProviderImpl() {
        try {
            tikaConfig = TikaConfig.getDefaultConfig();
        } catch (TikaException e) {
            // The checked Tika exception is wrapped, so a configuration that fails to load makes
            // construction itself fail.
            throw new RuntimeException(e);
        }
    }
    
    public IParser getParser(FileType fileType) {
        if (FileCategory.EMAIL == fileType.getCategory()) {
            return null;
        }
        if (FileCategory.OPENXML == fileType.getCategory()) {
            return new OpenXmlParser();
        }
        // A new anonymous parser is created on each call. It writes only the document body text to
        // an in-memory writer.
        return new AbstractParser() {
            
            @Override
            public String parse(final IFileContentVersion fileContentVersion, final InputStream in)
                    throws SearchEngineException {
                
                final StringWriter stringWriter = new StringWriter();
                final BodyContentHandler bodyContentHandler = new BodyContentHandler(stringWriter);
                final Metadata metadata = new Metadata();
                
                // Tika can use the file name given under this metadata key as a hint when it
                // detects the content type.
                metadata.set(Metadata.RESOURCE_NAME_KEY, fileContentVersion.getFile().getName());
                
                try {
                    AutoDetectParser ap = new AutoDetectParser(tikaConfig);
                    // The stream is not closed here. Closing is left to the caller; DocumentParser
                    // closes it in its finally block.
                    ap.parse(in, bodyContentHandler, metadata);
                    return stringWriter.toString();
                } catch (Exception e) {
                    // Any failure, including runtime exceptions, becomes a SearchEngineException.
                    // DocumentParser logs it and indexes the file without content.
                    throw new SearchEngineException(e);
                }
            }
            
        };
    }
}
