/*
 * Offers the shell as a studio tool, with a small icon loaded once from the shared ResourceLoader,
 * a localized name and a starter that opens ShellProgram. The name is fetched from the messages
 * provider on every getName call, so it follows whatever text that provider gives at the time.
 */
package com.norvatro.workplace.shell.tui;

import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.image.CustomResourceImageReference;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.program.ProgramStarter;
import com.norvatro.ricli.program.studio.selectors.tools.Tool;

import nextapp.echo.app.ImageReference;

public class ShellTool implements Tool {

    private ImageReference icon;

    public ShellTool() {
        ResourceLoader resourceLoader = OsgiServiceLocator.getService(ResourceLoader.class);
        this.icon = new CustomResourceImageReference(resourceLoader, "/images/IconSmall_ShellTui.png",
            ExtentHelper.ICON_SMALL_SIZE, ExtentHelper.ICON_SMALL_SIZE);
    }

    @Override
    public ImageReference getIcon() {
        return icon;
    }

    @Override
    public String getName() {
        IMessagesProvider messagesProvider = OsgiServiceLocator.getService(IMessagesProvider.class);
        return messagesProvider.getMessages().getString("shell.title");
    }

    @Override
    public boolean mayView(Unit unit) {
        // No unit is excluded; the unit argument is not looked at.
        return true;
    }

    @Override
    public ProgramStarter createProgramStarter(Unit unit) {
        return new ShellProgramStarter();
    }

}
