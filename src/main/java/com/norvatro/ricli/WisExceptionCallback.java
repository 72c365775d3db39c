/*
 * Declares a class with no members, so its instances carry no state or behaviour.
 */
package com.norvatro.ricli;

public class WisExceptionCallback {

}
