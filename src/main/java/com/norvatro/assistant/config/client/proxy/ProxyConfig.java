/*
 * Wraps a proxy XML element by locating its five child nodes once in the constructor, then reading
 * and writing their text through the inherited node-value helpers. The use flag and the port are
 * converted between text and boolean or int on the way in and out. The password has a getter only.
 */
package com.norvatro.assistant.config.client.proxy;

import com.norvatro.assistant.config.XmlConfig;
import com.norvatro.util.xml.XmlUtilities;

import org.w3c.dom.Node;

/**
 * Configuration of the proxy.
 */
public class ProxyConfig extends XmlConfig {

    private static String USE_PROXY = "use";
    private static String HOST = "host";
    private static String PORT = "port";
    private static String USER_NAME = "user-name";
    private static String PASSWORD = "password";

    private Node useProxy;
    private Node host;
    private Node port;
    private Node userName;
    private Node password;

    /**
     * The nodes are found once here; every accessor later works on these stored references instead
     * of searching again.
     */
    public ProxyConfig(Node proxy) {
        useProxy = XmlUtilities.searchNode(proxy, USE_PROXY);
        host = XmlUtilities.searchNode(proxy, HOST);
        port = XmlUtilities.searchNode(proxy, PORT);
        userName = XmlUtilities.searchNode(proxy, USER_NAME);
        password = XmlUtilities.searchNode(proxy, PASSWORD);
    }

	public boolean useProxy() {
		// Boolean.valueOf gives true only for the text "true" in any letter case; any other text,
		// or null, yields false.
		return Boolean.valueOf(getNodeValue(useProxy));
	}

	public void setUseProxy(boolean use) {
		setNodeValue(useProxy, Boolean.toString(use));
	}

	public String getHost() {
		return getNodeValue(host);
	}

	public void setHost(String newHost) {
		setNodeValue(host, newHost);
	}

	public int getPort() {
		// Integer.parseInt throws NumberFormatException when the text is missing or not a decimal
		// int.
		return Integer.parseInt(getNodeValue(port));
	}

	public void setPort(int newPort) {
		setNodeValue(port, newPort + "");
	}

	public String getUserName() {
		return getNodeValue(userName);
	}

	public void setUserName(String newUserName) {
		setNodeValue(userName, newUserName);
	}

	public String getPassword() {
		return getNodeValue(password);
	}

}
