/*
 * Queries an office's Java settings: whether Java is enabled, whether the enabled runtime meets
 * REQUIRED_JAVA_VERSION 1.4.2, whether a JRE is selected, and which version it is; every query may
 * throw TransformerException.
 */
package com.norvatro.assistant.config.office.openoffice.conn;

import com.norvatro.util.java.JavaVersion;

import javax.xml.transform.TransformerException;

public interface IJavaDetector {

    JavaVersion REQUIRED_JAVA_VERSION = new JavaVersion("1.4.2");

    boolean isJavaEnabled() throws TransformerException;

    boolean isCorrectVersionEnabled() throws TransformerException;

    boolean hasJreSelected() throws TransformerException;

    JavaVersion getVersion() throws TransformerException;
}
