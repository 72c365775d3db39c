package com.norvatro.assistant.user;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.Starter;
import com.norvatro.assistant.comm.workspaces.WorkspacesHandler;
import com.norvatro.assistant.comm.ws.Workspace;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.office.openoffice.AbstractOpenOfficeInstall;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.FileHandlingApplication;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;
import com.norvatro.assistant.ui.application.InstallApplicationChooser;
import com.norvatro.assistant.ui.systray.settings.InstallPluginAction;
import com.norvatro.assistant.state.api.AssistantStateListener.AssistantState;
import com.norvatro.services.ServiceLocator;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.search.ui.SearchResultListModel;
import com.norvatro.assistant.ui.lockmngt.LocksListModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingworker.SwingWorker;
import org.jdesktop.swingx.ListViewModel;

/**
 * Runs in the assistant's own JVM: starts it as its JNLP does (Starter.main with the JNLP's
 * arguments) and acts on its windows as a user does, reporting each step on standard output as a
 * line "user: ..." for StarterOnlineTest. The steps: go through the first-run wizard, accepting the
 * usage agreement where it is shown; log in with a wrong password, then, when the password dialog is back, with the
 * right one; once online, list the workspaces; open the main window and the tray menu and take a
 * screenshot (system property shots), then search (system property search) in the search plug-in's
 * window; wait some poll periods (system property polls) and tell the assistant's state. With the
 * system property office, after the workspaces: give the office found the plug-in and see the
 * assistant registered there. In a package of its own, so that it also runs beside the signed jars
 * Java Web Start loads (a package's classes must all have one signer).
 */
public class AssistantUser {
	private static final long TIMEOUT = Long.getLong("timeout", 90000);

	public static void main(String[] args) throws Exception {
		final String login = System.getProperty("login");
		new Thread("AssistantUser") {
			public void run() {
				try {
					act(login);
				} catch (Throwable e) {
					e.printStackTrace();
					report("failed " + e);
				}
			}
		}.start();
		Starter.main(args);
	}

	static void report(String line) {
		System.out.println("user: " + line);
		System.out.flush();
	}

	private static void act(String login) throws Exception {
		// the wizard: Next to Finish, accepting the usage agreement where it is shown
		boolean agreementShown = false;
		AbstractButton finish;
		while ((finish = find(AbstractButton.class, "Finish")) == null) {
			AbstractButton next = await(AbstractButton.class, "Next >");
			AbstractButton accept = find(AbstractButton.class, "I accept the usage agreement");
			if (accept != null && !accept.isSelected()) {
				agreementShown = true;
				report("agreement shown, next enabled: " + next.isEnabled());
				click(accept);
			} else {
				click(next);
			}
			Thread.sleep(500);
		}
		click(finish);
		report("wizard finished, agreement shown: " + agreementShown);

		logIn(login, "wrong");
		Component refusal = await(Component.class, "The server did not accept your user name and password.");
		report("refused: The server did not accept your user name and password.");
		click(find(SwingUtilities.getWindowAncestor(refusal), AbstractButton.class, "OK"));
		logIn(login, "secret");

		long deadline = System.currentTimeMillis() + TIMEOUT;
		while (!Assistant.isInstanceAvailable() || Assistant.getInstance().getCurrentState() != AssistantState.ONLINE) {
			if (System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("not online");
			}
			Thread.sleep(200);
		}
		report("online");

		// going online fills the workspaces (the tray's menu My workspaces shows them)
		WorkspacesHandler workspaces = ServiceLocator.getService(WorkspacesHandler.class);
		while (workspaces.getWorkspaces().isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		List<String> names = new ArrayList<String>();
		for (Workspace workspace : workspaces.getWorkspaces()) {
			names.add(workspace.getName());
		}
		report("workspaces " + names);
		if (Boolean.getBoolean("office")) {
			installOfficePlugin();
			return;
		}

		// lock the workspace's file as opening it for editing does, and see it among my locked files
		FileSystemContainerObject workspace = (FileSystemContainerObject) Assistant.getInstance().getFileSystemServiceLocator()
				.getFileSystemService().getRoot(false).getChildByName(names.get(0));
		FileSystemFileObject file = (FileSystemFileObject) workspace.getChildByName(System.getProperty("lockfile"));
		Assistant.getInstance().getFileSystemServiceLocator().getLockService().lock(file);
		final LocksListModel locks = new LocksListModel();
		final CountDownLatch loaded = new CountDownLatch(1);
		locks.loadItems(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if ("state".equals(event.getPropertyName()) && event.getNewValue() == SwingWorker.StateValue.DONE) {
					loaded.countDown();
				}
			}
		});
		loaded.await();
		List<String> locked = onEdt(new Callable<List<String>>() {
			public List<String> call() throws Exception {
				List<String> locked = new ArrayList<String>();
				for (int i = 0; i < locks.getSize(); i++) {
					locked.add(locks.getObjectAt(i).getName());
				}
				return locked;
			}
		});
		report("locked files " + locked);

