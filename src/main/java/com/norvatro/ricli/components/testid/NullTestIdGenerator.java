/*
 * Generator that assigns nothing: every assignment method does nothing, even in test mode, and
 * createNested returns this same instance, so nested chains assign nothing either.
 */
package com.norvatro.ricli.components.testid;

import nextapp.echo.app.Component;

public class NullTestIdGenerator extends TestIdGenerator {

    NullTestIdGenerator() {
        // "null" passes the superclass identifier checks.
        super("null");
    }

    @Override
    public void assignTestId(Component component, String identifier) {
        // disabled
    }

    @Override
    public void assignTestId(Component component) {
        // disabled
    }

    @Override
    public void assignTestIdGenerator(TestIdSupport testIdSupport, String identifier) {
        // disabled
    }

    @Override
    public void assignTestIdGenerator(TestIdSupport testIdSupport) {
        // disabled
    }

    @Override
    public TestIdGenerator createNested(String identifier) {
        return this;
    }
}
