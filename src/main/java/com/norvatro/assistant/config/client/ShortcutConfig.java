/*
 * Reads and writes three shortcut flags (desktop, programs menu and startup), stored as child
 * nodes of the shortcuts element. Each getter defaults to false when a value is unset, unlike
 * InstallerConfig, which defaults to true.
 */
package com.norvatro.assistant.config.client;

import com.norvatro.assistant.config.XmlConfig;

import org.w3c.dom.Node;

public class ShortcutConfig extends XmlConfig
{
    private static final String DESKTOP = "desktop";
    private static final String PROGRAMS_MENU = "programs-menu";
    private static final String STARTUP = "startup";

    private Node shortcuts;
    private Node desktop;
    private Node programsMenu;
    private Node startup;

    public ShortcutConfig(Node shortcuts)
    {
        this.shortcuts = shortcuts;
        // Nodes are located once at construction; the setters write to these same references.
        this.desktop = getNode(shortcuts, DESKTOP);
        this.programsMenu = getNode(shortcuts, PROGRAMS_MENU);
        this.startup = getNode(shortcuts, STARTUP);
    }

    public boolean isDesktop()
    {
        return getBoolean(desktop, false);
    }

    public void setDesktop(boolean desktop)
    {
        // this.desktop is needed because the parameter shadows the field; the same applies to the
        // other two setters.
        setNodeValue(this.desktop, desktop);
    }

    public boolean isProgramsMenu()
    {
        return getBoolean(programsMenu, false);
    }

    public void setProgramsMenu(boolean programsMenu)
    {
        setNodeValue(this.programsMenu, programsMenu);
    }

    public boolean getStartup()
    {
        return getBoolean(startup, false);
    }

    public void setStartup(boolean startup)
    {
        setNodeValue(this.startup, startup);
    }
}
