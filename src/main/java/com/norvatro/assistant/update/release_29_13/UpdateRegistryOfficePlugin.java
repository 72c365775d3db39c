/*
 * Restores a missing per-user registration of an Office plugin on Windows. Nothing happens off
 * Windows or when the Workplace.Plugin key already exists under HKCU\Software\Classes. Otherwise
 * the plugin's upgrade-code key is looked up. If it exists, its first non-blank value name is
 * taken as the packed product code, converted to standard form and written into the plugin key
 * together with the upgrade code and a fixed version.
 */
package com.norvatro.assistant.update.release_29_13;

import com.norvatro.assistant.update.AbstractUpdate;
import com.norvatro.assistant.update.UpdateException;
import com.norvatro.util.msi.registry.DarwinConvertor;
import com.roxes.win32.Registry;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class UpdateRegistryOfficePlugin extends AbstractUpdate
{
    private static final Logger logger = Logger.getLogger(UpdateRegistryOfficePlugin.class);

    @Override
    public void execute() throws UpdateException
    {
        // os.name is lower-cased before the substring test, so a value such as Windows 10 passes,
        // and any value without windows returns at once.
        if (System.getProperty("os.name").toLowerCase().indexOf("windows") == -1)
        {
            return;
        }

        // Check to see if plugin was registered correctly. If yes, update not needed
        // -2147483647 (0x80000001) is the HKEY_CURRENT_USER root key
        Registry pluginRegistry = new Registry(-2147483647, "Software\\Classes\\Workplace.Plugin");
        if (pluginRegistry.exists())
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Found registration in HKCU\\Software\\Classes\\Workplace.Plugin, skip update");
            }
            return;
        }
        else
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Registration in HKCU\\Software\\Classes\\Workplace.Plugin not found.");
            }
        }

        // Check if plugin was installed. If not, there's nothing we can do here.
        String classicUpgradeCode = "{33BD2333-BE9F-4972-A955-8DBD3BEEB3C9}";
        // The key path needs the packed form of the upgrade code, while the braced form is what
        // gets stored later as UpgradeCode.
        String packedUpgradeCode = DarwinConvertor.convertToPacked(classicUpgradeCode);

        Registry registry = new Registry(-2147483647,
                "Software\\Microsoft\\Installer\\UpgradeCodes\\" + packedUpgradeCode);

        if (registry.exists())
        {
            logger.info("Plugin installed but not registered in HKCU\\Software\\Classes\\Workplace.Plugin");

            String packedProductCode = getFirstProductCode(registry);
            if (packedProductCode != null)
            {
                String productCode = DarwinConvertor.convertToStandard(packedProductCode);
                if (logger.isDebugEnabled())
                {
                    logger.debug("Plugin with product code " + productCode + " was installed.");
                }
                writePluginRegistry(pluginRegistry, productCode, classicUpgradeCode, "1.0.0");
            }
        }
    }

    /**
     * Creates the key and then sets three string values; the caller passes the same Registry
     * object whose existence it checked earlier, so the values land under
     * HKCU\Software\Classes\Workplace.Plugin.
     */
    private void writePluginRegistry(Registry registry, String productCode, String upgradeCode, String version)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Registering plugin (version: " + version + ") in HKCU\\Software\\Classes\\Workplace.Plugin");
        }
        registry.create();
        registry.setValue("ProductCode", productCode);
        registry.setValue("ProductVersion", version);
        registry.setValue("UpgradeCode", upgradeCode);
    }

    /**
     * Returns the first value name that is not blank, or null when there is none, in which case no
     * registration is written.
     */
    private String getFirstProductCode(Registry registry)
    {
        String packedProductCode = null;
        Iterator<String> iterator = registry.valueNames();
        while (iterator.hasNext())
        {
            String valueName = iterator.next();
            if (valueName.trim().length() != 0)
            {
                packedProductCode = valueName;
                break;
            }
        }
        return packedProductCode;
    }

    /**
     * Runs the update once on its own; the arguments are not read.
     */
    public static void main(String[] args)
    {
        UpdateRegistryOfficePlugin update = new UpdateRegistryOfficePlugin();
        update.execute();
    }
}
