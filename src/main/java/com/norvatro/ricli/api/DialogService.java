/*
 * Contract for showing Echo window panes and checking whether a given pane is shown.
 */
package com.norvatro.ricli.api;

import nextapp.echo.app.WindowPane;

public interface DialogService {

    public void show(WindowPane pane);

    public boolean isShown(WindowPane pane);

}
