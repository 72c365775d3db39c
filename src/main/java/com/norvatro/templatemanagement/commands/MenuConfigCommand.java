/*
 * Shell command that shows or edits the menu configuration, an int holding one bit flag per
 * MenuConfigurationOptions constant, each with its own mask. With no arguments it prints every
 * option and whether its bit is set. With enable or disable and an option name it sets or clears
 * that bit and saves the whole int back through the MenuConfigurationEditor.
 */
package com.norvatro.templatemanagement.commands;

import com.norvatro.templatemanagement.menu.api.MenuConfigurationEditor;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationOptions;

import java.io.PrintStream;
import java.util.List;

/**
 * Edits the menu configuration.
 */
public class MenuConfigCommand extends AbstractCommand {

   protected void execute(List<String> commands, PrintStream out, PrintStream err) {

      MenuConfigurationEditor menuConfig = getMenuConfigurationEditor();
      int config = menuConfig.getMenuConfig();

      if (commands.size() == 0) {
         out.println("Current settings: [");

         for (MenuConfigurationOptions option : MenuConfigurationOptions.values()) {
            out.print("\t");
            out.print(option.name());
            out.print(" : ");
            out.println((config & option.getMask()) > 0);
         }
         out.println("]");

      } else if (commands.size() == 2) {

         String command = commands.get(0);
         // The name must match a constant exactly, case included; otherwise valueOf throws
         // IllegalArgumentException, which is not caught here.
         MenuConfigurationOptions option = MenuConfigurationOptions.valueOf(commands.get(1));

         if (command.equals("enable")) {
            if ((config & option.getMask()) > 0) {
               err.println("Option " + option.name() + " is already enabled.");
               return;
            }
           config |= option.getMask();
         } else if (command.equals("disable")) {
            if ((config & option.getMask()) <= 0) {
               err.println("Option " + option.name() + " is already disabled.");
               return;
            }
           // XOR clears the bit only because the check above has already shown it is set; for
           // example, config 5 with mask 4 gives 1.
           config ^= option.getMask();
         } else {
           err.println("Invalid usage. '" + command + "' is not recognized. Usage:");
           err.println(getUsage());
           return;
         }
         menuConfig.setMenuConfig(config);
         // Appending d to the action word gives enabled or disabled.
         out.println("New config saved, " + command + "d " + option.name() + ".");
      } else {
         err.println("Invalid usage. Usage:");
         err.println(getUsage());
      }
    }

   public String getName() {
      return "tmpl-mngt-menuconfig";
   }

   public String getShortDescription() {
      return "Edits the menu configuration";
   }

   public String getUsage() {
      StringBuffer sb = new StringBuffer();
      for (MenuConfigurationOptions option : MenuConfigurationOptions.values()) {
         sb.append(" / ").append(option.name());
      }
      // substring(3) drops the separator in front of the first name, so options A and B give [A /
      // B].
      return getName() +" [enable/disable] ["+sb.toString().substring(3)+"]";
   }
}
