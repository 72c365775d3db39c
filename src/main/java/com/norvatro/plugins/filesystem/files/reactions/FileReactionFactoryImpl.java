/*
 * Creates, looks up, filters, copies and deletes file reactions, handing storage to a
 * FileReactionsDao fetched from DaoConfigurator on every use. Creation runs one private path: it
 * stamps the creator and the dates, persists the reaction, then touches the file and fires CREATED
 * events to veto listeners before non-veto ones. Version-specific queries load all reactions of a
 * file and filter them in memory by content version, where a null version marks a general
 * reaction. Paged queries across everything the current user can reach gather mount root
 * directories plus their subdirectories. A wrapper then pairs DAO counts and fetches with a
 * per-item permission check against the caller's token.
 */
package com.norvatro.plugins.filesystem.files.reactions;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.AbstractFactoryLogic;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SecurityContext;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.security.authentication.AuthToken;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.helper.SelectingFetchControlWrapper;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.ItemSelector;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Secured
public class FileReactionFactoryImpl extends AbstractFactoryLogic<FileReactionImpl> implements FileReactionFactory
{
   /**
    * Item filter that keeps a reaction only if the token captured at construction has
    * FILE_REACTION_OVERVIEW on it, so the check uses the token of whoever built the selector, not
    * the context active when match runs.
    */
   private static class SecuritySelector implements ItemSelector<FileReactionImpl>
   {
      private final AuthToken token;

      private SecuritySelector(final AuthToken tokenArg)
      {
         this.token = tokenArg;
      }

      @Privileged
      public boolean match(final FileReactionImpl reactionArg)
      {
         return SecurityUtils.hasPermission(reactionArg, PermissionConstants.FILE_REACTION_OVERVIEW, this.token);
      }
   }

   /**
    * Non-static so its DAO calls reach the enclosing factory's getDao. It feeds count and fetch
    * over a fixed directory set to the SelectingFetchControlWrapper base, which receives a
    * SecuritySelector for the given token.
    */
   private class SecuritySelectingFetchControlWrapper extends SelectingFetchControlWrapper<FileReaction>
   {
      private IDirectory[] directories;

      public SecuritySelectingFetchControlWrapper(
            final IDirectory[] directoriesArg, final AuthToken authTokenArg)
      {
         super(new SecuritySelector(authTokenArg));
         this.directories = directoriesArg;
      }

      @Override
      public int getItemCount(final IFetchControl fetchControlArg)
      {
         return getDao().count(this.directories, fetchControlArg);
      }

      @Override
      public List<FileReaction> getItems(final IFetchControl fetchControlArg)
      {
         return getDao().get(this.directories, fetchControlArg);
      }
   }

   @MethodPermission(type = PermissionConstants.FILE_REACTION_ADD, target = "args[0]")
   @Override
   public FileReactionImpl createReaction(final IFile fileArg, final String textArg)
         throws FileSystemException
   {

      // Builds the reaction for the file, then hands it to the shared private create path, which
      // stamps the audit fields and persists it before it is returned.
      final FileReactionImpl reaction = new FileReactionImpl(fileArg, textArg);
      createReaction(reaction);
      return reaction;
   }

   @MethodPermission(type = PermissionConstants.FILE_REACTION_ADD, target = "args[0].getFile()")
   @Override
   public FileReactionImpl createReaction(final IFileContentVersion versionArg, final String textArg)
         throws FileSystemException
   {

      // Same path as the file overload, but the reaction is tied to a content version and the
      // permission target is that version's file.
      final FileReactionImpl reaction = new FileReactionImpl(versionArg, textArg);
      createReaction(reaction);
      return reaction;
   }

   @Transactional
   @Privileged
   private void createReaction(final FileReactionImpl reactionArg) throws FileSystemException
   {
      // Any failure, including a veto from listeners, is rethrown as a FileSystemException with a
      // localized message, keeping the original as its cause.
      try
      {
         doPreCreateLogic(reactionArg);
         getDao().create(reactionArg);
         doPostCreateLogic(reactionArg);
      }
      catch (final Exception e)
      {
         throw new FileSystemException(
               KeywordConstants.EXCEPTION_FILE_REACTION_CREATION_FAILED.getLocalized(), e);
      }
   }

   @Override
   protected void doPreCreateLogic(final FileReactionImpl reactionArg) throws VetoException,
         WisException
   {
      super.doPreCreateLogic(reactionArg);
      // One user and one Date instance feed both the creation and the modification fields, so a
      // new reaction's creation and last-modification times are identical.
      final User user = UserContext.currentUser();
      final Date date = new Date();

      reactionArg.creator = user;
      reactionArg.creationDate = date;
      reactionArg.lastModifier = user;
      reactionArg.lastModificationDate = date;
   }

