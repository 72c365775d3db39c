/*
 * Holds shared alignment constants, one for each pairing of left, center or right with top, center
 * or bottom.
 */
package com.norvatro.ricli.components;

import nextapp.echo.app.Alignment;

/**
 * A helper class with constants.
 */
public class AlignmentHelper {

    public static Alignment LEFT_TOP = new Alignment(Alignment.LEFT, Alignment.TOP);
    public static Alignment LEFT_CENTER = new Alignment(Alignment.LEFT, Alignment.CENTER);
    public static Alignment LEFT_BOTTOM = new Alignment(Alignment.LEFT, Alignment.BOTTOM);

    public static Alignment CENTER_TOP = new Alignment(Alignment.CENTER, Alignment.TOP);
    public static Alignment CENTER_CENTER = new Alignment(Alignment.CENTER, Alignment.CENTER);
    public static Alignment CENTER_BOTTOM = new Alignment(Alignment.CENTER, Alignment.BOTTOM);

    public static Alignment RIGHT_TOP = new Alignment(Alignment.RIGHT, Alignment.TOP);
    public static Alignment RIGHT_CENTER = new Alignment(Alignment.RIGHT, Alignment.CENTER);
    public static Alignment RIGHT_BOTTOM = new Alignment(Alignment.RIGHT, Alignment.BOTTOM);

    /**
     * Keeps the default horizontal alignment while forcing top vertical alignment.
     */
    public static Alignment DEFAULT_TOP = new Alignment(Alignment.DEFAULT, Alignment.TOP);
}
