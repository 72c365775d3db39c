/*
 * Lays out a one-column wizard frame: a title row with a step image, a middle slot for the current
 * panel's component, and a bottom grid with a hint area and back/next/finish/cancel buttons. The
 * WizardModel passed in drives it. A listener swaps the step image whenever the model's current
 * step changes, and showPanel/hidePanel swap the component in the middle slot using the model's
 * current panel. Callers enable buttons and attach action listeners through the Wizard methods;
 * next and finish share one spot, because enabling one of them hides the other.
 */
package com.norvatro.ricli.components.wizard.impl.thumb;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.app.Strut;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.components.wizard.Wizard;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardModel;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.propertychange.PropertyChangeEvent;
import com.norvatro.util.propertychange.PropertyChangeListener;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Panel;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

public class ThumbnailWizard extends Grid implements Wizard
{
	/**
	 * Indexed by step minus one, so steps 1 to 9 map to entries 0 to 8; the model listener below
	 * picks the title-bar image from this table.
	 */
	public static RicliImages[] STEP_IMAGES =
	{
		RicliImages.WIZARD_THUMBNAIL_STEP_1,
		RicliImages.WIZARD_THUMBNAIL_STEP_2,
		RicliImages.WIZARD_THUMBNAIL_STEP_3,
		RicliImages.WIZARD_THUMBNAIL_STEP_4,
		RicliImages.WIZARD_THUMBNAIL_STEP_5,
		RicliImages.WIZARD_THUMBNAIL_STEP_6,
		RicliImages.WIZARD_THUMBNAIL_STEP_7,
		RicliImages.WIZARD_THUMBNAIL_STEP_8,
		RicliImages.WIZARD_THUMBNAIL_STEP_9
	};

	public static RicliImages[] STEP_SMALL_IMAGES =
	{
		RicliImages.WIZARD_THUMBNAIL_SMALL_STEP_1,
		RicliImages.WIZARD_THUMBNAIL_SMALL_STEP_2,
		RicliImages.WIZARD_THUMBNAIL_SMALL_STEP_3,
		RicliImages.WIZARD_THUMBNAIL_SMALL_STEP_4,
		RicliImages.WIZARD_THUMBNAIL_SMALL_STEP_5,
		RicliImages.WIZARD_THUMBNAIL_SMALL_STEP_6,
		RicliImages.WIZARD_THUMBNAIL_SMALL_STEP_7,
		RicliImages.WIZARD_THUMBNAIL_SMALL_STEP_8,
		RicliImages.WIZARD_THUMBNAIL_SMALL_STEP_9
	};
	public static RicliImages[] STEP_SMALL_DISABLED_IMAGES =
	{
		RicliImages.WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_1,
		RicliImages.WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_2,
		RicliImages.WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_3,
		RicliImages.WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_4,
		RicliImages.WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_5,
		RicliImages.WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_6,
		RicliImages.WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_7,
		RicliImages.WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_8,
		RicliImages.WIZARD_THUMBNAIL_SMALL_DISABLED_STEP_9
	};

	private WizardModel model;

	private Row titleBar;
	private Row buttonBar;
	private Grid buttonAndLabelBar;

	private Label title;
	private ImageIcon stepImage;

	private WisButton backButton;
	private WisButton nextButton;
	private WisButton cancelButton;
	private WisButton finishButton;

	private Panel hintContainer;
	private Component hintComponent;

	/**
	 * Grid child index where showPanel inserts the panel component; index 0 is the title bar, so
	 * the pane sits between it and the button grid, and setHeight sizes this row.
	 */
	private int panePartIndex = 1;

