/*
 * Recognises Mac OS X by an exact, case-sensitive match on the OS name and contributes no built-in
 * application resolvers, as getBuiltInResolvers always returns an empty list.
 */
package com.norvatro.assistant.config.os.macosx;

import com.norvatro.assistant.config.office.openoffice.macosx.MacOSXOpenOfficeResolver;
import com.norvatro.assistant.config.os.AbstractOsResolver;
import com.norvatro.assistant.integration.ApplicationResolver;

import java.util.Collections;
import java.util.List;

/**
 * Declare service resolvers for Mac OS X
 *
 */
public class MacOsxResolver extends AbstractOsResolver {

    private ApplicationResolver officeResolverOpen = new MacOSXOpenOfficeResolver();

    @Override
    protected List<ApplicationResolver> getBuiltInResolvers() {
        return Collections.emptyList();
    }

    public boolean isOs(String name) {
        // The literal is the receiver, so a null name returns false instead of throwing.
        return "Mac OS X".equals(name);
    }

}
