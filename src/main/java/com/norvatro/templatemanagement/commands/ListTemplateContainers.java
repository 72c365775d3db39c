/*
 * Shell command that prints a template container and everything below it as a bracketed,
 * tab-indented tree. execute checks the arguments, resolves the path through the TemplateProvider
 * and calls list. list prints the container's files and then recurses into each sub container with
 * a deeper prefix. In debug mode each container also shows its class, its interfaces with their
 * superinterfaces, and, for an InternalTemplateContainer, its order.
 */
package com.norvatro.templatemanagement.commands;

import com.norvatro.filesystem.beans.FileBean;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;

import java.io.PrintStream;
import java.util.List;

import org.osgi.service.prefs.BackingStoreException;

public class ListTemplateContainers extends AbstractCommand {

   protected void execute(List<String> commands, PrintStream out, PrintStream err) {

      // A path is required, and it may be followed only by the word debug.
      if (commands.isEmpty()) {
         wrongUsage(err);
         return;
      }

      boolean debug = false;
      if (commands.size() == 2) {
         if (!commands.get(1).equals("debug")) {
            wrongUsage(err);
            return;
         }
         debug = true;
      }

      String path = commands.get(0);
      // The path must start with a slash, such as /site.
      if (path.equals("") || !path.startsWith("/")) {
         wrongUsage(err);
         err.println("Path must be a valid path, starting with a slash and at least 1 character long.");
         return;
      }

      try {
         TemplateContainer container = getTemplateProvider().getTemplateContainer(path);
         list(container, out, err, debug, "");
      } catch (BackingStoreException e) {
         e.printStackTrace(err);
      }
   }

   /**
    * Prints the interface and then, recursively, every interface it extends, all with the same
    * prefix. The output is therefore a flat list, and an interface reached along two paths appears
    * twice.
    */
   private void printInterfaces(PrintStream out, String prefix, Class<?> interfaze) {
      out.println(prefix+interfaze.getName());
      Class<?>[] interfaces = interfaze.getInterfaces();
      if (interfaces != null) {
         for (Class<?> subInterface : interfaces) {
            printInterfaces(out, prefix, subInterface);
         }
      }
   }

   private void list(TemplateContainer container, PrintStream out, PrintStream err, boolean debug, String prefix) {
      out.println(prefix + container.getName() + " [");

      // Each level adds one tab. For a root with an empty prefix, its headings print at one tab
      // and its files at two. Its sub containers start at two tabs, so their own headings sit at
      // three.
      String childPrefix = prefix + "\t";

      if (debug) {
         out.println(childPrefix+"ContainerClass: "+container.getClass().getName());
         out.println(childPrefix+"Interfaces: [");

         Class<?>[] interfaces = container.getClass().getInterfaces();
         if (interfaces != null) {
            for (Class<?> interfaze : interfaces) {
               printInterfaces(out, childPrefix +"\t", interfaze);
            }
         }
         out.println(childPrefix+"]");

         if (container instanceof InternalTemplateContainer) {
            out.println(childPrefix+"Order: "+((InternalTemplateContainer)container).getOrder().name());
         }
      }

      out.println(childPrefix+"Files: [");
      for (FileBean file : container.getFiles()) {
         // The extra leading tab puts each file one level deeper than the Files heading.
         out.println("\t"+childPrefix+file.getName()+" ["+file.getId()+", "+file.getWebdavPath()+" ]");
      }
      out.println(childPrefix+"]");

      out.println(childPrefix + "Sub Containers: [");
      for (TemplateContainer subContainer : container.getSubContainers()) {
         list(subContainer, out, err, debug, childPrefix + "\t");
      }
      out.println(childPrefix + "]");

      out.println(prefix +"]");
   }

   private void wrongUsage(PrintStream err) {
      err.println("Invalid arguments, usage:");
      err.println(getUsage());
   }

   public String getName() {
      return "tmpl-mngt-ls";
   }

   public String getShortDescription() {
      return "Lists the contents of the template container.";
   }

   public String getUsage() {
      return "tmpl-mngt-ls path [debug]";
   }
}
