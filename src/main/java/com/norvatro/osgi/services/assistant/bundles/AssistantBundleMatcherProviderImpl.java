/*
 * Service-facing factory that builds a new AssistantBundleMatcherImpl, with its own index, for
 * each property map.
 */
package com.norvatro.osgi.services.assistant.bundles;

import com.norvatro.osgi.bundle.AssistantBundleMatcher;
import com.norvatro.osgi.bundle.AssistantBundleMatcherProvider;
import com.norvatro.osgi.bundle.BundleMatchException;

import java.util.Map;

public class AssistantBundleMatcherProviderImpl implements AssistantBundleMatcherProvider {

    public AssistantBundleMatcher createMatcher(Map<String, String> properties) throws BundleMatchException {
        return new AssistantBundleMatcherImpl(properties);
    }

}
