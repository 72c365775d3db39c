/*
 * Lazily builds the pane component through createPaneComponent on the first getRenderedComponent
 * call and caches it until clearRenderState or dispose drops it. The test id generator starts as
 * NULL_GENERATOR.
 */
package com.norvatro.ricli.components.render;

import com.norvatro.ricli.components.testid.TestIdGenerator;

import nextapp.echo.app.Component;

public abstract class AbstractOverviewItemPaneRenderer implements OverviewItemPaneRenderer {
    protected Component component;

    protected TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

    @Override
    public Component getRenderedComponent() {
        if (component == null) {
            component = createPaneComponent();
        }
        return component;
    }

    protected abstract Component createPaneComponent();

    @Override
    public TestIdGenerator getTestIdGenerator() {
        return testIdGenerator;
    }

    /**
     * The generator must be set before the component exists; a late call still replaces the field
     * and then throws IllegalStateException.
     */
    @Override
    public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
        this.testIdGenerator = testIdGenerator;
        if (component != null)
            throw new IllegalStateException();
    }

    @Override
    public void clearRenderState() {
        component = null;
    }

    @Override
    public void dispose() {
        clearRenderState();
    }
}
