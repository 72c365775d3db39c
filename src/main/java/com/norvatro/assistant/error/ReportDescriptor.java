/*
 * Bundles what is needed to build one support report: the throwable, the assistant descriptor, the
 * root files and the filter that prunes them.
 */
package com.norvatro.assistant.error;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class ReportDescriptor {

	private final Throwable throwable;
	private final AssistantDescriptor assistantDescriptor;
	private final List<File> files;
	private final FileFilter filter;
	/**
	 * The only mutable field; it stays null until set, and the packager writes a user-details
	 * entry only when it is non-null.
	 */
	private ExtraInformation extraInformation;
	
	/**
	 * A null throwable or assistant descriptor is accepted; the packager then skips those entries.
	 */
	public ReportDescriptor( Throwable throwable, AssistantDescriptor assistantDescriptor, List<File> files, FileFilter filter ){
		this.throwable = throwable;
		this.assistantDescriptor = assistantDescriptor;
		this.files = files;		
		this.filter = filter;		
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public AssistantDescriptor getAssistantDescriptor() {
		return assistantDescriptor;
	}

	public List<File> getFiles() {
		return files;
	}

	public FileFilter getFilter() {
		return filter;
	}
	
	public void setExtraInformation( ExtraInformation extraInformation ){
		this.extraInformation = extraInformation;
	}
	
	public ExtraInformation getExtraInformation(){
		return this.extraInformation;
	}

}
