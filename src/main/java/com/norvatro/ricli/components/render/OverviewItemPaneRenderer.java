package com.norvatro.ricli.components.render;

import com.norvatro.ricli.components.testid.TestIdSupport;

import nextapp.echo.app.Component;

/**
 * Renders the item pane of an overview; supports test-id tagging through the TestIdSupport interface.
 */
public interface OverviewItemPaneRenderer extends TestIdSupport {
   Component getRenderedComponent();

   /**
    * In AbstractOverviewItemPaneRenderer this drops the component, so the next call recreates it.
    */
   void clearRenderState();

   void dispose();
}
