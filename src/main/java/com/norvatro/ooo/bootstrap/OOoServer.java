package com.norvatro.ooo.bootstrap;

import com.sun.star.comp.helper.BootstrapException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Starts and stops the office program of an OpenOffice.org install so that it accepts UNO
 * connections.
 */
public class OOoServer {

	private static final Logger logger = Logger.getLogger(OOoServer.class);

	/**
	 * Options given before the accept option: no splash screen, no start document, and no
	 * document recovery dialog, which would block the office until a user answers it.
	 */
	private static final String[] OPTIONS = new String[] { "-nologo", "-nodefault", "-norestore" };

	private final File officeExecutable;

	private Process process;

	/**
	 * @param officeExecutable the soffice program of the install
	 */
	public OOoServer(File officeExecutable) {
		this.officeExecutable = officeExecutable;
	}

	/**
	 * Starts the office with the accept option. An office that already runs gets the option
	 * handed on by the new process and starts accepting too.
	 *
	 * @param acceptOption e.g. "-accept=socket,host=localhost,port=8100;urp;"
	 * @throws BootstrapException if the program cannot be started
	 */
	public synchronized void start(String acceptOption) throws BootstrapException {
		List<String> command = new ArrayList<String>();
		command.add(officeExecutable.getAbsolutePath());
		for (String option : OPTIONS) {
			command.add(option);
		}
		command.add(acceptOption);

		if (logger.isDebugEnabled()) {
			logger.debug("OOoServer#start | " + command);
		}
		ProcessBuilder builder = new ProcessBuilder(command);
		// The office's own output goes to the assistant's, so no pipe fills up and blocks it.
		builder.redirectErrorStream(true);
		builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
		try {
			process = builder.start();
		} catch (IOException e) {
			throw new BootstrapException("Cannot start " + officeExecutable + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Ends the process start launched, if it still runs.
	 */
	public synchronized void kill() {
		if (process != null) {
			process.destroy();
			process = null;
		}
	}
}