	/**
	 * Handles only CURRENT_STEP; every other model property falls through to the empty default and
	 * is ignored.
	 */
	private PropertyChangeListener<WizardModel, WizardModel.WizardProperty, Object> modelChangeListener = new PropertyChangeListener<WizardModel, WizardModel.WizardProperty, Object>()
	{
		public void propertyChange(
				PropertyChangeEvent<WizardModel, WizardModel.WizardProperty, Object> event)
		{
			switch (event.getProperty())
			{

			case CURRENT_STEP:
				int step = (Integer) event.getNewValue();
				// A step outside 1..9 throws from inside the listener; for example step 3 shows
				// STEP_IMAGES[2], while step 10 raises IllegalArgumentException.
				if (step >= 1 && step <= 9)
				{
					stepImage.setImage(STEP_IMAGES[step - 1].getImage());
				}
				else
				{
					throw new IllegalArgumentException("Currently only steps from 1 to 9 are valid.");
				}
				break;
			default:
			}

		}

	};

	/**
	 * Static, so they are built once in the initializer below and shared by every wizard instance.
	 */
	private static GridLayoutData paneLayoutData;
	private static GridLayoutData buttonRowLayoutData;
	private static GridLayoutData nextLabelLayoutData;

	static
	{
		paneLayoutData = new GridLayoutData();
		paneLayoutData.setAlignment(AlignmentHelper.LEFT_TOP);

		buttonRowLayoutData = new GridLayoutData();
		buttonRowLayoutData.setAlignment(AlignmentHelper.RIGHT_BOTTOM);

		nextLabelLayoutData = new GridLayoutData();
		nextLabelLayoutData.setAlignment(AlignmentHelper.LEFT_CENTER);
	}

	public ThumbnailWizard(WizardModel model)
	{
		super(1);
		this.model = model;

		// The Grid has one column, so each child added here takes its own row in the order added:
		// title bar first, then the hint-and-button grid.
		add(titleBar = new Row());
		titleBar.add(stepImage = new ImageIcon());
		titleBar.add(title = new Label());

		add(buttonAndLabelBar = new Grid(2));
		buttonAndLabelBar.setWidth(ExtentHelper.PERCENT_HECTO);

		buttonAndLabelBar.add(hintContainer = new Panel());
		buttonAndLabelBar.add(buttonBar = new Row());
		buttonBar.add(backButton = new WisButton(""));
		buttonBar.add(nextButton = new WisButton(""));
		buttonBar.add(finishButton = new WisButton(""));
		buttonBar.add(new Strut(20, 1));
		buttonBar.add(cancelButton = new WisButton(""));
		// Registered only after stepImage exists, since the listener writes to it.
		model.addPropertyChangeListener(modelChangeListener);
		updateUI();
		// Starts with next visible and finish hidden, because enabling next hides finish.
		setNextButtonEnabled(true);
		applyStyle();
	}

	private void applyStyle()
	{
		title.setStyleName("ThumbnailWizard.StepTitle");
		RowLayoutData titleLayout = new RowLayoutData();
		titleLayout.setInsets(new Insets(10, 0, 0, 0));
		title.setLayoutData(titleLayout);

		titleBar.setInsets(new Insets(10, 0, 0, 8));
		titleBar.setLayoutData(nextLabelLayoutData);

		buttonBar.setLayoutData(buttonRowLayoutData);
		buttonBar.setInsets(new Insets(0, 0, 10, 0));
		buttonBar.setCellSpacing(ExtentHelper.MENUBAR_SPACING);
		hintContainer.setLayoutData(nextLabelLayoutData);
	}

	@Override
	public void setHeight(Extent newValue)
	{
		super.setHeight(newValue);
		// The pane row gets the new height minus 15, built as a fresh Extent in pixels; for
		// example 600 gives 585. newValue must not be null.
		setRowHeight(panePartIndex, new Extent(newValue.getValue() - 15));
	}

	public void updateUI()
	{
		backButton.setText(KeywordConstants.PREVIOUS_UCASE.getLocalized());
		nextButton.setText(KeywordConstants.NEXT_UCASE.getLocalized());
		cancelButton.setText(KeywordConstants.CANCEL_UCASE.getLocalized());
		finishButton.setText(KeywordConstants.FINISH_UCASE.getLocalized());

		// The title is left as it was while the model has no current panel.
		if (getModel().getCurrentPanel() != null)
		{
			title.setText(getModel().getCurrentPanel().getTitle());
		}
	}

