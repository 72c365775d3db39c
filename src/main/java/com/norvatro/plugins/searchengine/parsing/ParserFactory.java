package com.norvatro.plugins.searchengine.parsing;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.searchengine.parsers.api.IParser;
import com.norvatro.plugins.searchengine.parsers.api.ParserProvider;
import com.norvatro.services.ServiceLocator;

import java.util.List;

/**
 * Factory for {@link IParser} objects.
 */
public class ParserFactory {
    
    /**
     * Creates a new {@link IParser} which is capable of
     * parsing text from documents of the given filetype.
     */
    public static IParser createParser(FileType filetype) {
        OsgiServiceRegistration osgiServiceRegistration =
                ServiceLocator.getService(OsgiServiceRegistration.class);
        List<ParserProvider> parserProviders = osgiServiceRegistration.getServices(ParserProvider.class);
        
        // Providers are asked in registry order and the first non-null parser wins. Order
        // therefore decides which provider handles a type claimed by several.
        for(ParserProvider p : parserProviders) {
            IParser parser = p.getParser(filetype);
            if (parser != null) {
                return parser;
            }
        }
        
        // Also reached when no providers are registered.
        return null;
    }
}
