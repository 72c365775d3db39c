package com.norvatro.assistant.app;

/**
 * The credentials the assistant logs in with: the login name, the password and whether the user
 * wants the password saved in the config. The password dialog fills them in, or clears them when
 * the user cancels.
 */
public class LoginDetails {

	private String user;
	private String password;
	private boolean savePassword;

	public LoginDetails(String user, String password, boolean savePassword) {
		this.user = user;
		this.password = password;
		this.savePassword = savePassword;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	/**
	 * Forgets the login name and the password.
	 */
	public void clear() {
		user = null;
		password = null;
	}

	/**
	 * @return true when there is no password to log in with, after {@link #clear()} or while none
	 *         was stored or entered.
	 */
	public boolean isClear() {
		return password == null;
	}
}
