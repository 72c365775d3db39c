/*
 * A service that the provider names in its log and initializes at start.
 */
package com.norvatro.assistant.remote;

public interface WebRemoteService
{

	String getName();

	void init(WebRemoteProvider remoteProvider);
}
