package com.norvatro.server;

/**
 * Provides the build timestamp as bytes.
 */
class BuildDate {
    /**
     * Returns the decimal digits of a fixed long, encoded with the platform default charset.
     */
    byte[] getIt() {
        return String.valueOf(1232372364832L).getBytes();
    }
}
