/*
 * Strategy that lays a Board's registered components onto the board itself.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.view;

public interface BoardRenderer {

    public void render(Board board);

}
