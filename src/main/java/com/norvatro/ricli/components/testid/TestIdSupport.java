/*
 * Lets a component hold the generator that assignTestIdGenerator hands it.
 */
package com.norvatro.ricli.components.testid;

public interface TestIdSupport {

    TestIdGenerator getTestIdGenerator();

    void setTestIdGenerator(TestIdGenerator generator);
}
