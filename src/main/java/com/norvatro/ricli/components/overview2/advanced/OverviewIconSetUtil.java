package com.norvatro.ricli.components.overview2.advanced;

import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.ImageReference;

/**
 * Some utility methods to help create an OverviewIconSet.
 *
 */
public class OverviewIconSetUtil {

	private OverviewIconSetUtil() {
		/* Only static methods */
	}

	/**
	 * Creates an OverviewIconSet from a RicliImages Set.
	 *
	 * The resulting OverviewIconSet is enabled.
	 *
	 * @return the OverviewIconSet.
	 * @see RicliImages
	 */
	public static OverviewIconSet create(RicliImages.Set imageSet) {
		return create(imageSet, true);
	}

	/**
	 * The enabled flag picks between enabled and disabled image variants and is passed to every
	 * lookup.
	 */
	public static OverviewIconSet create(RicliImages.Set imageSet, boolean enabled) {
		return new SetWrapper(imageSet, enabled);
	}

	/**
	 * Adapts a RicliImages.Set to OverviewIconSet. Images are looked up on each call, not stored.
	 */
	private static class SetWrapper implements OverviewIconSet {
		private final RicliImages.Set imageSet;
		private final boolean enabled;

		public SetWrapper(RicliImages.Set imageSet, boolean enabled) {
			this.imageSet = imageSet;
			this.enabled = enabled;
		}

		@Override
		public ImageReference getSmallIcon() {
			return imageSet.getImage(RicliImages.Set.Size.SMALL, enabled);
		}

		@Override
		public ImageReference getMediumIcon() {
			return imageSet.getImage(RicliImages.Set.Size.MEDIUM, enabled);
		}

		@Override
		public ImageReference getLargeIcon() {
			return imageSet.getImage(RicliImages.Set.Size.LARGE, enabled);
		}

	}

}
