/*
 * Toggles a section's content: a Column holds a clickable header and a Group body, and each header
 * click flips the body's visibility through ToggleActionListener. setExpanded also swaps the
 * header's right icon. The body holds at most one component, because both add and addContent
 * replace what is there. An optional application icon in the header shifts the title down. Test
 * ids are assigned to the header whenever a generator is set.
 */
package com.norvatro.ricli.components;

import com.norvatro.echo.app.ClickContainer;
import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.RowLayoutData;
import nextapp.echo.extras.app.Group;

/**
 * A <code>Component</code> which provides a toggling section with a header:
 * user can click on header to toggle the visibility of the content.
 */
public class FlipSection extends Column implements TestIdSupport {

	private FlipHeader flipheader;
	private Group body;

	public FlipSection() {
		super();
		flipheader = new FlipHeader();
		// The toggle listener is registered first. Listeners added later through addActionListener
		// go on the same header, so they run on the same clicks.
		flipheader.addActionListener(new ToggleActionListener());
		body = new Group();
		body.setStyleName("FlipSection.Body");
		// Calls super.add because the overridden add routes components into the body instead of
		// this column.
		super.add(flipheader);
		super.add(body);
	}

	/**
	 * @param title
	 *            the title of the section
	 */
	public FlipSection(String title) {
		this();
		setTitle(title);
	}

	public FlipSection(String title, ImageReference icon) {
		this(title);
		setApplicationIcon(icon);
	}

	/***************************************************************************
	 * BEGIN PROPERTIES
	 **************************************************************************/

	/**
	 * Returns the single content component.
	 * 
	 * @return the content component, or <code>null</code> if no content is
	 *         present
	 */
	public Component getContent() {
		// Returns null when no content has been added or the content was cleared.
		if (body.getComponentCount() == 0) {
			return null;
		}
		return body.getComponent(0);
	}

	/**
	 * Sets the single content component.
	 * 
	 * @param c
	 *            the new content component
	 */
	public void addContent(Component c) {
		// Removing the current child keeps the body at no more than one component. A null argument
		// just clears it.
		if (body.getComponentCount() > 0) {
			body.remove(0);
		}
		if (c != null) {
			body.add(c);
		}
	}

	@Override
	public void add(Component component) {
		// Redirects the Column's add, so callers that add children fill the body rather than
		// adding rows beside the header.
		addContent(component);
	}

	public boolean isExpanded() {
		// Expanded state is simply the body's visibility. It starts visible, which matches the
		// expanded icons the header sets in its constructor.
		return body.isVisible();
	}

	public void setExpanded(boolean expanded) {
		body.setVisible(expanded);
		if (expanded) {
			flipheader.setExpandedState();
		} else {
			flipheader.setCollapsedState();
		}
	}

	public String getTitle() {
		return flipheader.getTitle();
	}

	public void setTitle(String title) {
		flipheader.setTitle(title);
	}

	public ImageReference getApplicationIcon() {
		// Reads the header's icon directly; this is null when no application icon was set.
		return flipheader.appIcon.getImage();
	}

	public void setApplicationIcon(ImageReference appIcon) {
		flipheader.setApplicationIcon(appIcon);
	}
	
	/***************************************************************************
	 * END PROPERTIES
	 **************************************************************************/

	private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

	public TestIdGenerator getTestIdGenerator() {
		return testIdGenerator;
	}