		String shots = System.getProperty("shots");
		if (shots != null) {
			// the tray menu, as a right click on the icon in the tray host opens it, then the main window from it
			Robot robot = new Robot();
			Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
			Rectangle icon = onEdt(new Callable<Rectangle>() {
				public Rectangle call() {
					for (Window window : Window.getWindows()) {
						if (window.isShowing() && window.getClass().getName().contains("TrayIcon")) {
							return new Rectangle(window.getLocationOnScreen(), window.getSize());
						}
					}
					throw new IllegalStateException("no tray icon");
				}
			});
			robot.mouseMove((int) icon.getCenterX(), (int) icon.getCenterY());
			robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
			click(await(AbstractButton.class, "Open Workplace Assistant"));
			Thread.sleep(2000);
			robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
			await(AbstractButton.class, "Open Workplace Assistant");
			Thread.sleep(1000);
			new File(shots).mkdirs();
			ImageIO.write(robot.createScreenCapture(screen), "png", new File(shots, "main-window-and-tray-menu.png"));
			report("screenshot");
			robot.keyPress(KeyEvent.VK_ESCAPE);
			robot.keyRelease(KeyEvent.VK_ESCAPE);

			String terms = System.getProperty("search");
			if (terms != null) {
				// the search plug-in's page in the main window, chosen from the tray menu's Files,
				// Search...: the assistant loaded the plug-in from the server before its login
				robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
				robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
				click(await(AbstractButton.class, "Files"));
				click(await(AbstractButton.class, "Search..."));
				final JTextField field = find(await(AbstractButton.class, "Search").getParent(), JTextField.class, null);
				final String typed = terms;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						field.setText(typed);
					}
				});
				click(await(AbstractButton.class, "Search"));
				final ListViewModel[] results = new ListViewModel[1];
				while ((results[0] = find(SearchResultListModel.class)) == null || results[0].getRowCount() == 0) {
					if (System.currentTimeMillis() > deadline + TIMEOUT) {
						throw new IllegalStateException("no search results");
					}
					Thread.sleep(200);
				}
				List<String> found = onEdt(new Callable<List<String>>() {
					public List<String> call() {
						List<String> found = new ArrayList<String>();
						for (int i = 0; i < results[0].getRowCount(); i++) {
							found.add(results[0].getDisplayValue(i, 1) + "\\" + results[0].getDisplayValue(i, 0));
						}
						return found;
					}
				});
				robot.keyPress(KeyEvent.VK_ESCAPE);
				robot.keyRelease(KeyEvent.VK_ESCAPE);
				while (find(Component.class, "Loading...") != null && System.currentTimeMillis() < deadline + 2 * TIMEOUT) {
					Thread.sleep(200);
				}
				Thread.sleep(1000);
				ImageIO.write(robot.createScreenCapture(screen), "png", new File(shots, "search-window.png"));
				report("search results " + found);
			}
		}

		// still online after some polls (the server drops an assistant it has not heard from for a while)
		int polls = Integer.getInteger("polls", 0);
		Thread.sleep((long) polls * Config.getClientConfig().getPollRate());
		report("after " + polls + " polls " + Assistant.getInstance().getCurrentState());
	}

	/**
	 * Configuration > Office plug-ins, as the tray menu's Configure Office plug-in opens it: the
	 * offices found are listed; the first, ticked and applied, gets the plug-in, and once it runs with
	 * the plug-in the assistant registers itself there.
	 */
	private static void installOfficePlugin() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new InstallPluginAction().actionPerformed(null);
			}
		});
		final InstallApplicationChooser chooser = await(InstallApplicationChooser.class, null);
		List<String> offices = onEdt(new Callable<List<String>>() {
			public List<String> call() {
				List<String> offices = new ArrayList<String>();
				for (int i = 0; i < chooser.getModel().getSize(); i++) {
					offices.add(((Application) chooser.getModel().getElementAt(i)).getName());
				}
				chooser.getModel().setChosen(0, true);
				return offices;
			}
		});
		report("offices " + offices);
		click(await(AbstractButton.class, "Apply"));
		long deadline = System.currentTimeMillis() + 3 * TIMEOUT;
		List<FileHandlingApplication> installs;
		while ((installs = Config.getClientConfig().getOfficeInstalls()).isEmpty()
				|| !AbstractOpenOfficeInstall.getOfficeRegistrar().isRegistered((OpenOfficeInstall) installs.get(0))) {
			if (System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("not registered in " + installs);
			}
			Thread.sleep(500);
		}
		report("registered in " + installs.get(0).getName());
	}

	/**
	 * The model of the showing table of search results, if any: the search bundle's own
	 * SearchResultListModel, loaded from its jar, so known by its name and used through the host's
	 * ListViewModel.
	 */
	private static ListViewModel find(final Class<SearchResultListModel> type) throws Exception {
		return onEdt(new Callable<ListViewModel>() {
			public ListViewModel call() {
				for (Window window : Window.getWindows()) {
					ListViewModel model = results(window);
					if (model != null) {
						return model;
					}
				}
				return null;
			}
		});
	}

	private static ListViewModel results(Component component) {
		if (component instanceof JTable && component.isShowing()
				&& ((JTable) component).getModel().getClass().getName().equals(SearchResultListModel.class.getName())) {
			return (ListViewModel) ((JTable) component).getModel();
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				ListViewModel model = results(child);
				if (model != null) {
					return model;
				}
			}
		}
		return null;
	}

	private static void logIn(String login, String password) throws Exception {
		final JPasswordField passwordField = await(JPasswordField.class, null);
		report("password dialog");
		Window dialog = SwingUtilities.getWindowAncestor(passwordField);
		final JTextField loginField = find(dialog, JTextField.class, null);
		final String[] typed = { login, password };
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				loginField.setText(typed[0]);
				passwordField.setText(typed[1]);
			}
		});
		click(find(dialog, AbstractButton.class, "Log in"));
		while (passwordField.isShowing()) {
			Thread.sleep(100);
		}
	}

	private static void click(final AbstractButton button) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** The first showing component of the type with the text (any text if null) in any window, waited for. */
	static <T extends Component> T await(Class<T> type, String text) throws Exception {
		long deadline = System.currentTimeMillis() + TIMEOUT;
		T found;
		while ((found = find(type, text)) == null) {
			if (System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("no " + type.getSimpleName() + " " + text + " in " + onEdt(new Callable<String>() {
					public String call() {
						StringBuilder texts = new StringBuilder();
						for (Window window : Window.getWindows()) {
							texts.append(window.isShowing() ? "\n" : "\n(hidden) ").append(window.getClass().getName()).append(": ");
							dump(window, texts);
						}
						return texts.toString();
					}
				}));
			}
			Thread.sleep(200);
		}
		return found;
	}

	static <T extends Component> T find(final Class<T> type, final String text) throws Exception {
		return onEdt(new Callable<T>() {
			public T call() {
				for (Window window : Window.getWindows()) {
					T found = search(window, type, text);
					if (found != null) {
						return found;
					}
				}
				return null;
			}
		});
	}

	static <T extends Component> T find(final Component root, final Class<T> type, final String text) throws Exception {
		return onEdt(new Callable<T>() {
			public T call() {
				return search(root, type, text);
			}
		});
	}

	private static <T> T onEdt(Callable<T> job) throws Exception {
		final Object[] result = new Object[1];
		final Callable<T> task = job;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result[0] = task.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	private static <T extends Component> T search(Component component, Class<T> type, String text) {
		if (!component.isShowing() && !(component instanceof JPopupMenu)) {
			return null;
		}
		// a login field is a JTextField, not its subclass JPasswordField
		boolean ofType = type == JTextField.class ? component.getClass() == JTextField.class : type.isInstance(component);
		if (ofType && (text == null || text.equals(text(component)))) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = search(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void dump(Component component, StringBuilder texts) {
		if (text(component) != null) {
			texts.append(component.getClass().getSimpleName()).append(component.isShowing() ? "" : "(hidden)").append('[').append(text(component)).append("] ");
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				dump(child, texts);
			}
		}
	}

	private static String text(Component component) {
		if (component instanceof AbstractButton) return ((AbstractButton) component).getText();
		if (component instanceof JLabel) return ((JLabel) component).getText();
		if (component instanceof JTextComponent) return ((JTextComponent) component).getText();
		return null;
	}
}
