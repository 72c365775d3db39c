/*
 * Keeps one string per Locale in a list of language/value pairs. get finds a pair by a linear scan
 * for an equal Locale and returns its value, or null or "" when the pair is absent, depending on
 * the flag. set adds a new pair or overwrites an existing one, flagging the object modified only
 * when the stored content changes.
 */
package com.norvatro.services.data;

import com.norvatro.jdc.JDCException;
import com.norvatro.util.EqualsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractStringData extends AbstractData<String>
{


  /**
   * setOfflineStorage replaces this list and getOfflineStorage returns the same list object, so
   * edits made through it skip the modified flag.
   */
  private List<LanguageValuePair> offlineStorage = new ArrayList<LanguageValuePair>();

  public Locale[] getLanguages()
  {
    Locale [] result = new Locale[offlineStorage.size()];
    for(int i=0; i < offlineStorage.size(); i++)
    {
      result[i] = offlineStorage.get(i).getLanguage();
    }
    return result;
  }

  public String get(Locale language)
  {
      return get(language, false);
  }      
  
  /**
   * A pair that exists but holds null returns null even when nullWhenEmpty is false.
   */
  public String get(Locale language, boolean nullWhenEmpty)throws JDCException
  {
      LanguageValuePair storedData = getStoredData(language);
      if(storedData != null)
      {
          return storedData.getValue();
      }
      else
      {
          return (nullWhenEmpty ? null : "");
      }
  }
  

  private LanguageValuePair getStoredData(Locale language)
  {
    for(LanguageValuePair elem : offlineStorage)
    {
      if(elem.getLanguage().equals(language))
      {
        return elem;
      }
    }
    return null;
  }

  public void setOfflineStorage(List<LanguageValuePair> offlineStorage)
  {
    this.offlineStorage = offlineStorage;
  }

  public List<LanguageValuePair> getOfflineStorage()
  {
    return offlineStorage;
  }

  public void set(Locale language, String value)
  {
    LanguageValuePair pair = getStoredData(language);
    // Setting null for a language with no pair adds nothing and leaves the modified flag alone.
    if(pair == null && value == null)
    {
      return;
    }
    // A new language always flags modified; an existing pair is overwritten, possibly with null,
    // and flags only when the value differs.
    if(pair == null)
    {
      pair = new LanguageValuePair(language, value);
      offlineStorage.add(pair);
      flagModified();
    }
    else
    {
      String oldValue = pair.getValue();
      pair.setValue(value);
      if(!EqualsHelper.equals(value, oldValue))
      {
        flagModified();
      }
    }
  }

  public static class LanguageValuePair
  {
    private Locale language;
    private String value;

    public LanguageValuePair()
    {
      super();
    }

    public LanguageValuePair(Locale language, String value)
    {
      this.language = language;
      this.value = value;
    }

    public Locale getLanguage()
    {
      return language;
    }

    public String getValue()
    {
      return value;
    }

    public void setValue(String value)
    {
      this.value = value;
    }

    @Override
    public String toString()
    {
      StringBuffer s = new StringBuffer();
      s.append("Language[");
      s.append(language);
      s.append("]:(");
      s.append(value);
      s.append(");\n");
      return s.toString();
    }
  }

  @Override
  public String toString()
  {
    StringBuffer s = new StringBuffer();
    s.append("Data[");
    s.append(getId());
    s.append("]:\n");
    // Eight spaces plus one per digit of the id; id 42 gives ten spaces before each pair.
    StringBuffer indent = new StringBuffer("        ");
    int l = ("" + getId()).length();
    for(int x=0; x < l; x++)
    {
       indent.append(" ");
    }
    for(LanguageValuePair entry : offlineStorage)
    {
      s.append(indent);
      s.append(entry.toString());
    }
    return s.toString();
  }

  public boolean isLanguageDependant()
  {
     return true;
  }
}
