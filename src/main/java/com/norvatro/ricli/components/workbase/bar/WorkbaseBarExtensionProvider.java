/*
 * Service contract for supplying workbase bar extensions. The uiMode property constants select
 * which UI mode a registered provider serves, and the start and end identifiers anchor the order
 * of the bar.
 */
package com.norvatro.ricli.components.workbase.bar;

import java.util.List;

public interface WorkbaseBarExtensionProvider {

    public static final String UI_MODE = "uiMode";
    public static final String UI_MODE_SPACES = "spaces";
    public static final String UI_MODE_STUDIO = "studio";

    public static final String START_IDENTIFIER = "com.norvatro.workbase.bar.start";
    public static final String END_IDENTIFIER = "com.norvatro.workbase.bar.end";

    public List<WorkbaseBarExtension> getExtensions();

}
