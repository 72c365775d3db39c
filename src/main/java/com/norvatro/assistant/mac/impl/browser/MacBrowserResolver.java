/*
 * Finds which supported browsers are installed by asking Finder through osascript. It returns
 * Safari and Firefox entries in that order, or an empty list.
 */
package com.norvatro.assistant.mac.impl.browser;

import com.norvatro.assistant.config.browser.Browser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MacBrowserResolver {

	/**
	 * Returns true only when osascript exits with zero and its trimmed output equals appName. Any
	 * exception, including an interrupted wait, becomes a RuntimeException.
	 */
	private boolean test(String appId,String appName) {
		try {
			Process test = Runtime.getRuntime().exec(new String[]{"osascript","-e","tell application \"Finder\" to application file id \""+appId+"\""});
			int result = test.waitFor();
			if(result != 0)
				return false;
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			IOUtils.copy(test.getInputStream(), bos);
			// The output is decoded with the platform charset before the comparison.
			return new String(bos.toByteArray()).trim().equals(appName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public List<Browser> resolve() {
		List<Browser> browsers=new ArrayList<Browser>();
		if(test("sfri","Safari.app")) {
			browsers.add(new SafariBrowser());
		}
		if(test("MOZB","Firefox.app")) {
			browsers.add(new FirefoxBrowser());
		}
		return browsers;
	}
}
