/*
 * Contract for a tools-menu entry: label, icon, a per-unit visibility check and a factory creating
 * its program.
 */
package com.norvatro.ricli.program.studio.selectors.tools;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.program.ProgramStarter;

import nextapp.echo.app.ImageReference;

public interface Tool {
    public String getName();

    public ImageReference getIcon();

    public boolean mayView(Unit unit);

    public ProgramStarter createProgramStarter(Unit unit);
}
