/*
 * Looks up the currently active application as an IRicliApp.
 */
package com.norvatro.ricli.api;

public interface RicliAppService {

    public IRicliApp getActive();

}