	public void setFinishOperation(WizardController.FinishOperation operation)
	{}

	public void showPanel(WizardPanelDescriptor panel)
	{
		// Expects the model's current panel to be the one on screen and not null. Removal happens
		// before the null check below, so a throw leaves the middle slot empty.
		remove(model.getCurrentPanel().getPanelComponent());
		Component c = panel.getPanelComponent();

		if (c == null)
		{
			throw new IllegalStateException("Panel hasn't a panel component. The panel title is '"
					+ (panel.getTitle() != null ? panel.getTitle() : "<NULL>") + "' and the class is "
					+ panel.getClass().getName());
		}

		c.setLayoutData(paneLayoutData);

		// Inserted at panePartIndex so it lands between the title bar and the button grid.
		add(c, panePartIndex);
		title.setText(panel.getTitle());
	}

	public void hidePanel(WizardPanelDescriptor panel)
	{
		// Removes whatever component belongs to the model's current panel at the time of the call.
		remove(model.getCurrentPanel().getPanelComponent());
	}

	public WizardModel getModel()
	{
		return model;
	}

	public Component getComponent()
	{
		return this;
	}

	public void setBackButtonEnabled(boolean enabled)
	{
		backButton.setEnabled(enabled);

	}

	public void setNextButtonEnabled(boolean enabled)
	{
		nextButton.setEnabled(enabled);
		// Only enabling changes visibility: next is shown and finish hidden. Disabling greys out
		// next but leaves both visibilities as they were.
		if (enabled)
		{
			nextButton.setVisible(true);
			finishButton.setVisible(!enabled);
		}
	}

	public void setFinishButtonEnabled(boolean enabled)
	{
		finishButton.setEnabled(enabled);
		// Mirror of setNextButtonEnabled: enabling shows finish and hides next, and disabling
		// changes no visibility.
		if (enabled)
		{
			finishButton.setVisible(true);
			nextButton.setVisible(!enabled);
		}
	}

	public void setCancelButtonEnabled(boolean enabled)
	{
		cancelButton.setEnabled(enabled);

	}

	public void setButtonsEnabled(int bitmask)
	{
		// bit flags: back, next, finish, cancel
		setBackButtonEnabled((bitmask & 1) > 0);
		// Bits used are 1 back, 2 next, 4 finish and 0x40 cancel, and all other bits are ignored.
		// Finish is applied after next, so with both set, as in 0x47, all four buttons are enabled
		// and finish is the one shown.
		setNextButtonEnabled((bitmask & 2) > 0);
		setFinishButtonEnabled((bitmask & 4) > 0);
		setCancelButtonEnabled((bitmask & 0x40) > 0);
	}

	public void addBackButtonActionListener(ActionListener l)
	{
		backButton.addActionListener(l);
	}

	public void addNextButtonActionListener(ActionListener l)
	{
		nextButton.addActionListener(l);
	}

	public void addDoFinishButtonActionListener(ActionListener l)
	{}

	public void addFinishButtonActionListener(ActionListener l)
	{
		finishButton.addActionListener(l);

	}

	public void addFinishAndOpenButtonActionListener(ActionListener l)
	{}

	public void addFinishAndRestartButtonActionListener(ActionListener l)
	{}

	public void addCancelButtonActionListener(ActionListener l)
	{
		cancelButton.addActionListener(l);
	}

	public void setHint(Component component)
	{
		// Takes out the earlier hint first, so the container holds at most one hint set through
		// this method.
		if (hintComponent != null)
		{
			hintContainer.remove(hintComponent);
		}

		hintComponent = component;
		hintContainer.add(hintComponent);

	}

}
