/*
 * Builds a column with an upper row holding an optional icon and a bold clipped title, and a lower
 * label holding the description. The constructor builds both parts before calling the setters,
 * because the setters write into fields that only the builders assign.
 */
package com.norvatro.ricli.components.overview.impl;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Font;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;

public class DefaultExpanded extends Column {

    private ImageIcon image;

    private ClipLabel titleLabel;

    //textLabel responsible for text label.
    private Label textLabel;

    public DefaultExpanded(String title, String description, ImageReference ref) {
        super();

        add(constructUpper());
        add(constructLower());

        setTitle(title);
        setDescription(description);
        setImage(ref);
    }

    private Row constructUpper() {
        Row row = new Row();

        image = new ImageIcon();
        row.add(image);

        titleLabel = new ClipLabel();
        // Null family and size keep the inherited face and size, so only the bold style changes.
        Font font = new Font(null, Font.BOLD, null);
        titleLabel.setFont(font);

        row.add(titleLabel);

        return row;
    }

    private Label constructLower() {
        textLabel = new DefaultLabel();

        return textLabel;
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setDescription(String d) {
        // A null or empty description becomes the localized word for none in square brackets, so
        // the label always shows a value after the localized prefix.
        if ((d == null) || (d.length() == 0)) {
            d = "[" + KeywordConstants.NONE_UCASE.getLocalized() + "]";
        }
        textLabel.setText(KeywordConstants.DESCRIPTION_UCASE.getLocalized() + ": " + d);
    }

    public void setImage(ImageReference ref) {
        image.setVisible(ref != null);
        image.setImage(ref);
    }
}
