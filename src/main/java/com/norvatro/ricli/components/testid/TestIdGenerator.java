/*
 * Gives components fixed render ids for tests when the application runs in test mode. Each
 * generator holds one validated base identifier, and nested generators add a suffix to it.
 * assignTestId writes the resulting identifier as the component's render id. Outside test mode
 * every assignment method returns at once.
 */
package com.norvatro.ricli.components.testid;

import com.norvatro.ricli.RicliApp;

import java.util.regex.Pattern;

import nextapp.echo.app.ApplicationInstance;
import nextapp.echo.app.Component;

import org.apache.log4j.Logger;

public class TestIdGenerator {

    private static final String IDENTIFIER_PREPEND = "Instance";

    /**
     * One letter followed by letters or digits, so nested suffixes such as "Save" or "1" must also
     * keep the result in this form.
     */
    private static final Pattern IDENTIFIER_PATTERN = Pattern.compile("[a-zA-Z][a-zA-Z0-9]*");

    /**
     * Must stay below IDENTIFIER_PATTERN: building it runs the validating constructor, which would
     * find the pattern still null if static initialisation reached this field first.
     */
    public static final TestIdGenerator NULL_GENERATOR = new NullTestIdGenerator();

    private final static Logger logger = Logger.getLogger(TestIdGenerator.class);

    private final String baseIdentifier;

    public TestIdGenerator(final String baseIdentifier) {
        if (baseIdentifier == null || baseIdentifier.trim().length() == 0) {
            throw new IllegalArgumentException("Argument baseIdentifier may not be null or empty");
        }

        if (!IDENTIFIER_PATTERN.matcher(baseIdentifier).matches()) {
            throw new IllegalArgumentException("Invalid identifier: " + baseIdentifier);
        }

        // The token "Instance" is rejected anywhere in the identifier, so "OrderInstance2" throws.
        assertPrependNotUsed(baseIdentifier);
        this.baseIdentifier = baseIdentifier;
    }

    private void assertPrependNotUsed(final String identifier) {
        final int pos = identifier.indexOf(IDENTIFIER_PREPEND);
        if (pos != -1) {
            throw new IllegalArgumentException("Identifier may not contain the reserved token " + IDENTIFIER_PREPEND);
        }
    }

    public void assignTestId(final Component component) {
        if (!isEnabled()) {
            return;
        }

        final String identifier = baseIdentifier;
        // Render ids must be unique within the active application instance; reusing one throws
        // instead of overwriting.
        if (ApplicationInstance.getActive().getComponentByRenderId(identifier) != null) {
            throw new IllegalStateException("Identifier " + identifier + " already used");
        }

        component.setRenderId(identifier);

        if (logger.isDebugEnabled()) {
            logger.debug("Assigned test identifier " + identifier);
        }
    }

    public void assignTestIdGenerator(final TestIdSupport testIdSupport) {
        if (!isEnabled()) {
            return;
        }

        testIdSupport.setTestIdGenerator(this);
    }

    public void assignTestId(final Component component, final String identifier) {
        if (!isEnabled()) {
            return;
        }

        // The suffix is only validated when test mode is on; base "Order" with "Save" assigns the
        // render id "OrderSave".
        createNested(identifier).assignTestId(component);
    }

    public void assignTestIdGenerator(final TestIdSupport testIdSupport, final String identifier) {
        if (!isEnabled()) {
            return;
        }

        createNested(identifier).assignTestIdGenerator(testIdSupport);
    }

    public TestIdGenerator createNested(final String identifier) {
        return new TestIdGenerator(baseIdentifier + identifier);
    }

    boolean isEnabled() {
        return RicliApp.getInstance().isTestModeEnabled();
    }

    String getBaseIdentifier() {
        return baseIdentifier;
    }
}
