package com.norvatro.plugins.searchengine.lucene.analysis;

import com.norvatro.services.language.Language;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.analysis.cz.CzechAnalyzer;
import org.apache.lucene.analysis.fr.FrenchAnalyzer;
import org.apache.lucene.analysis.nl.DutchAnalyzer;
import org.apache.lucene.analysis.snowball.SnowballAnalyzer;

/**
 * Helper for getting appropriate Analyzer objects.
 */
public class AnalyzerFactory {
    
    /**
     * Returns an Analyzer that uses a DefaultAnalyzer for all known fields, with the name-field
     * additionally split on dots.
     */
    public static Analyzer createAnalyzer(Language language) {
        // Fields not registered below fall back to whitespace-only splitting, with no lower-casing
        // or stripping of punctuation.
        PerFieldAnalyzerWrapper analyzer = new PerFieldAnalyzerWrapper(new WhitespaceAnalyzer());
        
        // One DefaultAnalyzer instance is shared by all the registered fields.
        Analyzer fieldAnalyzer = new DefaultAnalyzer();
        analyzer.addAnalyzer("contents", fieldAnalyzer);
        analyzer.addAnalyzer("description", fieldAnalyzer);
        analyzer.addAnalyzer("reactions", fieldAnalyzer);
        analyzer.addAnalyzer("title", fieldAnalyzer);
        // Only this index-side analyzer splits "name" on dots, so a query for one part can match
        // an indexed compound name.
        analyzer.addAnalyzer("name", new WISDotAnalyzer(fieldAnalyzer));
        
        return analyzer;
    }
    
    /**
     * Returns a (query) Analyzer for all known fields which uses the DefaultAnalyzer for analyzing content.
     */
    public static Analyzer createQueryAnalyzer(Language language) {
        PerFieldAnalyzerWrapper analyzer = new PerFieldAnalyzerWrapper(new WhitespaceAnalyzer());
        
        Analyzer fieldAnalyzer = new DefaultAnalyzer();
        analyzer.addAnalyzer("contents", fieldAnalyzer);
        analyzer.addAnalyzer("description", fieldAnalyzer);
        analyzer.addAnalyzer("reactions", fieldAnalyzer);
        analyzer.addAnalyzer("title", fieldAnalyzer);
        // Unlike createAnalyzer, "name" is not split on dots here.
        analyzer.addAnalyzer("name", fieldAnalyzer);
        
        return analyzer;
    }
    
    /**
     * Returns the Analyzer best suited for the given Language; if language is null, an Analyzer is
     * returned that should work in most cases.
     */
    public static Analyzer createSingleAnalyzer(Language language) {
        Analyzer a;
        // A null language gets the same analyzer as an unknown id in the switch below.
        if (language == null) {
            a = new WISStandardAnalyzer();
            return a;
        }
        
        // Ids 2 and 9 both get English stemming. Any id not listed falls back to
        // WISStandardAnalyzer.
        switch (language.getId()) {
        case 1:
            a = new DutchAnalyzer();
            break;
        case 2:
        case 9:
            a = new SnowballAnalyzer("English");
            break;
        case 3:
            a = new SnowballAnalyzer("German");
            break;
        case 4:
            a = new FrenchAnalyzer();
            break;
        case 5:
            a = new SnowballAnalyzer("Spanish");
            break;
        case 6:
            a = new SnowballAnalyzer("Danish");
            break;
        case 7:
            a = new SnowballAnalyzer("Swedish");
            break;
        case 8:
            a = new CzechAnalyzer();
            break;
        default:
            a = new WISStandardAnalyzer();
            break;
        }
        
        return a;
    }
}
