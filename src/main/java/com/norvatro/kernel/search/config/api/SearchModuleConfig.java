/*
 * Exposes the configured IndexPolicy, one of ALWAYS, AUTO or NEVER.
 */
package com.norvatro.kernel.search.config.api;

public interface SearchModuleConfig {

    public enum IndexPolicy {
        ALWAYS, AUTO, NEVER
    }

    IndexPolicy getIndexPolicy();

}
