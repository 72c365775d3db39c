/*
 * Runs installer packages and commands resolved against the base directory through cmd /c and
 * returns the exit code from ExecHelper.
 */
package com.norvatro.assistant.config.office.microsoftoffice.vista;

import com.norvatro.util.msi.install.impl.DefaultCommandRunner;
import com.norvatro.util.msi.util.ExecHelper;
import com.norvatro.util.msi.util.FileHelper;

import java.io.File;
import java.io.IOException;

public class VistaCommandRunner extends DefaultCommandRunner
{
	public VistaCommandRunner(File baseDir)
	{
		super(baseDir);
	}

	public int installMsi(String msiName) throws IOException
	{
		String msiPath = FileHelper.getFile(getBaseDir(), msiName).getAbsolutePath();
		return ExecHelper.exec(new String[]{"cmd", "/c", "msiexec", "/i", msiPath});
	}

	public int execCommand(String command, String arguments) throws IOException
	{
		String executable = FileHelper.getFile(getBaseDir(), command).getAbsolutePath();
		// The whole line is wrapped in outer quotes and the executable in inner quotes, so cmd
		// strips the outer pair and a path with spaces stays whole; arguments are appended as
		// given.
		return ExecHelper.exec("cmd /c " + "\"\"" + executable + "\" " + arguments + "\"");
	}
}
