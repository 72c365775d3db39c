/*
 * Shell command that adds a directory-backed sub container to a CustomTemplateContainer, or
 * removes such sub containers again. It implements Command directly and splits the line on single
 * spaces, so arguments cannot be quoted and index 0 is the command name itself. The
 * TemplateProvider resolves the path, and the DirectoryFactory turns the numeric id into an
 * IDirectory. The container's createSubContainer or its sub container list then does the work. Any
 * exception, including one from missing arguments, is printed as a stack trace to err.
 */
package com.norvatro.templatemanagement.commands;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.harvest.api.TemplateProvider;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainer;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainerCreator;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateNodeFactory;

import java.io.PrintStream;
import java.util.UUID;

import org.apache.felix.shell.Command;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Adds or removes a DirectoryTemplateContainer
 */
public class AddDirectoryContainerCommand implements Command {


   /**
    * Arguments are read by position: path at 1, add or remove at 2, directory id at 3. For
    * tmpl-mngt-directory /site add 7 the path is /site and the id is 7.
    */
   public void execute(String command, PrintStream out, PrintStream err) {

      String[] commands = command.split(" ");

      ServiceTracker st = OsgiServiceLocator.getService(ServiceTracker.class, TemplateProvider.class.getName());
      TemplateProvider tp = (TemplateProvider) st.getService();

      try {
         String path = commands[1];
         // The id is parsed before the container is checked, so a non-numeric id fails with a
         // NumberFormatException stack trace even when the path is also wrong.
         int directoryId = Integer.parseInt(commands[3]);

         TemplateContainer container = tp.getTemplateContainer(path);
         if (!(container instanceof CustomTemplateContainer)) {
            err.println("Container '"+path+"' is not a CustomTemplateContainer. This operation is only allowed on a CustomTemplateContainer.");
            return;
         }

         CustomTemplateContainer ctc = (CustomTemplateContainer) container;
         // A fresh random identifier is made on every call, but only the add branch uses it, both
         // to create the sub container and in the message printed afterwards.
         String containerIdentifier = UUID.randomUUID().toString();
         IDirectory directory = getDirectoryFactory().getDirectory(directoryId);


         if (commands[2].equals("add")) {
            out.println("Adding directory container to path " + path + " with directory " + directoryId + "...");
            ctc.createSubContainer(containerIdentifier, new DirectoryTemplateContainerCreator(directory));
            out.println("DirectoryTemplateContainer is created on '" + path + "', with identifier: '" + containerIdentifier + "'.");
         } else if (commands[2].equals("remove")) {
            out.println("Removing directory container from path " + path + " for directory " + directoryId + "...");
            // Removes every directory sub container matching directory and prints "Removed."
            // once per match. If none match, nothing follows the first message.
            for (TemplateContainer subContainer : ctc.getSubContainers()) {
               if (subContainer instanceof DirectoryTemplateContainer) {
                  DirectoryTemplateContainer dtc = (DirectoryTemplateContainer)subContainer;
                  // Matching relies on equals of the IDirectory objects, so it depends on how the
                  // directory implementation compares instances.
                  if (dtc.getDirectory().equals(directory)) {
                     dtc.remove();
                     out.println("Removed.");
                  }
               }
            }
         } else {
            err.println("No command todo found, '" + commands[2] + "' doesn't match add or remove.");
         }
      } catch (Exception e) {
         e.printStackTrace(err);
      }
    }

   /**
    * Returns the tracked DirectoryFactory, or null when the tracker currently holds none.
    */
   private DirectoryFactory getDirectoryFactory() {
      ServiceTracker st = OsgiServiceLocator.getService(ServiceTracker.class, DirectoryFactory.class.getName());
      return (DirectoryFactory) st.getService();
   }

   /**
    * Picks the first service tracked under the TemplateNodeFactory name that is a
    * DirectoryTemplateNodeFactory, and returns null when none of them is.
    */
   private DirectoryTemplateNodeFactory getFactory() {
      ServiceTracker st = OsgiServiceLocator.getService(ServiceTracker.class, TemplateNodeFactory.class.getName());

      for (Object service : st.getServices()) {
         if (service instanceof DirectoryTemplateNodeFactory) {
            return (DirectoryTemplateNodeFactory)service;
         }
      }
      return null;
   }

   public String getName() {
      return "tmpl-mngt-directory";
   }

   public String getShortDescription() {
      return "Adds a directory container";
   }

   /**
    * Arguments follow the positions read in execute: path, then add or remove, then the directory
    * id.
    */
   public String getUsage() {
      return getName() +" path add/remove directoryId";
   }
}
