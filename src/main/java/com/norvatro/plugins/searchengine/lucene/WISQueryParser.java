/*
 * Extends Lucene's multi-field parser in two ways: prefix terms are analyzed before querying, and
 * terms that start with a wildcard are matched against reversed fields. Both overrides expand a
 * term that has no field into one SHOULD clause per stored field and join the clauses with
 * getBooleanQuery. Reversed field names come from LuceneDocument.getReversedFieldName.
 */
package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.lucene.util.LuceneHelper;

import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.Query;

/**
 * Query parser over several fields.
 * Adds the support for the following query patterns:
 * <ul>
 * <li>word; word*; word?; *word; ?word; *word* and *
 * </ul>
 * Prefix terms are analyzed before querying, and leading wildcard queries are
 * run against the reversed fields.
 */
public class WISQueryParser extends MultiFieldQueryParser {

    private String[] fields;

    public WISQueryParser(String[] fields, Analyzer analyzer) {
      super(fields, analyzer);
      this.fields = fields;
      // Without this, the parser rejects terms such as *word before getWildcardQuery is ever
      // reached.
      setAllowLeadingWildcard(true);
    }
    
    @Override
    protected Query getPrefixQuery(String field, String termStr) throws ParseException{
      // A null field means the term had no field prefix, so the prefix is analyzed and queried
      // separately for each field. Analysis errors are rethrown as ParseException.
      try {
        if(field == null) {
          Vector clauses = new Vector();
          for(int i = 0; i < fields.length; i++){
            String s = LuceneHelper.analyze(fields[i], termStr, getAnalyzer());
            clauses.add(new BooleanClause(super.getPrefixQuery(fields[i], s), BooleanClause.Occur.SHOULD));
          }
          return getBooleanQuery(clauses, true);
        }
        return super.getPrefixQuery(field, LuceneHelper.analyze(field, termStr, getAnalyzer()));
      } catch(SearchEngineException see) {
         throw new ParseException(see.getMessage());
      }
    }

    @Override
    protected Query getWildcardQuery(String field, String termStr) throws ParseException{
        String internalTermStr = termStr;
        String internalField = field;
        // A bare * is left to the parent parser. Example: *abc reverses to cba*, giving a single
        // clause on the reversed field.
        boolean startsWithWildcard = (termStr.startsWith("*") || termStr.startsWith("?")) && !"*".equals(termStr);
        if(startsWithWildcard) {
            StringBuffer sb = new StringBuffer(termStr).reverse();
            // Example: *abc* reverses to *cba*; the leading * is dropped to give cba*, and a
            // second clause matches abc* on the normal field.
            boolean endsWithWildCard = sb.charAt(0)== '*' || sb.charAt(0) == '?';
            if (endsWithWildCard) {
               sb.deleteCharAt(0);
            }

            internalTermStr = sb.toString();
            // the reversed term is matched against the reversed field
            Vector clauses = new Vector();

            if (field == null) {
               for (int i = 0; i < fields.length; i++) {
                  clauses.add(new BooleanClause(super.getWildcardQuery(LuceneDocument.getReversedFieldName(fields[i]), internalTermStr), BooleanClause.Occur.SHOULD));
                  if (endsWithWildCard) {
                     clauses.add(new BooleanClause(super.getWildcardQuery(fields[i], termStr.substring(1)), BooleanClause.Occur.SHOULD));
                  }
               }
            } else {
               clauses.add(new BooleanClause(super.getWildcardQuery(LuceneDocument.getReversedFieldName(field), internalTermStr), BooleanClause.Occur.SHOULD));
               if (endsWithWildCard) {
                  clauses.add(new BooleanClause(super.getWildcardQuery(field, termStr.substring(1)), BooleanClause.Occur.SHOULD));
               }
            }
            return getBooleanQuery(clauses, true);
        }

        return super.getWildcardQuery(internalField, internalTermStr);
    }
}
