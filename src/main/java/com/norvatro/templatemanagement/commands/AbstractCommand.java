/*
 * Base for the template shell commands: it splits the raw command line into tokens, honouring
 * double quotes and backslash escapes, drops the leading command name and hands the remaining
 * arguments to the subclass's execute(List, ...). Parse errors are printed to err and the subclass
 * is not called. Subclasses also get helpers that fetch the TemplateProvider or
 * MenuConfigurationEditor from their OSGi ServiceTracker on each call, failing with a
 * RuntimeException when none is tracked.
 */
package com.norvatro.templatemanagement.commands;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.templatemanagement.harvest.api.TemplateProvider;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationEditor;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.felix.shell.Command;
import org.osgi.util.tracker.ServiceTracker;

public abstract class AbstractCommand implements Command {

   /**
    * Splits on single spaces, so two adjacent spaces outside quotes yield an empty token. A
    * backslash makes the next character literal and is itself dropped, so a backslash before a
    * space keeps the space in the token and one before a quote gives a literal quote. Example: the
    * line move /x "my file" 2 gives [move, /x, my file, 2].
    */
   private List<String> parseCommands(String commandLine) {

      List<String> commands = new ArrayList<String>();

      StringBuilder currentCommand = new StringBuilder();
      boolean inQuotes = false;
      boolean escape = false;

      for (int i=0; i<commandLine.length(); i++) {

         char c = commandLine.charAt(i);

         if (c == ' ' && !inQuotes && !escape) {
            commands.add(currentCommand.toString());
            currentCommand = new StringBuilder();
         } else if (c == '\\' && !escape) {
            escape = true;
         } else if (c == '"') {
            if (escape) {
               // Escaping a quote -> add a quote to command.
               currentCommand.append(c);
               escape = false;
            } else if (inQuotes && (i == commandLine.length() - 1 || commandLine.charAt(i+1) == ' ')) {
               // End of quotes or end of command. Add command to command set.
               commands.add(currentCommand.toString());
               currentCommand = new StringBuilder();
               inQuotes = false;
               // The space after the closing quote ends this token; skip it.
               i++;
            } else if (inQuotes || currentCommand.length() != 0) {
               // Rejects a quote in the middle of a token, and a quote inside quotes that is
               // followed by neither a space nor the end of the line.
               throw new IllegalArgumentException("Unmatched quote found.");
            } else {
               // Begin of quotes.
               inQuotes = true;
            }
         } else {
            currentCommand.append(c);
            escape = false;
         }
      }

      if (inQuotes) {
         throw new IllegalArgumentException("No ending quote found.");
      }

      if (currentCommand.length() > 0) {
         commands.add(currentCommand.toString());
      }

      return commands;
   }

   /**
    * The first token is the command's own name, so it is removed before the arguments reach the
    * subclass; for the line above the subclass gets [/x, my file, 2].
    */
   public void execute(String command, PrintStream out, PrintStream err) {

      List<String> commands;
      try {
         commands = parseCommands(command);
      } catch (IllegalArgumentException e) {
         err.println(e.getMessage());
         return;
      }

      commands.remove(0);

      execute(commands, out, err);
   }

   protected abstract void execute(List<String> command, PrintStream out, PrintStream err);

   /**
    * Looks the tracker up on every call. A tracker with no current service gives a
    * RuntimeException instead of a null return, so callers need no null check.
    */
   public TemplateProvider getTemplateProvider() {
      ServiceTracker st = OsgiServiceLocator.getService(ServiceTracker.class, TemplateProvider.class.getName());
      TemplateProvider tp = (TemplateProvider) st.getService();
      if (tp == null) {
         throw new RuntimeException("No TemplateProvider available.");
      }
      return tp;
   }

   public MenuConfigurationEditor getMenuConfigurationEditor() {
      ServiceTracker st = OsgiServiceLocator.getService(ServiceTracker.class, MenuConfigurationEditor.class.getName());
      MenuConfigurationEditor editor = (MenuConfigurationEditor) st.getService();
      if (editor == null) {
         throw new RuntimeException("No MenuConfigurationEditor available.");
      }
      return editor;
   }
}