	/**
	 * The generator must not be null, because it is used at once to tag the header with "Header".
	 */
	public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
		this.testIdGenerator = testIdGenerator;
		testIdGenerator.assignTestId(flipheader, "Header");
	}
	
	public void setContentInsets(Insets insets) {
		body.setInsets(insets);
	}

	public void addActionListener(ActionListener listener) {
		flipheader.addActionListener(listener);
	}

	public void removeActionListener(ActionListener listener) {
		flipheader.removeActionListener(listener);
	}

	/***************************************************************************
	 * BEGIN Events
	 **************************************************************************/

	private class ToggleActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Each header click inverts the current state.
			setExpanded(!isExpanded());
		}
	}

	/***************************************************************************
	 * BEGIN Header
	 **************************************************************************/

	private static class FlipHeader extends ClickContainer {

		private static final Extent HEIGHT = new Extent(20);

		private ImageIcon iconLeft;
		private ImageIcon iconRight;
		private ImageIcon appIcon;
		private Label title;
		private RowLayoutData titleLayout;

		/**
		 * Builds the header row: a 5-wide left cap, the optional 24x24 application icon, the title
		 * stretched to full width, and a 25-wide right icon. Behind the application icon and the
		 * title, a background image repeats horizontally.
		 */
		public FlipHeader() {
			super();
			iconLeft = new ImageIcon(new Extent(5), HEIGHT);
			iconLeft.setFocusTraversalParticipant(false);
			iconRight = new ImageIcon(new Extent(25), HEIGHT);
			iconRight.setFocusTraversalParticipant(false);

			appIcon = new ImageIcon(new Extent(24), new Extent(24));
			// Hidden until setApplicationIcon receives a non-null image.
			appIcon.setVisible(false);
			appIcon.setFocusTraversalParticipant(false);

			RowLayoutData placeInRow = new RowLayoutData();
			placeInRow.setAlignment(new Alignment(Alignment.LEFT, Alignment.BOTTOM));

			RowLayoutData rowIconLayout = new RowLayoutData();
			// The fill image starts at x 0 and y 100%, so it sits on the bottom edge and repeats
			// only horizontally.
			rowIconLayout.setBackgroundImage(new FillImage(RicliImages.FLIP_SECTION_BG.getImage(), ExtentHelper.ZERO, ExtentHelper.PERCENT_HECTO, FillImage.REPEAT_HORIZONTAL));
			rowIconLayout.setAlignment(new Alignment(Alignment.LEFT, Alignment.BOTTOM));

			iconLeft.setLayoutData(placeInRow);
			iconRight.setLayoutData(placeInRow);
			appIcon.setLayoutData(rowIconLayout);

			titleLayout = new RowLayoutData();
			titleLayout.setBackgroundImage(new FillImage(RicliImages.FLIP_SECTION_BG.getImage(), ExtentHelper.ZERO, ExtentHelper.PERCENT_HECTO, FillImage.REPEAT_HORIZONTAL));
			titleLayout.setWidth(ExtentHelper.PERCENT_HECTO);
			titleLayout.setAlignment(new Alignment(Alignment.DEFAULT, Alignment.CENTER));
			// Insets take left, top, right and bottom in that order, so the title starts with a
			// 2-pixel left inset; this matches the no-icon case in setApplicationIcon.
			titleLayout.setInsets(new Insets(2, 0, 0, 0));
			title = new ClipLabel();
			title.setLayoutData(titleLayout);
			title.setFont(FontHelper.DEFAULT_BOLD_FONT);
			title.setForeground(ColorHelper.DIMGRAY);

			Row header = new Row();
			header.add(iconLeft);
			header.add(appIcon);
			header.add(title);
			header.add(iconRight);

			// The header starts in the expanded look, matching the initially visible body.
			setExpandedState();
			add(header);
		}

		/**
		 * Adds or removes a provided Application Icon
		 */
		private void setApplicationIcon(ImageReference appIcon) {
			this.appIcon.setImage(appIcon);
			this.appIcon.setVisible(appIcon != null);
			Insets titleInsets;
			if (appIcon == null) {
				titleInsets = new Insets(2, 0, 0, 0);
			} else {
				// appIcon was created 24 high and HEIGHT is 20, so subtract gives 4. The title
				// keeps its 2-pixel left inset and gains a 4-pixel top inset, lining it up with
				// the taller icon.
				titleInsets = new Insets(2, ExtentHelper.subtract(this.appIcon.getHeight(), HEIGHT).getValue(), 0, 0);
			}
			titleLayout.setInsets(titleInsets);
		}

		private String getTitle() {
			return title.getText();
		}

		private void setTitle(String title) {
			this.title.setText(title);
		}

		private void setExpandedState() {
			// The left image is the same in both states; only the right icon shows whether the
			// section is expanded.
			iconLeft.setImage(RicliImages.FLIP_SECTION_LEFT.getImage());
			iconRight.setImage(RicliImages.FLIP_SECTION_RIGHT_EXPANDED.getImage());
		}

		private void setCollapsedState() {
			iconLeft.setImage(RicliImages.FLIP_SECTION_LEFT.getImage());
			iconRight.setImage(RicliImages.FLIP_SECTION_RIGHT.getImage());
		}
	}
}
