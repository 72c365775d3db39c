/*
 * Binds OverviewTableRow to the client and names the same script library as OverviewTablePeer.
 * This peer registers nothing itself: reading that peer's service field initializes its class,
 * which registers the service.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.OverviewTableRow;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;

public class OverviewTableRowPeer extends BaseComponentSynchronizePeer {

        @Override
        public Class<? extends Component> getComponentClass() {
            return OverviewTableRow.class;
        }

        @Override
        protected void init(ServerMessage serverMessage) {
            serverMessage.addLibrary(OverviewTablePeer.OVERVIEW_TABLE_SERVICE.getId());
        }
    }
