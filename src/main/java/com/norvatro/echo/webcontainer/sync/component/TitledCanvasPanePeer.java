/*
 * Binds TitledCanvasPane to the shared titled canvas script, inheriting registration and init from
 * AbstractTitledCanvasPeer and overriding only the component class.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.TitledCanvasPane;

import nextapp.echo.app.Component;

public class TitledCanvasPanePeer extends AbstractTitledCanvasPeer {

    public TitledCanvasPanePeer() {
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return TitledCanvasPane.class;
    }
}
