package com.norvatro.assistant.remote.ws;

/**
 * The answer to an Office add-in that asked where to publish a document: the identifier to
 * publish it under later and the name the user chose. Sent over SOAP as a bean.
 */
public class RemotePublishOp {

    private String identifier;
    private String name;

    public RemotePublishOp(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}
