/*
 * Shell command that adds a file to, or removes it from, the CustomTemplateContainer at a path.
 * Arguments come from the shared parser as path, action and file id. The container is resolved
 * through the TemplateProvider and the file through the tracked IFileFactory before addFile or
 * removeFile is called. Each failed check prints to err and returns without changing anything, and
 * a BackingStoreException is printed as a stack trace.
 */
package com.norvatro.templatemanagement.commands;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;

import java.io.PrintStream;
import java.util.List;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Adds or removes a file to or from a CustomTemplateContainer at a certain path.
 */
public class AddRemoveFileCommand extends AbstractCommand {

   protected void execute(List<String> commands, PrintStream out, PrintStream err) {

      // Exactly three arguments are required; for tmpl-mngt-file /site add 12 they are [/site,
      // add, 12].
      if (commands.size() != 3) {
         err.println("Invalid usage. Usage:");
         err.println(getUsage());
         return;
      }

      String path = commands.get(0);

      try {
         // The container is resolved first, so a wrong path is reported even when the file id is
         // also invalid.
         TemplateContainer tc = getTemplateProvider().getTemplateContainer(path);

         if (!(tc instanceof CustomTemplateContainer)) {
            err.println("The template container for path '"+path+"' is not a CustomTemplateContainer.");
            return;
         }

         CustomTemplateContainer ctc = (CustomTemplateContainer)tc;

         String fileIdString = commands.get(2);
         // Only plain digits pass, so signs and other text get a message. A digit string too large
         // for an int makes parseInt throw NumberFormatException, which gets the same message.
         if (!fileIdString.matches("\\d+")) {
            err.println("The file id '"+fileIdString+"' is not a valid integer.");
            return;
         }
         int fileId;
         try {
            fileId = Integer.parseInt(fileIdString);
         } catch (NumberFormatException e) {
            err.println("The file id '"+fileIdString+"' is not a valid integer.");
            return;
         }

         IFile file = null;
         try {
            // A missing file ends the command with the factory's message, before the container is
            // touched.
            file = getFileFactory().getFile(fileId);
         } catch (NoSuchFileException e) {
            err.println(e.getMessage());
            return;
         }

         // The action word is checked last, so an unknown action is only reported once the path
         // and the file id have both resolved.
         String todo = commands.get(1);
         if (todo.equals("add")) {
            ctc.addFile(file);
         } else if (todo.equals("remove")) {
            ctc.removeFile(file);
         } else {
            err.println("No command todo found, '" + todo + "' doesn't match add or remove.");
         }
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
      return "tmpl-mngt-file";
   }

   public String getShortDescription() {
      return "Adds or removes a file to a CustomTemplateContainer";
   }

   public String getUsage() {
      return getName() +" path add/remove fileId";
   }
}
