/*
 * Maps file system objects and file types to icon image references in small and medium sizes.
 * Mounts and directories get a folder image, files resolve through their FileType, and the
 * overloads without a lock flag ask the FileFileSystemLocker service whether a file is locked.
 * Type icons are built once per combination of type, image format, size and lock flag and held in
 * a static concurrent cache shared by all callers, so later lookups return the same reference.
 */
package com.norvatro.ricli.components.filesystem;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.filetypes.Icon;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.ricli.components.overview2.advanced.OverviewIconSet;
import com.norvatro.ricli.program.studio.filemanagement.view.FileSystemObjectIconSet;
import com.norvatro.ricli.style.RicliImageImpl;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.ServiceLocator;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.ResourceImageReference;

public class FileManagementIcons {
	
	/**
	 * Static and shared across callers; entries are only added, one per distinct key of type,
	 * format, size and lock flag.
	 */
	private static ConcurrentMap<CacheKey, ImageReference> typeIconCache =
			new ConcurrentHashMap<CacheKey, ImageReference>();
	
	public static OverviewIconSet getIconSet(FileSystemObject fsObject, boolean locked, boolean legacy) {
		return new FileSystemObjectIconSet(fsObject, locked, legacy);
	}
	
	public static ImageReference getSmallIcon(FileSystemObject fsObject) {
		return getSmallIcon(fsObject, isLocked(fsObject), false);
	}
	
	public static ImageReference getSmallIcon(FileSystemObject fsObject, boolean locked, boolean legacy) {
		ImageReference image = null;
		
		// Mounts and directories share the closed-folder image whatever the locked and legacy
		// flags; an object that is neither a mount, a directory nor a file gives null.
		if (fsObject instanceof IMount) {
			image  = RicliImages.FOLDER_CLOSED.getImage();
		} else if (fsObject instanceof IDirectory) {
			image = RicliImages.FOLDER_CLOSED.getImage();
		} else if (fsObject instanceof IFile) {
			image = getSmallIcon(((IFile)fsObject).getType(), locked, legacy);
		}
		
		return image;
	}
	
	public static ImageReference getSmallIcon(FileType fileType) {
		return getSmallIcon(fileType, false, false);
	}
	
	public static ImageReference getSmallIcon(FileType fileType, boolean locked, boolean legacy) {
		return getIcon(fileType, locked, legacy, Icon.ImageSize.SMALL);
	}
	
	public static ImageReference getMediumIcon(FileSystemObject fsObject) {
		return getMediumIcon(fsObject, isLocked(fsObject), false);
	}
	
	private static boolean isLocked(FileSystemObject fsObject) {
		boolean locked = false;
		
		if (fsObject instanceof IFile) {
			// Only files ask the locker service; mounts and directories count as unlocked.
			locked = ServiceLocator.getService(FileFileSystemLocker.class).isLocked((IFile)fsObject);
		}
		
		return locked;
	}
	
	public static ImageReference getMediumIcon(FileSystemObject fsObject, boolean locked, boolean legacy) {
		ImageReference image = null;
		
		if (fsObject instanceof IMount) {
			image = RicliImages.ICON_FOLDER_MEDIUM.getImage(legacy);
		} else if (fsObject instanceof IDirectory) {
			image = RicliImages.ICON_FOLDER_MEDIUM.getImage(legacy);
		} else if (fsObject instanceof IFile) {
			image = getMediumIcon(((IFile)fsObject).getType(), locked, legacy);
		}
		
		return image;
	}
	
	public static ImageReference getMediumIcon(FileType fileType, boolean legacy) {
		return getMediumIcon(fileType, false, legacy);
	}
	
	public static ImageReference getMediumIcon(FileType fileType, boolean locked, boolean legacy) {
		return getIcon(fileType, locked, legacy, Icon.ImageSize.MEDIUM);
	}
	
	public static ImageReference getIcon(FileType fileType, boolean locked, boolean legacy, Icon.ImageSize size) {
		// GIF only when the caller asks for legacy and RicliImageImpl reports that legacy images
		// are needed; otherwise PNG.
		Icon.ImageFormat format = legacy && RicliImageImpl.needsLegacyImage() ? Icon.ImageFormat.GIF : Icon.ImageFormat.PNG;
		
		CacheKey cacheKey = new CacheKey(fileType, format, size, locked);
		ImageReference icon = typeIconCache.get(cacheKey);
		
		if (icon == null) {
			Extent width = new Extent(size.getWidth());
			Extent height = new Extent(size.getHeight());
			// The resource path comes from the type's Icon for the chosen format, size and lock
			// state; width and height come from the size.
			icon = new ResourceImageReference(fileType.getIcon().getPath(format, size, locked), width, height);
			// If another thread stored an icon for the same key first, putIfAbsent returns it and
			// this one is discarded, so every caller gets one reference per key.
			ImageReference prevIcon = typeIconCache.putIfAbsent(cacheKey, icon);
			if (prevIcon != null) {
				icon = prevIcon;
			}
		}
		
		return icon;
	}
	
	/**
	 * Cache key covering all four lookup parameters; equals and hashCode use the same fields. A
	 * null file type throws NullPointerException in hashCode during the cache lookup.
	 */
	private static class CacheKey {
		
		private final FileType type;
		private final Icon.ImageFormat format;
		private final Icon.ImageSize size;
		private final boolean locked;
		
		public CacheKey(FileType type, Icon.ImageFormat format, Icon.ImageSize size, boolean locked) {
			this.type = type;
			this.format = format;
			this.size = size;
			this.locked = locked;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + type.hashCode();
			result = prime * result + format.hashCode();
			// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
			result = prime * result + (locked ? 1231 : 1237);
			result = prime * result + size.hashCode();
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			CacheKey other = (CacheKey)obj;
			if (!type.equals(other.type)) {
				return false;
			}
			if (!format.equals(other.format)) {
				return false;
			}
			if (locked != other.locked) {
				return false;
			}
			if (!size.equals(other.size)) {
				return false;
			}
			return true;
		}
	}
}
