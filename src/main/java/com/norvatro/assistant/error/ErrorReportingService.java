/*
 * Reports a throwable to the user from either a frame or a dialog parent window. The overloads let
 * callers attach log files, the OSGi bundle the error came from, or both, and each combination is
 * offered for both window types.
 */
package com.norvatro.assistant.error;

import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.osgi.framework.Bundle;

public interface ErrorReportingService {
  public void reportError(JFrame frame, Throwable error);

  public void reportError(JDialog dialog, Throwable error);

  public void reportError(JFrame frame, Throwable error, List<File> logFiles);

  public void reportError(JDialog dialog, Throwable error, List<File> logFiles);

  public void reportError(JFrame window, Throwable error, Bundle sourceBundle, List<File> logFiles);

  public void reportError(JDialog dialog, Throwable error, Bundle sourceBundle, List<File> logFiles);

  public void reportError(JFrame window, Throwable error, Bundle sourceBundle);

  public void reportError(JDialog dialog, Throwable error, Bundle sourceBundle);
}
