/*
 * Callback that ProxyHelper invokes after each successful proxy configuration.
 */
package com.norvatro.assistant.config.client.proxy;

public interface ProxyConfigListener {

    void proxyConfigChanged();

}
