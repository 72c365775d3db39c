package com.norvatro.ricli.components.overview.item;

/**
 * An overview item with a title and an optional description, as shown by
 * DefaultListItemRenderer.
 */
public class DefaultItem {

    private final String title;
    private String description;

    public DefaultItem(String title) {
        this(title, null);
    }

    public DefaultItem(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The description, or null if the item has none.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
