/*
 * Picks the small icon for a user-management entity by checking its runtime type. Optional
 * settings flags can switch external entities to their own icons and grey out users who are
 * offline. Callers pass settings as a long or a BitMask. The long overloads wrap the value and
 * delegate to the BitMask version, which tries the external lookup first and falls back to the
 * general type chain.
 */
package com.norvatro.ricli.style;

import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.system.SystemEntity;
import com.norvatro.plugins.usermanagement.group.ExternalGroup;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.ExternalUnit;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.ExternalUser;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.tracking.UserTracker;
import com.norvatro.util.math.BitMask;

import nextapp.echo.app.ImageReference;

public class EntityIconFactory {
	public static final int SHOW_DISABLED_IF_OFFLINE = 1;

	public static final int SPECIAL_ICON_FOR_EXTERNAL = 2;

	public static ImageReference getIcon(Entity entity) {
		return getIcon(entity, 0L);
	}

	public static ImageReference getIcon(Entity entity, long settings) {
		return getIcon(entity, new BitMask(settings));
	}

	public static ImageReference getIcon(Entity entity, BitMask settings) {
		
		// A null result from the external lookup means the entity is not external or is an
		// external kind with no icon of its own, so the general chain below still runs.
		if (settings.get(SPECIAL_ICON_FOR_EXTERNAL)) {
			ImageReference image = getIconForExternal(entity, settings);
			if (image != null) {
				return image;
			}
		}
		
		RicliImages.Set image;
		boolean enabled = true;
		
		// Order matters here: SystemEntity is tested before User, so an entity matching both gets
		// the system icon. Anything matching none of the four types falls back to the user icon.
		if (entity instanceof SystemEntity) {
			image = RicliImages.Set.ICON_SYSTEM_ENTITY;
		} else if (entity instanceof User) {
			image = RicliImages.Set.ICON_USER;

			// The online lookup through the tracker runs only when the flag is set, because &&
			// stops at a false left side.
			if ((settings.get(SHOW_DISABLED_IF_OFFLINE) == true)
					&& (!UserTracker.getInstance().isUserOnline((User) entity))) {
				enabled = false;
			}

		} else if (entity instanceof Group) {
			image = RicliImages.Set.ICON_GROUP;
		} else if (entity instanceof Unit) {
			image = RicliImages.Set.ICON_UNIT;
		} else {
			image = RicliImages.Set.ICON_USER;
		}

		return image.getImage(RicliImages.Set.Size.SMALL, enabled);
	}

	private static ImageReference getIconForExternal(Entity entity, BitMask settings) {
		if (!(entity instanceof ExternalEntity)) {
			return null;
		}

		RicliImages.Set image;
		boolean enabled = true;

		if (entity instanceof ExternalUser) {
			image = RicliImages.Set.ICON_USER_EXTERNAL;
			if ((settings.get(SHOW_DISABLED_IF_OFFLINE) == true)
					&& (!UserTracker.getInstance().isUserOnline((User) entity))) {
				enabled = false;
			}
		} else if (entity instanceof ExternalGroup) {
			image = RicliImages.Set.ICON_GROUP_EXTERNAL;
		} else if (entity instanceof ExternalUnit) {
			image = RicliImages.Set.ICON_UNIT_EXTERNAL;
		} else {
			return null;
		}
		
		return image.getImage(RicliImages.Set.Size.SMALL, enabled);
	}

}
