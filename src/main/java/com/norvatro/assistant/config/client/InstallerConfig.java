/*
 * Exposes installer options stored as child nodes of the installer element. Each getter reads a
 * boolean through getBoolean and defaults to true when unset, and each setter writes back to the
 * same node.
 */
package com.norvatro.assistant.config.client;

import com.norvatro.assistant.config.XmlConfig;

import org.w3c.dom.Node;

public class InstallerConfig extends XmlConfig
{
    private static final String CONFIGURE_SHORTCUTS = "configure-shortcuts";
    private static final String CONFIGURE_DRIVELETTER = "configure-driveletter";
    private static final String CONFIGURE_OO_PLUGIN = "configure-ooplugin";
    private static final String SHOW = "show";

    private Node installer;
    private Node shortcuts;
    private Node driveletter;
    private Node ooplugin;
    private Node show;

    public InstallerConfig(Node installer)
    {
        this.installer = installer;
        // Nodes are located once here, so later changes to the document structure are not picked
        // up.
        this.shortcuts = getNode(installer, CONFIGURE_SHORTCUTS);
        this.driveletter = getNode(installer, CONFIGURE_DRIVELETTER);
        this.ooplugin = getNode(installer, CONFIGURE_OO_PLUGIN);
        this.show = getNode(installer, SHOW);
    }

    /**
     * Whether the installer should be visible in the GUI.
     *
     * @return The result
     */
    public boolean isShowInstaller()
    {
        return getBoolean(show, true);
    }

    public void setShowInstaller(boolean show)
    {
        // this.show is needed because the parameter shadows the field of the same name.
        setNodeValue(this.show, show);
    }

    public boolean getConfigureShortcuts()
    {
        return getBoolean(shortcuts, true);
    }

    public void setConfigureShortcuts(boolean configureShortcuts)
    {
        setNodeValue(shortcuts, configureShortcuts);
    }

    public boolean getConfigureDriveLetter()
    {
        return getBoolean(driveletter, true);
    }

    public void setConfigureDriveLetter(boolean configureDriveLetter)
    {
        setNodeValue(driveletter, configureDriveLetter);
    }

}
