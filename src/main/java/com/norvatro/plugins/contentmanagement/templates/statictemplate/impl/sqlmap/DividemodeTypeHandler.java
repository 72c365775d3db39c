package com.norvatro.plugins.contentmanagement.templates.statictemplate.impl.sqlmap;

import com.norvatro.plugins.contentmanagement.templates.statictemplate.StaticTemplatePart;
import com.norvatro.services.impl.sqlmap.HasValueTypeHandler;

/**
 * Custom iBATIS type handler for retrieving Dividemode values from the database
 *
 */
public class DividemodeTypeHandler extends HasValueTypeHandler {

    /**
     * Supplies the constants whose getValue results are matched against the stored integers.
     */
    @Override
    public Enum[] getEnums() {
        return StaticTemplatePart.Dividemode.values();
    }

}
