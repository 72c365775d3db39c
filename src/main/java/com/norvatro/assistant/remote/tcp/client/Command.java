/*
 * One text command: its keyword, how to parse a reply, and how to handle failure.
 */
package com.norvatro.assistant.remote.tcp.client;

public interface Command<ResultType> {
    public String getCommand();
    public ResultType parseResult(String result);
    public ResultType handleException(Exception e) throws TCPClientException;
}
