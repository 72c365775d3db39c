/*
 * Callback told whether a confirmation dialog closed through yes or no.
 */
package com.norvatro.ricli.components.message.impl;

public interface ConfirmationActionListener
{
    public void confirmed();
    public void disconfirmed();
}
