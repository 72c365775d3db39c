/*
 * Shows the third-party library licences in a modal 800 by 480 window, opened from the About
 * window. The licence page is loaded into an iframe inside a button split pane, and the close
 * button sits in the pane's button area.
 */
package com.norvatro.ricli.guiplugins.assistance;

import com.norvatro.echo.app.HtmlContainerPane;
import com.norvatro.ricli.components.properties.ButtonSplitPane;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

@SuppressWarnings("serial")
class UsedLibsWindow extends WisWindow  {

    UsedLibsWindow() {
        this.initComponents();
        setModal(true);
        setWidth(new Extent(800));
        setHeight(new Extent(480));
        this.setTitle(KeywordConstants.USED_LIBRARIES.getLocalized());      
    }

    private void initComponents() {

        ButtonSplitPane pane = new ButtonSplitPane(4);

        // The iframe fills the whole pane. Its relative src is resolved by the browser against the
        // page address, so licenses/licenses.xml must be served next to the application.
        HtmlContainerPane licenseText = new HtmlContainerPane(
         "<iframe style=\"width:100%; height: 100%;\" " +
                    "src=\"licenses/licenses.xml\" " +
                    "frameBorder=\"0\">" +
         "</iframe>");

        WisButton close = new WisButton(KeywordConstants.CLOSE_UCASE.getLocalized());
        close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                userClose();
            }
        });

        pane.add(licenseText);
        // The close button is placed in the pane's button area, separate from the licence content.
        pane.addButtonComponent(close);

        add(pane);

    }
}
