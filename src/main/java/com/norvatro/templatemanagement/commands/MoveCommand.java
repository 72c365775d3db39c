/*
 * Shell command that moves a named file to another position inside a CustomTemplateContainer. It
 * resolves the container from the path and finds the first file in it whose name equals the given
 * name. It then loads that file through the tracked IFileFactory by the bean's id and passes it,
 * with the parsed position, to the container's move. Every failed step prints to err and stops
 * before move is called.
 */
package com.norvatro.templatemanagement.commands;

import com.norvatro.filesystem.beans.FileBean;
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
 * Moves a file to another position in the CustomTemplateContainer
 */
public class MoveCommand extends AbstractCommand {

   protected void execute(List<String> commands, PrintStream out, PrintStream err) {

      // Three arguments: path, file name and position. A name with spaces must be quoted, as in
      // tmpl-mngt-move /site "my page.html" 2.
      if (commands.size() != 3) {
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

         String fileName = commands.get(1);

         IFile file = null;
         // Only the first bean with an equal name is used; the loop stops there whether or not the
         // file lookup succeeds.
         for (FileBean fileBean : ctc.getFiles()) {
            if (fileName.equals(fileBean.getName())) {
               try {
                  file = getFileFactory().getFile(fileBean.getId());
               } catch (NoSuchFileException e) {
                  e.printStackTrace(err);
               }
               break;
            }
         }
         if (file == null) {
            err.println("The filename '" + fileName + "' is not a valid filename for this container.");
            return;
         }

         // parseInt accepts a sign, so negative positions reach move. Non-numeric or out-of-range
         // input throws NumberFormatException, which gets a message.
         int relativePosition;
         try {
            relativePosition = Integer.parseInt(commands.get(2));
         } catch (NumberFormatException e) {
            err.println("The position '"+commands.get(2)+"' is not a valid integer.");
            return;
         }
         ctc.move(file, relativePosition);
         // A separator is added only when it is missing, so /site with x prints as /site/x, while
         // / with x prints as /x.
         String newPath = path;
         if (!newPath.endsWith("/")) {
            newPath += "/";
         }
         out.println("Moved '"+newPath+fileName+"' "+relativePosition+".");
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
      return "tmpl-mngt-move";
   }

   public String getShortDescription() {
      return "Moves a file to another position in a CustomTemplateContainer";
   }

   public String getUsage() {
      return getName() + " path fileName newRelativePosition";
   }
}
