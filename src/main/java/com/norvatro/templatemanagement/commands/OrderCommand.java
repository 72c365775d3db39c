/*
 * Shell command that reads or sets the TemplateOrder of the InternalTemplateContainer at a path.
 * With only a path it prints the current order. With a second argument it upper-cases it, converts
 * it to a TemplateOrder constant and stores it on the container. It then prints the old order and
 * the order read back afterwards.
 */
package com.norvatro.templatemanagement.commands;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;

import java.io.PrintStream;
import java.util.List;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Set the order of an InternalTemplateContainer
 */
public class OrderCommand extends AbstractCommand {

   protected void execute(List<String> commands, PrintStream out, PrintStream err) {

      // One or two arguments are accepted; any other count prints the usage.
      if (commands.size() != 2 && commands.size() != 1) {
         err.println("Invalid usage. Usage:");
         err.println(getUsage());
         return;
      }

      String path = commands.get(0);

      try {
         TemplateContainer tc = getTemplateProvider().getTemplateContainer(path);

         if (!(tc instanceof InternalTemplateContainer)) {
            err.println("The template container for path '" + path + "' is not an InternalTemplateContainer.");
            return;
         }

         InternalTemplateContainer itc = (InternalTemplateContainer) tc;

         InternalTemplateContainer.TemplateOrder oldOrder = itc.getOrder();

         if (commands.size() == 1) {
            out.println("Current order of '" + path + "' is '" + oldOrder.name() + "'.");
         } else {

            // Upper-casing lets the order name be typed in any case. A name that matches no
            // constant makes valueOf throw IllegalArgumentException, which is not caught here, and
            // setOrder is then never reached.
            InternalTemplateContainer.TemplateOrder order = InternalTemplateContainer.TemplateOrder.valueOf(commands.get(1).toUpperCase());
            itc.setOrder(order);

            // The new order is read back from the container rather than taken from the parsed
            // value.
            out.println("Set order of '" + path + "' from '" + oldOrder.name() + "' to '" + itc.getOrder().name() + "'.");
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
      return "tmpl-mngt-order";
   }

   public String getShortDescription() {
      return "Sets the order of a template container";
   }

   /**
    * Joins the constant names with slashes, and substring(1) drops the slash in front of the first
    * one; constants X and Y give path [X/Y].
    */
   public String getUsage() {
      StringBuffer sb = new StringBuffer();
      for (InternalTemplateContainer.TemplateOrder order : InternalTemplateContainer.TemplateOrder.values()) {
         sb.append("/").append(order.name());
      }
      return getName() +" path [" + sb.toString().substring(1) + "]";    }
}
