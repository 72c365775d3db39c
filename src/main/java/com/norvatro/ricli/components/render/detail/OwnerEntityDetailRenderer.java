/*
 * Renderer for the owner system entity. It adds no origin text and no details, and its type name
 * only appears in the external-synchronization line.
 */
package com.norvatro.ricli.components.render.detail;

import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;

public class OwnerEntityDetailRenderer extends AbstractEntityDetailRenderer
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
        return KeywordConstants.OWNER_UCASE.getLocalized();
    }
}
