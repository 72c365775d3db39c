/*
 * Resolves icon images by identifier; IDENTIFIER_KEY is the service property that selects an
 * implementation.
 */
package com.norvatro.ricli.style;

import nextapp.echo.app.ImageReference;

public interface IconService {

    public static final String IDENTIFIER_KEY = "com.norvatro.workplace.ricli.IconService.Identifier";

    public ImageReference getIcon(String identifier);

}
