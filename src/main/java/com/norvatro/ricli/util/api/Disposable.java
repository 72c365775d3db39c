/*
 * Single-method contract for objects that can be disposed.
 */
package com.norvatro.ricli.util.api;

public interface Disposable {

    public void dispose();

}
