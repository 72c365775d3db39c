/*
 * Shell command that renames the CustomTemplateContainer at a path. It resolves the container
 * through the TemplateProvider, sets the new name and prints the old path alongside the path the
 * container reports after the rename. Any other container type is refused with a message on err.
 */
package com.norvatro.templatemanagement.commands;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;

import java.io.PrintStream;
import java.util.List;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Sets the name of a TemplateContainer. Only CustomTemplateContainers can be renamed.
 */
public class RenameCommand extends AbstractCommand {

   protected void execute(List<String> commands, PrintStream out, PrintStream err) {

      // Exactly two arguments are required, path and new name; a name with spaces must be quoted.
      if (commands.size() != 2) {
         err.println("Invalid usage. Usage:");
         err.println(getUsage());
         return;
      }

      String path = commands.get(0);

      try {
         TemplateContainer tc = getTemplateProvider().getTemplateContainer(path);

         if (!(tc instanceof CustomTemplateContainer)) {
            err.println("The template container for path '" + path + "' is not a CustomTemplateContainer.");
            return;
         }

         CustomTemplateContainer ctc = (CustomTemplateContainer) tc;
         String newName = commands.get(1);
         ctc.setName(newName);
         // The new path is read from the container after setName, so the message shows the path as
         // the container now reports it.
         out.println("Renamed '" + path + "' to '" + ctc.getPath() + "'.");
      } catch (BackingStoreException e) {
         e.printStackTrace(err);
      }
   }

   /**
    * Returns the tracked IFileFactory, or null when the tracker holds none.
    */
   private IFileFactory getFileFactory() {
      ServiceTracker st = OsgiServiceLocator.getService(ServiceTracker.class, IFileFactory.class.getName());
      return (IFileFactory)  st.getService();
   }

   public String getName() {
      return "tmpl-mngt-rename";
   }

   public String getShortDescription() {
      return "Renames a CustomTemplateContainer";
   }

   public String getUsage() {
      return getName() +" path newName";
   }
}
