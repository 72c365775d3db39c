/*
 * Stand-in for nextapp.echo.extras.app.DefaultIconSet of the pre-final Echo3 Extras library,
 * which the served echo3-extras 3.0.3 lacks (its RichTextArea takes the icons as a Map).
 */
package nextapp.echo.extras.app;

import java.util.HashMap;

import nextapp.echo.app.ImageReference;

/**
 * Icons of a RichTextArea by name (e.g. RichTextArea.ICON_OK, "ok"); a name mapped to null
 * shows no icon.
 */
public class DefaultIconSet extends HashMap<String, ImageReference> {

    private static final long serialVersionUID = 1L;

    public void addIcon(String name, ImageReference icon) {
        put(name, icon);
    }
}