   @Override
   protected void doPostCreateLogic(final FileReactionImpl reactionArg) throws VetoException,
         WisException
   {
      // The file's last modification is updated first. Veto listeners are told before non-veto
      // ones, so if the veto notification throws, the non-veto listeners are not notified and the
      // superclass post-create step is skipped.
      reactionArg.getFile().updateLastModification();
      ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(
            new ChangeObject(reactionArg, ObservableType.CREATED));
      ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(
            new ChangeObject(reactionArg, ObservableType.CREATED));
      super.doPostCreateLogic(reactionArg);
   }

   @Unchecked
   @Override
   public FileReaction getReaction(final int idArg) throws NoSuchReactionException
   {
      // Boxes the id for get(Object). A null result becomes NoSuchReactionException, so callers
      // never receive null from here.
      final FileReaction reaction = get(Integer.valueOf(idArg));
      if (reaction == null)
      {
         throw new NoSuchReactionException(idArg);
      }
      return reaction;
   }

   @Unchecked
   @Override
   public FileReaction get(final Object idArg)
   {
      // The id must be an Integer: any other type fails the cast with ClassCastException, and null
      // fails on unboxing.
      return getDao().get(((Integer) idArg).intValue());
   }

   @SystemPermission
   @Override
   public int countReactions()
   {
      return getDao().count();
   }

