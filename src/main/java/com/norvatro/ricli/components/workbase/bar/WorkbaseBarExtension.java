/*
 * Describes one element of the workbase bar. It has an identifier used for ordering, a title with
 * an optional click action, an optional icon and a contents component, and it is disposed when it
 * leaves the bar.
 */
package com.norvatro.ricli.components.workbase.bar;

import com.norvatro.ricli.components.extension.IdentifiableExtensionDescriptor;
import com.norvatro.ricli.util.api.Disposable;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.event.ActionListener;

public interface WorkbaseBarExtension extends IdentifiableExtensionDescriptor, Disposable {
    public String getTitle();

    public ActionListener getTitleActionListener();

    public ImageReference getIcon();

    public Component getContents();
}
