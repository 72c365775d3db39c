/*
 * Starts the template-management command bundle by publishing seven Felix shell commands as
 * Command services. It then passes the shared OsgiServiceLocator singleton one ServiceTracker for
 * each of five services, namely template provider, menu configuration editor, template node
 * factory, directory factory and file factory.
 */
package com.norvatro.templatemanagement.commands.bundle;

import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.templatemanagement.commands.AddDirectoryContainerCommand;
import com.norvatro.templatemanagement.commands.AddRemoveFileCommand;
import com.norvatro.templatemanagement.commands.ListTemplateContainers;
import com.norvatro.templatemanagement.commands.MenuConfigCommand;
import com.norvatro.templatemanagement.commands.MoveCommand;
import com.norvatro.templatemanagement.commands.OrderCommand;
import com.norvatro.templatemanagement.commands.RenameCommand;
import com.norvatro.templatemanagement.harvest.api.TemplateProvider;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationEditor;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;

import org.apache.felix.shell.Command;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The doStart method overrides the base class hook, and registerService and createTracker are
 * inherited from that base class.
 */
public class Activator extends AbstractLicenseAwareBundleActivator
{
  /*
   * (non-Javadoc)
   * 
   * @see com.norvatro.osgi.AbstractLicenseAwareBundleActivator#doStart()
   */
  @Override
  public void doStart() throws Exception
  {
    // Each command is registered under the Felix shell Command interface, which is how the shell
    // finds commands; registering under another type would hide them from it.
    registerService( Command.class, new AddDirectoryContainerCommand() );
    registerService( Command.class, new ListTemplateContainers() );
    registerService( Command.class, new AddRemoveFileCommand() );
    registerService( Command.class, new RenameCommand() );
    registerService( Command.class, new MoveCommand() );
    registerService( Command.class, new OrderCommand() );
    registerService( Command.class, new MenuConfigCommand() );

    // Each tracker is passed with the tracked interface's fully qualified class name as its name,
    // so lookups elsewhere must use that same string, for example
    // TemplateProvider.class.getName().
    OsgiServiceLocator.getInstance().loadService(
        ServiceTracker.class,
        TemplateProvider.class.getName(),
        createTracker( TemplateProvider.class ) );
    OsgiServiceLocator.getInstance().loadService(
        ServiceTracker.class,
        MenuConfigurationEditor.class.getName(),
        createTracker( MenuConfigurationEditor.class ) );
    OsgiServiceLocator.getInstance().loadService(
        ServiceTracker.class,
        TemplateNodeFactory.class.getName(),
        createTracker( TemplateNodeFactory.class ) );
    OsgiServiceLocator.getInstance().loadService(
        ServiceTracker.class, DirectoryFactory.class.getName(),
        createTracker( DirectoryFactory.class ) );
    OsgiServiceLocator.getInstance().loadService(
        ServiceTracker.class,
        IFileFactory.class.getName(),
        createTracker( IFileFactory.class ) );
  }
}
