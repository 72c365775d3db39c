package com.norvatro.ricli.program.file.namingconflict;

/**
 * Thrown when a naming conflict cannot be resolved: a resolver could not be prepared, executed
 * or disposed, or its dialog could not be built. The message is shown to the user.
 */
public class ResolverException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResolverException(String message) {
        super(message);
    }

    public ResolverException(String message, Throwable cause) {
        super(message, cause);
    }
}
