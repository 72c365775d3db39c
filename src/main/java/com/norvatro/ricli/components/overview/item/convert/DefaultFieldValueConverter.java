package com.norvatro.ricli.components.overview.item.convert;

import com.norvatro.domain.IDisplayName;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.overview2.advanced.OverviewIconSet;
import com.norvatro.ricli.style.RicliImage;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.wisportlets.PortletUtil;

import java.util.Date;

import nextapp.echo.app.Component;
import nextapp.echo.app.ImageReference;

/**
 * Default {@link FieldValueConverter} implementation. The converter
 * handles {@link ImageReference}s, {@link RicliImage}s,
 * {@link OverviewIconSet}s, {@link Component}s, {@link Date}s and
 * {@link IDisplayName}s. Any objects of any other type are converted
 * using {@link Object#toString()}. <i>null</i> objects are converted
 * to empty Strings.
 * 
 * @param <FieldType> the {@link ItemField} type
 */
public class DefaultFieldValueConverter<FieldType extends ItemField> implements FieldValueConverter<FieldType> {

    private final RicliImages.Set.Size defaultIconSetSize;

    /**
     * Creates a new instance. The values are converted to their
     * string representation.
     */
    public DefaultFieldValueConverter() {
        // Icon sets render with their medium image unless a size is given.
        this(RicliImages.Set.Size.MEDIUM);
    }

    /**
     * Creates a new instance. The values are converted to their
     * string representation.
     * 
     * @param defaultIconSetSize the icon size used when the field
     *            value is an {@link OverviewIconSet}
     */
    public DefaultFieldValueConverter(RicliImages.Set.Size defaultIconSetSize) {
        // Must not be null if values can be OverviewIconSets, because switching on a null enum
        // throws NullPointerException in getImage.
        this.defaultIconSetSize = defaultIconSetSize;
    }

    @Override
    public boolean isImage(FieldType field, Object value) {
        if (value instanceof ImageReference) {
            return true;
        }
        if (value instanceof RicliImage) {
            return true;
        }
        if (value instanceof OverviewIconSet) {
            return true;
        }
        return false;
    }

    /**
     * The complement of the other two checks, so exactly one of image, component and string is
     * true for any value. Null counts as a string and renders as "".
     */
    @Override
    public boolean isString(FieldType field, Object value) {
        return !isImage(field, value) && !isComponent(field, value);
    }

    @Override
    public boolean isComponent(FieldType field, Object value) {
        return value instanceof Component;
    }

    @Override
    public ImageReference getImage(FieldType field, Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof ImageReference) {
            return (ImageReference) value;
        }
        if (value instanceof RicliImage) {
            return ((RicliImage) value).getImage();
        }
        if (value instanceof OverviewIconSet) {
            // the default icon set size selects the image of the set
            OverviewIconSet imageSet = (OverviewIconSet) value;
            // The size is fixed per converter, so every icon set in the column shows the same
            // size.
            switch (defaultIconSetSize) {
            case SMALL:
                return imageSet.getSmallIcon();
            case MEDIUM:
                return imageSet.getMediumIcon();
            case LARGE:
                return imageSet.getLargeIcon();
            default:
                // no default size given
                return null;
            }
        }
        // Any other type has no image; isImage returns false for it, so this is reached only when
        // called without checking.
        return null;
    }

    @Override
    public Component getComponent(FieldType field, Object value) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof Component)) {
            return null;
        }
        return (Component) value;
    }

    @Override
    public String getString(FieldType field, Object value) {
        // Null gives an empty string, not null as the adapter's default does.
        if (value == null) {
            return "";
        }
        // Checked before IDisplayName, so a value that is both a Date and an IDisplayName is shown
        // as a date.
        if (value instanceof Date) {
            return PortletUtil.formatOverviewDateTime((Date) value);
        }
        if (value instanceof IDisplayName) {
            IDisplayName displayName = (IDisplayName) value;
            return displayName.getDisplayName();
        }
        // Everything else, including images and components when called directly, falls back to
        // toString.
        return value.toString();
    }
}
