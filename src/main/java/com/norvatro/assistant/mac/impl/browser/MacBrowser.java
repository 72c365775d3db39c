/*
 * Opens URLs through the macOS open command, optionally naming an application. Subclasses only fix
 * the key, display name and application.
 */
package com.norvatro.assistant.mac.impl.browser;

import com.norvatro.assistant.config.browser.Browser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MacBrowser implements Browser {

	private final String key;
	private final String applicationName;
	/**
	 * Application passed to open -a; when it is null, no -a flag is added.
	 */
	private final String application;

	public MacBrowser(String key,String applicationName,String application) {
		this.key=key;
		this.applicationName=applicationName;
		this.application=application;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getName() {
		return this.applicationName;
	}
	
	public void openURL(URL url) throws IOException {
		List<String> command=new ArrayList<String>();
		command.add("open");
		if(application!=null) {
			command.add("-a");
			command.add(this.application);
		}
		command.add(url.toString());
		Process process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
        try {
			// On a nonzero exit, stdout and then stderr are collected into the IOException
			// message.
			if(process.waitFor()!=0){
			    ByteArrayOutputStream bos=new ByteArrayOutputStream();
			    IOUtils.copy(process.getInputStream(), bos);
			    IOUtils.copy(process.getErrorStream(), bos);
			    throw new IOException("Failed to open url " + url + ". From console: " + new String(bos.toByteArray()));
			}
		} catch (InterruptedException e) {
			// An interrupted wait is rethrown as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
	
	@Override
    public String toString() {
        return getName();
    }

}
