package com.norvatro.ricli.components.render.list;

import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;

/**
 * Composite implementation of the {@link OverviewHeaderRenderer} interface which can be used
 * to attach multiple renderers to a single column.  Each <code>CompositeOverviewHeaderRenderer</code> is itself made up of an
 * ordered list of zero or more <code>OverviewHeaderRenderer</code>s.  When a header is rendered,
 * each of these nested renderers' header is rendered within a column.  The order of the nested
 * renderers in the column is consistent with the order in which they were added to
 * the <code>CompositeOverviewHeaderRenderer</code> using {@link #addRenderer(OverviewHeaderRenderer)}.
 *
 * @param <ItemFieldType> the type of {@link ItemField}s supported by the renderer.
 */
public class CompositeOverviewHeaderRenderer<ItemFieldType extends ItemField>
        implements OverviewHeaderRenderer<ItemFieldType> {

    /**
     * Order of insertion is the display order. Duplicates are allowed, so the same renderer added
     * twice is rendered twice.
     */
    private List<OverviewHeaderRenderer<ItemFieldType>> renderers = new ArrayList<>();

    /**
     * Adds an additional nested <code>OverviewHeaderRenderer</code> to the bottom of the
     * renderer stack.
     *
     * @param renderer the <code>OverviewHeaderRenderer</code> to add.
     */
    public void addRenderer(OverviewHeaderRenderer<ItemFieldType> renderer) {
        renderers.add(renderer);
    }

    /**
     * Removes a previously added <code>OverviewHeaderRenderer</code>.
     *
     * @param renderer the <code>OverviewHeaderRenderer</code> to remove.
     */
    public void removeRenderer(OverviewHeaderRenderer<ItemFieldType> renderer) {
        // This removes only the first occurrence of a renderer that was added more than once.
        renderers.remove(renderer);
    }

    /**
     * @see OverviewHeaderRenderer#createHeaderComponent(com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn, int)
     */
    public Component createHeaderComponent(HeaderOverviewColumn<ItemFieldType> column, int index) {
        // With no nested renderers there is no header component at all.
        if (renderers.isEmpty()) {
            return null;
        } else if (renderers.size() == 1) {
            // A single renderer's component is returned unwrapped, without a surrounding Column.
            return renderers.get(0).createHeaderComponent(column, index);
        }

        // With two or more renderers, their components are stacked top to bottom in one Column.
        Column container = new Column();
        for(OverviewHeaderRenderer<ItemFieldType> renderer : renderers) {
            container.add(renderer.createHeaderComponent(column, index));
        }
        return container;
    }

}
