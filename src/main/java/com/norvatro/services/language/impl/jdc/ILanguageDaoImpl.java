package com.norvatro.services.language.impl.jdc;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.services.language.ILanguageDao;
import com.norvatro.services.language.Language;

import org.codehaus.aspectwerkz.joinpoint.management.JoinPointManager;

/**
 * JDC implementation of the {@link ILanguageDao} interface.
 * 
 */
public class ILanguageDaoImpl implements ILanguageDao {

	/**
	 * Class handle used when the join points below are registered.
	 */
	private static final Class aw$clazz;

	// Registers the woven join points for this class.
	static {
		// Runs once at class load. A failure here fails class initialization, and later uses of
		// the class fail too.
		try {
			aw$clazz = Class.forName("com.norvatro.services.language.impl.jdc.ILanguageDaoImpl");
			aw$initJoinPoints();
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Returns the language with the specified verity name.
	 * 
	 * @param verityName
	 * @return - language object or <code>null</code> if no language defined by this verity name is found
	 * 
	 */
	public Language getByVerityName(String verityName) {
		// Calls go through the AspectWerkz join point class registered in aw$initJoinPoints.
		return ILanguageDaoImpl_1__1530640641__1400089377___AW_JoinPoint.invoke(this, verityName, this);
	}
	
	Language aw$original$_AW_$getByVerityName$_AW_$com_norvatro_services_language_impl_jdc_ILanguageDaoImpl(String verityName) {
		String query = "SELECT ml_id FROM manage_languages WHERE ml_verity_name = ?";

		// The scalar is cast to Integer, so ml_id must come back as an Integer.
		Integer id = (Integer) QueryExecuter.executeScalar(query, verityName);

		// No matching row gives null. An id without a Language constant also gives null through
		// Language.get.
		if (id == null) return null;

		return Language.get(id.intValue());
	}

	/**
	 * Returns the verity name of the specified language.
	 * 
	 * @param language language to get the verity name for
	 * @return verity name
	 * 
	 */
	public String getVerityName(Language language) {
		return ILanguageDaoImpl_1_1307931062__913857404___AW_JoinPoint.invoke(this, language, this);
	}
	
	String aw$original$_AW_$getVerityName$_AW_$com_norvatro_services_language_impl_jdc_ILanguageDaoImpl(Language language) {
		String query = "SELECT ml_verity_name FROM manage_languages WHERE ml_id = ?";

		// Looks up by Language id, so ml_id values must match the *_ID constants.
		return (String) QueryExecuter.executeScalar(query, new Integer(language.getId()));
	}

	private static final void aw$initJoinPoints() {
		// The method names and descriptor strings must match the declared signatures exactly and
		// change with them.
		JoinPointManager.loadJoinPoint(1, aw$clazz, "getByVerityName",
				"(Ljava/lang/String;)Lcom/norvatro/services/language/Language;", 1,
				"com/norvatro/services/language/impl/jdc/ILanguageDaoImpl", "getByVerityName",
				"(Ljava/lang/String;)Lcom/norvatro/services/language/Language;", 1, -1400089377,
				"com/norvatro/services/language/impl/jdc/ILanguageDaoImpl_1__1530640641__1400089377___AW_JoinPoint");
		JoinPointManager.loadJoinPoint(1, aw$clazz, "getVerityName",
				"(Lcom/norvatro/services/language/Language;)Ljava/lang/String;", 1,
				"com/norvatro/services/language/impl/jdc/ILanguageDaoImpl", "getVerityName",
				"(Lcom/norvatro/services/language/Language;)Ljava/lang/String;", 1, -913857404,
				"com/norvatro/services/language/impl/jdc/ILanguageDaoImpl_1_1307931062__913857404___AW_JoinPoint");
	}

	/**
	 * The generic cast lets checked Throwables leave the static block undeclared. T is erased, so
	 * the cast itself never fails.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
