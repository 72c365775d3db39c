package com.norvatro.workplace.mail.echo.util;

import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.overview.item.convert.FieldValueConverterAdapter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import nextapp.echo.app.ImageReference;
import nextapp.echo.app.ResourceImageReference;

/**
 * Converts Icon field values to PNG image references of one fixed size, created once per icon.
 */
public class FileTypeIconFieldValueConverter<FieldType extends ItemField>
        extends FieldValueConverterAdapter<FieldType> {

    private final Icon.ImageSize size;


    /** cache of all created image resources so we only have to create them once */
    private final ConcurrentMap<Icon, ImageReference> cache;


    public FileTypeIconFieldValueConverter(Icon.ImageSize size) {
        this.size = size;
        this.cache = new ConcurrentHashMap<Icon, ImageReference>();
    }


    @Override
    public boolean isImage(FieldType field, Object value) {
        // Every value, even null, counts as an image; getImage returns null for null.
        return true;
    }

    @Override
    public ImageReference getImage(FieldType field, Object value) {
        if (value == null) {
            /* the value is empty, no icon available either */
            return null;
        }

        // Non-null values must be Icon instances, or a ClassCastException is thrown.
        Icon icon = (Icon)value;

        /* look up in cache, create and store it when missing */
        ImageReference image = cache.get(icon);

        if(image == null) {
            image = new ResourceImageReference(icon.getPath(Icon.ImageFormat.PNG, size, false));
            // When two threads race, putIfAbsent keeps the first reference, so all callers share
            // one instance per icon.
            ImageReference prevImageRef = cache.putIfAbsent(icon, image);
            if(prevImageRef != null) {
                image = prevImageRef;
            }
        }

        return image;
    }


}
