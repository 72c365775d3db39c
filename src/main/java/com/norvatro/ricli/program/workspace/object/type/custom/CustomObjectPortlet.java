/*
 * Abstract base for views of custom objects that adds no behaviour of its own and hands the
 * object, page and program straight to AbstractEchoObject.
 */
package com.norvatro.ricli.program.workspace.object.type.custom;

import com.norvatro.plugins.contentmanagement.objects.custom.CustomObject;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.program.workspace.AbstractWorkspaceProgram;
import com.norvatro.ricli.program.workspace.object.view.AbstractEchoObject;

public abstract class CustomObjectPortlet<CustomObjectType extends CustomObject<? extends IWisObjectType>> extends AbstractEchoObject<CustomObjectType> {

    /**
     * Passes all three arguments through unchanged.
     */
    public CustomObjectPortlet(CustomObjectType object, IPage page, AbstractWorkspaceProgram program) {
        super(object, page, program);
    }
}
