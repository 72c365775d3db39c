/*
 * Reuses the earlier release's workplace settings fix unchanged in this release.
 */
package com.norvatro.update.release_26_1;

public final class FixWorkplaceSettings extends com.norvatro.update.release_25_11.FixWorkplaceSettings{

}
