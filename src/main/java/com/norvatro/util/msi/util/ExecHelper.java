package com.norvatro.util.msi.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Helper for executing commands.
 */
public class ExecHelper {
	private static final Logger logger = Logger.getLogger(ExecHelper.class);
	/**
	 * Command output has its own logger name, so its level can be set apart from this class's own
	 * messages.
	 */
	private static final Logger commandLogger = Logger.getLogger(ExecHelper.class.getName() + ".output");


	/**
	 * Executes the given command, occupies the current thread
	 * until executed the command.
	 * <p/>
	 * Warning: does not provide security against command injection!
	 *
	 * @param command Command line to execute.
	 * @return Exit code of the command.
	 * @throws java.io.IOException If the command cannot be executed for IO reasons
	 *                             (command not found, not executable, no permission).
	 */
	public static int exec(String command) throws IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("Executing command: " + command);
		}
		Process process = Runtime.getRuntime().exec(command);
		return waitForExitCode(process);
	}

	/**
	 * Runs the given command and arguments, occupies the current thread
	 * until executed the command.
	 * 
	 * Output is also captured and delivered via a Log4J logger.
	 *
	 * @param commands Command line to execute, with args.
	 * @return Exit code of the command.
	 * @throws java.io.IOException If the command cannot be executed for IO reasons
	 *                             (command not found, not executable, no permission).
	 */
	public static int exec(String... commands) throws IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("Executing command: " + Arrays.asList(commands).toString());
		}
		Process process = Runtime.getRuntime().exec(commands);
		return waitForExitCode(process);
	}

	/**
	 * Similar to {@link #exec}, but let you use a command and separate args, which
	 * seems more natural way.
	 *
	 * @param command Base command
	 * @param args    Arguments to the comman.
	 * @return command exit code.
	 * @throws IOException See IOException description of {@link #exec(String...)}
	 */
	public static int execCommand(String command, String... args) throws IOException {
		// With no args the whole command string is passed to Runtime.exec, which splits it on
		// whitespace. With args, each argument stays a single token.
		if (args.length == 0) {
			return exec(command);
		}
		return exec(combineArgs(command, args));
	}

	/**
	 * Convenience method, since it's often required by by java methods
	 * wants to have the command and arguments in the same array.
	 *
	 * @param head Base command
	 * @param tail Arguments to the command.
	 * @return  head and tails in an array.
	 */
	public static String[] combineArgs(String head, String... tail) {
		if (tail.length == 0) {
			// Always returns a new array with head at index 0, even when there are no args.
			return new String[]{head};
		}
		String[] result = new String[tail.length + 1];
		result[0] = head;
		System.arraycopy(tail, 0, result, 1, tail.length);
		return result;
	}

	private static int waitForExitCode(Process process) throws IOException {
		// Both streams are drained on their own threads, so a child that fills its output pipe
		// cannot block waitFor.
		LoggingStreamReaderRunnable debugReader = new LoggingStreamReaderRunnable(process.getInputStream()) {
			protected void log(String line) {
				// Standard output is read even when debug is off, which keeps the pipe draining;
				// it is only logged at debug level.
				if (commandLogger.isDebugEnabled()) {
					commandLogger.debug(line);
				}
			}
		};
		LoggingStreamReaderRunnable errorReader = new LoggingStreamReaderRunnable(process.getErrorStream()) {
			protected void log(String line) {
				// Anything the command writes to standard error is always logged at error level.
				commandLogger.error(line);
			}
		};
		Thread debugThread = new Thread(debugReader);
		Thread errorThread = new Thread(errorReader);
		debugThread.start();
		errorThread.start();
		try {
			int exitCode = process.waitFor();
			debugThread.join();
			errorThread.join();
			return exitCode;
		} catch (InterruptedException e) {
			// An interrupt while waiting reaches callers as an IOException.
			throw new IOException("Unable to finish process");
		} finally {
			// Runs whether waitFor returns or is interrupted, so both readers are told to stop and
			// their streams are closed.
			debugReader.halt();
			errorReader.halt();
		}
	}

	abstract static class LoggingStreamReaderRunnable implements Runnable {
		private BufferedReader reader;
		private volatile boolean running = false;

		public LoggingStreamReaderRunnable(InputStream is) {
			reader = new BufferedReader(new InputStreamReader(is));
			running = true;
		}

		public void run() {
			try {
				String line;
				while (running && (line = reader.readLine()) != null) {
					log(line);
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}

		public void halt() {
			running = false;
			try {
				reader.close();
			} catch (IOException e) {
				logger.warn("Could not close reader", e);
			}
		}

		protected abstract void log(String line);
	}
}
