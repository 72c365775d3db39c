/*
 * Turns an e-mail file version into plain text for the search engine. Each registered MailParser
 * is tried in turn, and the first non-null result is used. Each parser reads the content lazily
 * through a provider that opens the version's stream from the versioned content storage, wrapped
 * in an EML stream provider. Plain-text contents are preferred. Otherwise the HTML contents are
 * reduced to body text with Tika's HTML parser. A message with neither gives an empty string.
 */
package com.norvatro.workplace.mail.core.search.content;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.parsers.api.AbstractParser;
import com.norvatro.workplace.mail.api.MessageValues;
import com.norvatro.workplace.mail.api.parser.InputStreamProvider;
import com.norvatro.workplace.mail.api.parser.MailParseException;
import com.norvatro.workplace.mail.api.parser.MailParser;
import com.norvatro.workplace.mail.core.parser.EMLInputStreamProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.html.HtmlParser;
import org.apache.tika.sax.BodyContentHandler;

public class EMailParser extends AbstractParser {

    @Override
    public String parse(final IFileContentVersion fileContentVersion, InputStream in) throws SearchEngineException {
        final Collection<MailParser> parsers = OsgiServiceLocator.getServices(MailParser.class).values();

        MailParser.ParsedValues values = null;
        for (MailParser mailParser : parsers) {
            try {
                // The stream is opened only when the parser asks for it, and the storage service
                // is looked up at that moment.
                values = mailParser.parse(fileContentVersion.getFile().getName(), new EMLInputStreamProvider(new InputStreamProvider() {
                    @Override
                    public InputStream getInputStream() throws IOException {
                        try {
                            return OsgiServiceLocator.getService(IFileVersionedContentStorage.class).getContents(fileContentVersion);
                        } catch (FileContentStoreException e) {
                            // getInputStream may only throw IOException, so the store exception is
                            // kept as the cause of a new IOException.
                            throw (IOException) new IOException().initCause(e);
                        }
                    }
                }));
                // A null result means this parser declined the message, so the loop moves on to
                // the next one.
                if (values != null) {
                    break;
                }
            } catch (MailParseException e) {
                // A parse failure in any parser ends the whole parse, and the remaining parsers
                // are not tried.
                throw new SearchEngineException("Failed to parse e-mail message.", e);
            }
        }

        // This also covers the case where no MailParser services are registered, because the loop
        // then never runs.
        if (values == null) {
            throw new SearchEngineException("No e-mail parser could parse the mail message [" + fileContentVersion + "]");
        }

        MessageValues messageValues = values.getMessageValues();

        // Plain text wins even when HTML contents are also present.
        String contents = messageValues.getPlainContents();
        if (contents != null) {
            return contents;
        }
        
        contents = messageValues.getHtmlContents();
        if (contents != null) {
            StringWriter stringWriter = new StringWriter();
            BodyContentHandler bodyContentHandler = new BodyContentHandler(stringWriter);
            Metadata metadata = new Metadata();
            metadata.set(Metadata.RESOURCE_NAME_KEY, fileContentVersion.getFile().getName());
            HtmlParser htmlParser = new HtmlParser();
            // The parser decodes the bytes by the charset the HTML names (windows-1252 without one),
            // so characters beyond ASCII are handed over as character references.
            StringBuilder html = new StringBuilder(contents.length());
            // Each char above 127 becomes a decimal reference, so "café" is handed to the parser
            // as "caf&#233;". The HTML parser turns the reference back into the accented
            // character.
            for (int i = 0; i < contents.length(); i++) {
                char c = contents.charAt(i);
                if (c < 128) {
                    html.append(c);
                } else {
                    html.append("&#").append((int) c).append(';');
                }
            }
            try {
                // Every char left is below 128, so encoding as US-ASCII loses nothing.
                htmlParser.parse(new ByteArrayInputStream(html.toString().getBytes(StandardCharsets.US_ASCII)), bodyContentHandler, metadata);
            } catch (Exception e) {
                // Any failure inside Tika, including SAX or IO errors, is reported as a
                // SearchEngineException.
                throw new SearchEngineException(e);
            }
            return stringWriter.toString();
        }
        
        // A message with no body text is still indexed, but with empty contents.
        return "";
    }
}
