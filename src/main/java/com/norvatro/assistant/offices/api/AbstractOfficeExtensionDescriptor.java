package com.norvatro.assistant.offices.api;

import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.util.EqualsHelper;

/**
 * Base of the office extension descriptors: two descriptors stand for the same extension when id
 * and version are equal, whatever kind of descriptor they are, so an extension offered by a
 * provider matches the one found installed in an office.
 */
public abstract class AbstractOfficeExtensionDescriptor implements ApplicationExtensionDescriptor {

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ApplicationExtensionDescriptor)) {
            return false;
        }
        ApplicationExtensionDescriptor other = (ApplicationExtensionDescriptor) obj;
        return EqualsHelper.equals(getId(), other.getId()) && EqualsHelper.equals(getVersion(), other.getVersion());
    }

    @Override
    public int hashCode() {
        return (getId() == null ? 0 : getId().hashCode()) * 31 + (getVersion() == null ? 0 : getVersion().hashCode());
    }

    @Override
    public String toString() {
        return getName() + " (" + getId() + " " + getVersion() + ")";
    }
}
