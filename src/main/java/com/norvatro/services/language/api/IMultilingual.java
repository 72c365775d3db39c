package com.norvatro.services.language.api;

import java.util.Locale;

/**
 * Holds one value of T per Locale. The one-argument get may return a value for a locale other than
 * the exact key, which the strictMatch form can refuse.
 */
public interface IMultilingual<T> {

	/**
	 * Returns an array containing all of the available languages
	 * 
	 * @return an array containing all of the available languages
	 */
	public Locale[] getLanguages();

	/**
	 * Returns the value identified with the key.
	 * 
	 * @param key
	 *            key of the wanted value
	 * @return value for the key
	 */
	public T get(Locale key);

	/**
	 * Returns the value identified with the key.
	 * 
	 * @param key
	 *            key of the wanted value
	 * @param strictMatch
	 *            whether only an exact match of the key is accepted
	 * @return value for the key
	 */
	public T get(Locale key, boolean strictMatch);

	/**
	 * Sets the value identified with the key, all other values are not changed.
	 * 
	 * @param key
	 *            key of the value to be set
	 * @param value
	 *            value to be set
	 */
	public void set(Locale key, T value);
}
