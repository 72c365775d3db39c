/*
 * Recognizes an office installation directory by its program/soffice.bin binary and decides
 * whether the version properties file next to it reports a build new enough to use. Subclasses
 * supply only the version file's extension, which is why this class is abstract. Candidate
 * directories can be supplied through the openoffice.searchlocations system property. The build
 * floors are static fields shared by containsSupportedVersion and getMinimalVersion.
 */
package com.norvatro.assistant.config.office.openoffice;

import com.norvatro.assistant.config.office.OfficeApplicationResolver;
import com.norvatro.assistant.integration.ApplicationVersion;
import com.norvatro.assistant.offices.api.OfficeType;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public abstract class AbstractOpenOfficeResolver implements OfficeApplicationResolver {

	private static final Logger logger= Logger.getLogger(AbstractOpenOfficeResolver.class);
	/**
	 * Lowest build accepted for any product major; it also builds the minimal version reported by
	 * getMinimalVersion.
	 */
	public static int REQUIRED_OO_BUILD= 9134;
	/**
	 * Extra floor checked only when ProductMajor is 300; such builds must also pass
	 * REQUIRED_OO_BUILD.
	 */
	public static int REQUIRED_300_BUILD= 9328;

	public static final String OO_EXECUTABLE= "soffice";
	public static final String OO_BINARY= "soffice.bin";

	public String getTypeIdentifier() {
		return OfficeType.OPEN_OFFICE.getId();
	}
	public boolean containsResolvableApplication(File location) {
		File programDir= new File(location, "program");
		if(!programDir.exists()){
			return false;
		}
		File sOfficeExec= new File(programDir, OO_BINARY);
		return sOfficeExec.exists();
	}

	public abstract String getConfigFilesExtension();

	public ApplicationVersion getMinimalVersion() {
		return new OpenOfficeVersion(REQUIRED_OO_BUILD, "OpenOffice.org 2.2 / StarOffice 8 (Product Update 6)");
	}

	public List<File> getProvidedOfficeLocations() {
		// Tokenized on StringTokenizer's default whitespace delimiters, so "/a /b" yields two
		// locations; an unset property yields an empty list.
		String locations= System.getProperty("openoffice.searchlocations");
		if(locations== null){
			return Collections.emptyList();
		}
		StringTokenizer tokens= new StringTokenizer(locations);
		List<File> result= new ArrayList<File>();
		while(tokens.hasMoreElements()){
			result.add(new File(tokens.nextToken()));
		}
		return result;
	}

	public boolean containsSupportedVersion(File location) {
		// The extension is appended directly to "version", so it must carry its own separator if
		// one is wanted.
		File versionFile= new File(location, "program/version"+ getConfigFilesExtension());
		if(!versionFile.exists()){
			return false;
		}
		Properties p= new Properties();
		try (FileInputStream versionIn= new FileInputStream(versionFile)) {
			p.load(versionIn);
		} catch (Exception e1) {
			logger.warn(e1, e1);
			return false;
		}
		String build= p.getProperty("ProductBuildid");
		if(build== null){
			return false;
		}
		try{
			int buildId= Integer.parseInt(build);
			// A missing ProductMajor makes parseInt throw, and the catch below turns that into an
			// unsupported result.
			int major= Integer.parseInt(p.getProperty("ProductMajor"));
			// Example: major 300 with build 9200 fails here; with 9400 it passes both floors; any
			// other major with build 9200 passes, since 9200 >= 9134.
			if(major== 300){
				if(buildId < REQUIRED_300_BUILD){
					return false;
				}
			}
			return buildId >= REQUIRED_OO_BUILD;
		} catch(Exception e) {
			logger.warn(e, e);
			return false;
		}
	}



}