   @MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW, target = "args[0]")
   @Override
   public int countReactions(final IFile fileArg)
   {
      return getDao().count(fileArg);
   }

   @MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW, target = "args[0]")
   @Override
   public FileReactionImpl[] getReactions(final IFile fileArg)
   {
      return getDao().get(fileArg);
   }

   @Override
   @MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW, target = "args[0]")
   public FileReaction[] getGeneralReactions(final IFile fileArg)
   {
      // Keeps only reactions with no content version; e.g. versions [null, v2, null] yield the
      // first and third. The result array's runtime type is FileReactionImpl[], which fits because
      // every element comes from getReactions.
      final FileReaction[] allReactions = getReactions(fileArg);
      final List<FileReaction> generalReactions = new ArrayList<FileReaction>();
      for (final FileReaction reaction : allReactions)
      {
         if (reaction.getVersion() == null)
         {
            generalReactions.add(reaction);
         }
      }

      return generalReactions.toArray(new FileReactionImpl[generalReactions.size()]);
   }

   @MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW, target = "args[0].getFile()")
   @Override
   public FileReaction[] getReactions(final IFileContentVersion contentVersionArg)
   {
      // Loads all of the file's reactions and keeps those whose version equals the argument.
      // Reactions with a null version are excluded, so versions [null, v1, v2] asked for v2 yield
      // one reaction.
      final FileReaction[] allReactions = getReactions(contentVersionArg.getFile());
      final List<FileReaction> versionReactions = new ArrayList<FileReaction>();
      for (final FileReaction reaction : allReactions)
      {
         final IFileContentVersion reactionVersion = reaction.getVersion();
         if (reactionVersion != null && reactionVersion.equals(contentVersionArg))
         {
            versionReactions.add(reaction);
         }
      }

      return versionReactions.toArray(new FileReactionImpl[versionReactions.size()]);
   }

   /*
    * Reactions on the given version plus the general reactions of its file.
    */
   @MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW, target = "args[0].getFile()")
   @Override
   public FileReaction[] getCombinedReactions(final IFileContentVersion contentVersionArg)
   {
      // Unlike the version-only query, null versions pass too: for versions [null, v1, v2] and v2,
      // the first and third are returned.
      final FileReaction[] allReactions = getReactions(contentVersionArg.getFile());
      final List<FileReaction> versionReactions = new ArrayList<FileReaction>();
      for (final FileReaction reaction : allReactions)
      {
         final IFileContentVersion reactionVersion = reaction.getVersion();
         if (reactionVersion == null || reactionVersion.equals(contentVersionArg))
         {
            versionReactions.add(reaction);
         }
      }

      return versionReactions.toArray(new FileReactionImpl[versionReactions.size()]);
   }

   @MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW, target = "args[0]")
   @Override
   public FetchResult<FileReaction> getReactions(
         final IFile fileArg, final IFetchControl fetchControlArg)
   {
      return getDao().get(fileArg, fetchControlArg);
   }

   @Unchecked
   @Override
   public FetchResult<FileReaction> getReactions(final IFetchControl fetchControlArg)
         throws FileSystemException
   {
      // Scope is every mount of the current user. Directories are gathered with privileged access,
      // and the selector then decides the visibility of each reaction using the current security
      // token.
      final IMount[] mounts = MountFactory.getInstance().getMounts(UserContext.currentUser());

      final List<IDirectory> dirs = getDirectoriesFromMounts(mounts);

      return (new SecuritySelectingFetchControlWrapper(dirs.toArray(new IDirectory[dirs.size()]),
            SecurityContext.currentToken())).getFetchResult(fetchControlArg);
   }

   @Privileged
   private List<IDirectory> getDirectoriesFromMounts(final IMount[] mountsArg)
   {
      // The initial capacity of ten per mount only presizes the list; e.g. 3 mounts preallocate 30
      // slots, and the list still grows past that.
      final List<IDirectory> dirs = new ArrayList<IDirectory>(mountsArg.length * 10);

      for (final IMount mount : mountsArg)
      {
         final IDirectory rootDir = mount.getDirectory();
         dirs.add(rootDir);
         // Each mount contributes its root plus the array from getSubDirectories(false), and the
         // DAO queries these directories as one set.
         dirs.addAll(Arrays.asList(rootDir.getSubDirectories(false)));
      }
      return dirs;
   }

   @MethodPermissions(
   {
         @MethodPermission(type = PermissionConstants.FILE_REACTION_OVERVIEW, target = "args[0]"),
         @MethodPermission(type = PermissionConstants.FILE_REACTION_ADD, target = "args[1]")
   })
   @Transactional
   @Override
   public void copyReactions(final IFile sourceArg, final IFile targetArg) throws VetoException
   {
      // The source reactions are re-pointed at the target and created there one by one. The
      // version check runs per reaction, so when it vetoes, the earlier reactions have already
      // been passed to create.
      final FileReactionImpl[] reactions = getReactions(sourceArg);
      final int count = reactions.length;
      for (int i = 0; i < count; i++)
      {
         final FileReaction reaction = reactions[i];
         final IFileContentVersion version = reaction.getVersion();
         // A versioned reaction can only move if the target's versioned storage has a version with
         // the same number; general reactions always pass.
         if (version != null
               && !ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage()
               .versionExists(targetArg, version.getVersionNumber()))
         {
            throw new VetoException(KeywordConstants.EXCEPTION_FILE_REACTION_COPY_VETO
                  .getLocalized(version.getVersionNumber()));
         }

         ((FileReactionImpl) reaction).file = targetArg;
         getDao().create(reaction);
      }
      // Each reaction copied onto the target is announced as CREATED, as read back from the
      // target, so that its version is the target's.
      final List<FileReactionImpl> targetReactions = new ArrayList<FileReactionImpl>(Arrays.asList(getReactions(targetArg)));
      // retainAll drops every target reaction not equal to a copied one, by FileReactionImpl
      // equality, so reactions the target already had are not announced.
      targetReactions.retainAll(Arrays.asList(reactions));
      final int targetCount = targetReactions.size();
      for (int i = 0; i < targetCount; i++)
      {
         final FileReaction reaction = targetReactions.get(i);
         ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(
               new ChangeObject(reaction, ObservableType.CREATED));
         ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(
               new ChangeObject(reaction, ObservableType.CREATED));
      }
   }

   @Unchecked
   @Override
   public void ensureReactionsDeleted(final IFile ifileArg) throws VetoException
   {
      // Counting first skips the delete path, with its permission check and notifications, when
      // the file has no reactions.
      final int count = countReactions(ifileArg);
      if (count > 0)
      {
         deleteReactions(ifileArg);
      }

   }

   @Transactional
   @MethodPermission(type = PermissionConstants.FILE_REACTION_DELETE, target = "args[0]")
   @Override
   public void deleteReactions(final IFile fileArg) throws VetoException
   {
      // Each reaction is announced as DELETE before the DAO removes them all for the file. A
      // VetoException from a listener aborts the loop, and the DAO delete never runs.
      final FileReactionImpl[] reactions = getReactions(fileArg);
      final int count = reactions.length;
      for (int i = 0; i < count; i++)
      {
         final FileReaction reaction = reactions[i];
         ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(
               new ChangeObject(reaction, ObservableType.DELETE));
         ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(
               new ChangeObject(reaction, ObservableType.DELETE));
      }

      getDao().delete(fileArg);
   }

   private FileReactionsDao getDao()
   {
      // Fetched on every call rather than cached in a field, so each method uses whatever DAO the
      // configurator currently returns.
      return DaoConfigurator.getDao(FileReactionsDao.class);
   }
}
