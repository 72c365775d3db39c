/*
 * Registers template management as a studio tool that supplies an icon, a localized name and a
 * program starter, and allows every unit to view it. The icon is built once in the constructor,
 * while the name is looked up from the messages service on each call.
 */
package com.norvatro.templatemanagement.gui;

import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.program.ProgramStarter;
import com.norvatro.ricli.program.studio.selectors.tools.Tool;

import nextapp.echo.app.ImageReference;

public class TemplateManagementTool implements Tool {

    private ImageReference icon;

    public TemplateManagementTool() {
        ResourceLoader resourceLoader = OsgiServiceLocator.getService(ResourceLoader.class);
        icon = new CustomResourceImageReference(resourceLoader, "images/IconSmall_TemplateMngt.png");
    }

    @Override
    public ProgramStarter createProgramStarter(Unit unit) {
        return new TemplateManagementProgramStarter();
    }

    @Override
    public ImageReference getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        return OsgiServiceLocator.getService(IMessagesProvider.class).getMessages().getString("tool.title");
    }

    @Override
    public boolean mayView(Unit unit) {
        return true;
    }

}
