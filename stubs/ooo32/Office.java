/*
 * Stand-in for the office program of OpenOffice.org 3.2 (program/soffice.bin), which the assistant
 * (com.norvatro.assistant.config.office and com.norvatro.ooo) starts through juh's
 * Bootstrap.bootstrap() and talks to over a UNO bridge. The
 * build lays an install out in target/openoffice.org3/ from install/ beside this file; its
 * program/soffice starts this class with the install folder and the office's arguments. It accepts
 * URP bridges on the named pipe that -accept names (on Linux the Unix-domain socket
 * <tmp>/OSL_PIPE_<uid>_<name>) and serves the component context with the members the assistant
 * calls: the desktop (Desktop), path substitution, file URL conversion, the "user" package manager
 * (Packages) and, while the Workplace extension is installed, what the assistant asks of it
 * (Workplace). As the office does, one runs per user profile ($HOME/.openoffice.org3-standin/user):
 * a later start hands its pipe to the running one and ends.
 */
package ooo32;

import com.norvatro.ooo.assistant.XAssistantRegistry;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.bridge.XInstanceProvider;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.XConnection;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.deployment.XPackageManagerFactory;
import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.ucb.XFileIdentifierConverter;
import com.sun.star.uno.Any;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.XStringSubstitution;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.newsclub.net.unix.AFUNIXServerSocket;
import org.newsclub.net.unix.AFUNIXSocket;
import org.newsclub.net.unix.AFUNIXSocketAddress;

public class Office {

	private static final Pattern ACCEPT = Pattern.compile("--?accept=pipe,name=([^,;]+);urp;.*");

	/** the install folder, the user profile and the pipe name of the first start (names the lock file) */
	static File install, user;
	private static String name;

	static final Packages packages = new Packages();
	private static XComponentContext local;
	private static FileChannel lock;

	private static final UnoObject paths = new UnoObject(XStringSubstitution.class) {
		Object answer(String member, Object[] args) throws NoSuchElementException {
			if (!member.equals("getSubstituteVariableValue")) {
				return null;
			}
			switch ((String) args[0]) {
			case "$(user)":
				return url(user);
			case "$(inst)":
				return url(install);
			case "$(prog)":
				return url(new File(install, "program"));
			default:
				throw new NoSuchElementException("unknown variable " + args[0]);
			}
		}
	};

	private static final UnoObject files = new UnoObject(XFileIdentifierConverter.class) {
		Object answer(String member, Object[] args) {
			if (member.equals("getFileURLFromSystemPath")) {
				return url(new File((String) args[1]));
			}
			return member.equals("getSystemPathFromFileURL") ? path((String) args[0]) : null;
		}
	};

	private static final UnoObject packageManagers = new UnoObject(XPackageManagerFactory.class) {
		Object answer(String member, Object[] args) throws IllegalArgumentException {
			if (!"user".equals(args[0])) {
				throw new IllegalArgumentException("no package manager for the context " + args[0]);
			}
			return packages.proxy;
		}
	};

	private static final UnoObject serviceManager = new UnoObject(XMultiComponentFactory.class) {
		Object answer(String member, Object[] args) {
			switch ((String) args[0]) {
			case "com.sun.star.frame.Desktop":
				return Desktop.desktop.proxy;
			case "com.sun.star.comp.framework.PathSubstitution":
				return paths.proxy;
			case "com.sun.star.ucb.FileContentProvider":
				return files.proxy;
			case Workplace.OPENER:
				return Workplace.installed() ? Workplace.opener.proxy : null;
			default:
				return null;
			}
		}
	};

	private static final UnoObject context = new UnoObject(XComponentContext.class) {
		Object answer(String member, Object[] args) {
			if (member.equals("getServiceManager")) {
				return serviceManager.proxy;
			}
			if (args[0].equals("/singletons/com.sun.star.deployment.thePackageManagerFactory")) {
				return new Any(new Type(XPackageManagerFactory.class), packageManagers.proxy);
			}
			if (args[0].equals(Workplace.REGISTRY) && Workplace.installed()) {
				return new Any(new Type(XAssistantRegistry.class), Workplace.registry.proxy);
			}
			return Any.VOID;
		}
	};

	private static final XInstanceProvider instances = new XInstanceProvider() {
		public Object getInstance(String instance) throws NoSuchElementException {
			if (!instance.equals("StarOffice.ComponentContext")) {
				throw new NoSuchElementException("no instance " + instance);
			}
			return context.proxy;
		}
	};

