/*
 * Renderer for the anonymous system entity. It adds no origin text and no extra details; its type
 * name only appears in the external-synchronization line.
 */
package com.norvatro.ricli.components.render.detail;

import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;

public class AnonymousEntityDetailRenderer extends AbstractEntityDetailRenderer
{
    @Override
    protected String getEntityOriginText(EntityDetailRenderInfo info)
    {
        return null;
    }

    @Override
    protected void addEntitySpecificDetails(EntityDetailRenderInfo info, Column column)
    {
        // nothing
    }

    @Override
    protected String getEntityTypeName()
    {
        return KeywordConstants.ANONYMOUS_USER_UCASE.getLocalized();
    }
}
