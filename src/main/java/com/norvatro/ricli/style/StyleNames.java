/*
 * Shared name of the program's default style.
 */
package com.norvatro.ricli.style;

public interface StyleNames {

    public static final String PROGRAM_DEFAULT = "ProgramDefault";

}
