/*
 * Tab page canvas: a ContentPane with a horizontally repeating tab background that also hands its
 * test-id generator on to its first child.
 */
package com.norvatro.ricli.components;

import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Component;
import nextapp.echo.app.ContentPane;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.Insets;

/**
 * Custom ContentPane used as tab canvas. Sets the tab page background image.
 */
public class WisTabCanvas extends ContentPane implements TestIdSupport {

    private TestIdGenerator testIdGenerator;

    public WisTabCanvas() {
        super();
        // Starts with the null generator so getTestIdGenerator has a value before any setter call.
        testIdGenerator = TestIdGenerator.NULL_GENERATOR;

        // Repeat mode 1: the background image repeats horizontally
        setBackgroundImage( new FillImage( RicliImages.TABPAGE_BG.getImage(), ExtentHelper.ZERO, ExtentHelper.ZERO, 1 ) );
    }

    public WisTabCanvas( Insets insets ) {
        this();
        setInsets( insets );
    }

    public TestIdGenerator getTestIdGenerator() {
        return testIdGenerator;
    }

    public void setTestIdGenerator( TestIdGenerator testIdGenerator ) {
        this.testIdGenerator = testIdGenerator;

        // Only the child at index 0 present at call time is assigned; one that supports test ids
        // gets the generator itself, any other just gets an id.
        if ( getComponentCount() > 0 ) {
            Component comp = getComponent( 0 );
            if ( comp instanceof TestIdSupport ) {
                testIdGenerator.assignTestIdGenerator( (TestIdSupport) comp );
            } else {
                testIdGenerator.assignTestId( comp );
            }
        }
    }

}
