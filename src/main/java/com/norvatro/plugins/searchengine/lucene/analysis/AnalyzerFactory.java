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
        case Language.DUTCH_ID:
            a = new DutchAnalyzer();
            break;
        case Language.ENGLISH_ID:
        case Language.AMERICAN_ID:
            a = new SnowballAnalyzer("English");
            break;
        case Language.GERMAN_ID:
            a = new SnowballAnalyzer("German");
            break;
        case Language.FRENCH_ID:
            a = new FrenchAnalyzer();
            break;
        case Language.SPANISH_ID:
            a = new SnowballAnalyzer("Spanish");
            break;
        case Language.DANISH_ID:
            a = new SnowballAnalyzer("Danish");
            break;
        case Language.SWEDISH_ID:
            a = new SnowballAnalyzer("Swedish");
            break;
        case Language.CZECH_ID:
            a = new CzechAnalyzer();
            break;
        default:
            a = new WISStandardAnalyzer();
            break;
        }
        
        return a;
    }
}
