/*
 * Binds TitledCanvas to the shared titled canvas script, inheriting registration and init from
 * AbstractTitledCanvasPeer and changing only the component class.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.TitledCanvas;

import nextapp.echo.app.Component;

public class TitledCanvasPeer extends AbstractTitledCanvasPeer {

    public TitledCanvasPeer() {
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return TitledCanvas.class;
    }
}
