package com.norvatro.osgi.beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.osgi.framework.Version;

/**
 * Utility class used to assist with the conversion between bundleinfo arrays and bean objects.
 *
 */
public class BundleBeanFactory {

	/**
	 * Creates a bundle bean object from the passed bundle info array
	 * @param bundleInfo String array of bundle name and optional version
	 * @return Bundle bean objcet with symbolic name and version properties set
	 * @throws IllegalArgumentException if bundleInfo array is not 1 or 2 entries
	 */
	public BundleBean createBundleBean(String[] bundleInfo) {
		// A null array fails here with NullPointerException.
		if (bundleInfo.length == 0 || bundleInfo.length > 2) {
			throw new IllegalArgumentException("bundleInfo array must have 1 or 2 arguments.");
		}
		
		BundleBean bundleBean = new BundleBean();
		bundleBean.setSymbolicName(bundleInfo[0]);
		
		if (bundleInfo.length == 2 && bundleInfo[1] != null) {
			// Version parses the string and throws IllegalArgumentException if it is malformed; a
			// null second entry leaves the version unset.
			bundleBean.setVersion(new Version(bundleInfo[1]));
		}
		
		return bundleBean;
	}	
	
	/**
	 * Creates a bundle info array object from the passed bundle bean object
	 * @param bundleBean Bundle bean object
	 * @return bundleinfo array with symbolicname element and optionally, the version element
	 */
	public String[] toBundleInfoArray(BundleBean bundleBean) {
		// The array always has two entries, and the second stays null when there is no version;
		// createBundleBean accepts this because it skips a null second entry.
		String[] rValue = new String[2];
		rValue[0] = bundleBean.getSymbolicName();
		if (bundleBean.getVersion() != null) {
			rValue[1] = bundleBean.getVersion().toString();
		}
		return rValue;
	}
	
	/**
	 * Converts list of bundle bean objects to a list of bundle info array objects.
	 * @param bundleBeans Bundle bean objects to convert
	 * @return Bundle info object list
	 */
	public List<String[]> toBundleInfoArrays(Collection<BundleBean> bundleBeans) {
		List<String[]> resultList = new ArrayList<String[]>();
		
		for(BundleBean bundleBean : bundleBeans) {
			resultList.add(toBundleInfoArray(bundleBean));
		}
		
		return resultList;
	}
	
	/**
	 * Converts map of integer run levels to lists of bundle bean objects into
	 * a map of integer run levels to lists of bundle info array objects.
	 * @param beanMap Map of run levels to bundle bean lists
	 * @return Map of bundle info object lists.
	 */
	public Map<Integer, List<String[]>> convertBundleMap(Map<Integer, ? extends Collection<BundleBean>> beanMap) {
		// TreeMap returns run levels in ascending order whatever the input map's order, and throws
		// NullPointerException on a null run level.
		Map<Integer, List<String[]>> result = new TreeMap<Integer, List<String[]>>();
		
		for (Integer runLevel : beanMap.keySet()) {
			result.put(runLevel, toBundleInfoArrays(beanMap.get(runLevel)));
		}
		
		return result;
	}
	
}
