/*
 * Numbers generators per application instance: each createNext call adds the next count for the
 * active instance as a suffix, so base "Row" yields "Row1", then "Row2".
 */
package com.norvatro.ricli.components.testid;

import java.util.Map;
import java.util.WeakHashMap;

import nextapp.echo.app.ApplicationInstance;

public class TestIdInstanceGenerator {

    private final TestIdGenerator generator;

    /**
     * Weak keys let the counter of an ended application instance be collected along with that
     * instance.
     */
    private final Map<ApplicationInstance, Integer> instanceCounts;

    public TestIdInstanceGenerator(final TestIdGenerator generator) {
        this.generator = generator;
        instanceCounts = new WeakHashMap<ApplicationInstance, Integer>();
    }

    public TestIdGenerator createNext() {
        return generator.createNested(Integer.toString(incrementInstanceCount()));
    }

    /**
     * Synchronized around the shared map; a missing entry counts as 0, so the first call returns
     * 1.
     */
    private synchronized int incrementInstanceCount() {
        final ApplicationInstance app = ApplicationInstance.getActive();
        Integer instanceCount = instanceCounts.get(app);
        if (instanceCount == null) {
            instanceCount = Integer.valueOf(0);
        }

        instanceCount = Integer.valueOf(instanceCount.intValue() + 1);
        instanceCounts.put(app, instanceCount);

        return instanceCount.intValue();
    }
}