	/**
	 * @param args the install folder, then the office's arguments
	 */
	public static void main(String[] args) throws Exception {
		install = new File(args[0]).getCanonicalFile();
		user = new File(System.getProperty("user.home"), ".openoffice.org3-standin/user");
		String pipe = "";
		for (String arg : args) {
			Matcher accept = ACCEPT.matcher(arg);
			if (accept.matches()) {
				pipe = accept.group(1);
			}
		}
		File single = pipeFile("SingleOfficeIPC_ooo32_" + Integer.toHexString(user.getPath().hashCode()));
		try (Socket running = AFUNIXSocket.connectTo(AFUNIXSocketAddress.of(single))) {
			running.getOutputStream().write((pipe + "\n").getBytes("UTF-8"));
			return;
		} catch (IOException noneRuns) {
			// this start is the office
		}
		name = pipe.isEmpty() ? "standin" : pipe;
		local = Bootstrap.createInitialComponentContext(null);
		updateLock();
		AFUNIXServerSocket others = bind(single);
		if (!pipe.isEmpty()) {
			listen(pipe);
		}
		while (true) {
			try (Socket later = others.accept()) {
				String laterPipe = new BufferedReader(new InputStreamReader(later.getInputStream(), "UTF-8")).readLine();
				if (laterPipe != null && !laterPipe.isEmpty()) {
					listen(laterPipe);
				}
			}
		}
	}

	private static File pipeFile(String pipe) throws IOException {
		Object uid = Files.getAttribute(Paths.get("/proc/self"), "unix:uid");
		return new File(System.getProperty("java.io.tmpdir"), "OSL_PIPE_" + uid + "_" + pipe);
	}

	private static AFUNIXServerSocket bind(File file) throws IOException {
		file.delete();
		AFUNIXServerSocket server = AFUNIXServerSocket.newInstance();
		server.bind(AFUNIXSocketAddress.of(file));
		file.deleteOnExit();
		return server;
	}

	/**
	 * Accepts URP bridges on the pipe from now on, each serving the component context.
	 */
	private static void listen(final String pipe) throws IOException {
		final AFUNIXServerSocket server = bind(pipeFile(pipe));
		new Thread("pipe " + pipe) {
			public void run() {
				try {
					while (true) {
						Socket socket = server.accept();
						XBridgeFactory bridges = UnoRuntime.queryInterface(XBridgeFactory.class,
								local.getServiceManager().createInstanceWithContext("com.sun.star.bridge.BridgeFactory", local));
						bridges.createBridge("", "urp", (XConnection) connection(socket, pipe), instances);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * While the Workplace extension is installed, holds the lock file the assistant's OfficeLockPollTask
	 * watches, <user.home>/.workplaceassistant/ooo/<name>.lock, with beside it the properties file
	 * <name> naming the install; the lock ends with the process or with the extension.
	 */
	static synchronized void updateLock() throws IOException {
		boolean installed = Workplace.installed();
		if (installed && lock == null) {
			File folder = new File(System.getProperty("user.home"), ".workplaceassistant/ooo");
			folder.mkdirs();
			Properties properties = new Properties();
			properties.setProperty("installdir", install.getPath());
			try (OutputStream out = new FileOutputStream(new File(folder, name))) {
				properties.store(out, null);
			}
			lock = new RandomAccessFile(new File(folder, name + ".lock"), "rw").getChannel();
			lock.lock();
		} else if (!installed && lock != null) {
			lock.close();
			lock = null;
		}
	}

	/**
	 * Ends the office once the answer to the call that asks for it has gone out.
	 */
	static void exit() {
		new Thread("exit") {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// exit now
				}
				System.exit(0);
			}
		}.start();
	}

	/** @return the office's URL of the file, e.g. file:///home/u/a%20b.odt */
	static String url(File file) {
		try {
			return new URI("file", "", file.getAbsolutePath(), null, null).toASCIIString();
		} catch (URISyntaxException e) {
			throw new java.lang.IllegalArgumentException(e);
		}
	}

	/** @return the system path of an office file URL, "" for any other URL */
	static String path(String url) {
		try {
			return new File(new URI(url)).getPath();
		} catch (URISyntaxException | RuntimeException e) {
			return "";
		}
	}

	/**
	 * @return the bridge's connection (XConnection): the bytes of the pipe's socket
	 */
	private static Object connection(final Socket socket, final String pipe) throws IOException {
		final InputStream in = socket.getInputStream();
		final OutputStream out = socket.getOutputStream();
		return new UnoObject(XConnection.class) {
			Object answer(String member, Object[] args) throws com.sun.star.io.IOException {
				try {
					switch (member) {
					case "read": // the given number of bytes, fewer only at the end of the stream
						int count = (Integer) args[1];
						int done = 0;
						byte[] read = new byte[count];
						for (int n; done < count && (n = in.read(read, done, count - done)) >= 0; done += n) {
							// reads on
						}
						((byte[][]) args[0])[0] = done == count ? read : Arrays.copyOf(read, done);
						return done;
					case "write":
						out.write((byte[]) args[0]);
						return null;
					case "flush":
						out.flush();
						return null;
					case "close":
						socket.close();
						return null;
					default:
						return "pipe,name=" + pipe;
					}
				} catch (IOException e) {
					throw new com.sun.star.io.IOException(e.toString());
				}
			}
		}.proxy;
	}
}
