/*
 * The two modes an application reports through IRicliApp.getMode.
 */
package com.norvatro.ricli.api;

public enum RicliAppMode {

    STUDIO,

    SPACES

}
