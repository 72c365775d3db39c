/*
 * Shows upload progress as a 110 by 16 image set to one of sixteen stage pictures; callers place
 * getComponent() in a layout, then setProgress swaps the picture.
 */
package com.norvatro.ricli.components;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;

public class ProgressBar {

	private static final RicliImages[] PROGRESS_IMAGES = new RicliImages[] { 
		RicliImages.UPLOAD_PROGESS_0,
		RicliImages.UPLOAD_PROGESS_1,
		RicliImages.UPLOAD_PROGESS_2,
		RicliImages.UPLOAD_PROGESS_3,
		RicliImages.UPLOAD_PROGESS_4,
		RicliImages.UPLOAD_PROGESS_5,
		RicliImages.UPLOAD_PROGESS_6,
		RicliImages.UPLOAD_PROGESS_7,
		RicliImages.UPLOAD_PROGESS_8,
		RicliImages.UPLOAD_PROGESS_9,
		RicliImages.UPLOAD_PROGESS_10,
		RicliImages.UPLOAD_PROGESS_11,
		RicliImages.UPLOAD_PROGESS_12,
		RicliImages.UPLOAD_PROGESS_13,
		RicliImages.UPLOAD_PROGESS_14,
		RicliImages.UPLOAD_PROGESS_15
	};

	/**
	 * The same icon is returned by getComponent and updated in place by setProgress.
	 */
	private ImageIcon component;

	private float currentProgress;

	/**
	 * Constructor.
	 */
	public ProgressBar() {
		super();

		initComponents();
	}

	private void initComponents() {
		this.component = new ImageIcon( new Extent( 110 ), new Extent( 16 ) );
	}

	/**
	 * 
	 * @return Component
	 */
	public Component getComponent() {
		return component;
	}

	/**
	 * Sets the progress of the progressbar to a display value.
	 * @param value float The progress of the bar.
	 */
	public void setProgress( float value ) {
		currentProgress = value;
		// Scales a 0–100 percentage to index 0–15 and rounds, e.g. 50 gives 50/100*15 = 7.5,
		// rounded to 8; a value giving an index outside 0–15 throws
		// ArrayIndexOutOfBoundsException.
		int block = Math.round( currentProgress / 100 * ( PROGRESS_IMAGES.length - 1 ) );
		component.setImage( PROGRESS_IMAGES[ block ].getImage() );

	}

}
