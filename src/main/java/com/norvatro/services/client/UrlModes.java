/*
 * Bit flags, each a distinct power of two, that are combined with | to choose the parts
 * UrlConstructor puts into a URL; EMPTY selects none.
 */
package com.norvatro.services.client;

public class UrlModes
{

    public static final int EMPTY = 0;
    public static final int PROTOCOL = 1;
    public static final int URL = 2;
    public static final int CC = 4;
    public static final int NC = 8;
    public static final int SP = 16;
    public static final int OBJECT = 32;

}
