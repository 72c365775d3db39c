/*
 * Reuses HtmlContainerPeer's script registration and init for HtmlContainerPane, overriding only
 * the bound component class.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.HtmlContainerPane;

import nextapp.echo.app.Component;

public class HtmlContainerPanePeer extends HtmlContainerPeer {

    @Override
    public Class<? extends Component> getComponentClass() {
        return HtmlContainerPane.class;
    }
}
