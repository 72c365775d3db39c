/*
 * Decides which files go into a support report: it drops the named cache and working-copy folders,
 * .jar and .oxt files two levels under .workplaceassistant, and anything whose parent and
 * grandparent names are both all digits.
 */
package com.norvatro.assistant.error;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class AssistantFileFilter implements FileFilter {

	private static final Pattern versionPattern = Pattern.compile( "\\d+" );
	private static final List<String> exclude = Arrays.asList( new String[]{
					 "osgi-cache",
					 "assistant-osgi-cache",
					"assistant-cache"
	});
	
	public boolean accept(File file) {
		// The name is trimmed and lower-cased first, so "OSGI-Cache " also matches the exclude
		// list.
		final String name = file.getName().trim().toLowerCase();
		if( exclude.contains(name) ){
			return false;
		}
		
		if( name.equals("workingcopy") ){
			return false;
		}
		
		// isParent with 2 checks the grandparent, so ".workplaceassistant/plugins/a.jar" is
		// rejected while ".workplaceassistant/a.jar" is kept.
		if( isParent( file, ".workplaceassistant", 2 ) && (name.endsWith(".jar") || name.endsWith(".oxt")) ){
			return false;
		}
		
		final File parentFile = file.getParentFile();
		final String parentName = parentFile.getName().trim().toLowerCase();
		
		final File grantFile = parentFile.getParentFile();
		final String grantName = grantFile.getName().trim().toLowerCase();
		
		// skip anything inside two nested numeric (version) directories
		if( versionPattern.matcher(parentName).matches() &&
			versionPattern.matcher(grantName).matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Compares only the ancestor exactly index levels up, ignoring case; reaching the filesystem
	 * root first returns false.
	 */
	private boolean isParent( final File file, final String name, final int index ){
		if( index == 0 && file.getName().equalsIgnoreCase(name) ){
			return true;
		}
		if( index == 0 ){
			return false;
		}
		final File parentFile = file.getParentFile();
		if( parentFile == null ){
			return false;
		}
		return isParent( parentFile, name, index - 1 );
	}
}
