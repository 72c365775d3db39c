/*
 * Shows paging controls for a pageable model in a row: an optional items label and page size
 * input, a label with the shown range and total, and previous and next buttons. Button clicks and
 * page size entries call straight into the model. Model changes do not redraw at once; the
 * listener marks the bar stale, and validate redraws the label, buttons, tooltips and images while
 * the row is visible. The constructor registers that listener and dispose removes it.
 */
package com.norvatro.ricli.components.overview2.titlebar;

import com.norvatro.echo.app.RegExpTextField;
import com.norvatro.echo.app.Strut;
import com.norvatro.echo.app.util.ComponentUtilities;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.pagable.PageableModel;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.math.BitMask;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Border;
import nextapp.echo.app.Button;
import nextapp.echo.app.Color;
import nextapp.echo.app.Extent;
import nextapp.echo.app.FillImage;
import nextapp.echo.app.Font;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.RowLayoutData;

public class TitleBarNavigator<ItemType> extends Row implements TestIdSupport {
  /**
   * Flag that indicates if the "number of items" label should be omitted.
   */
  public static final int OMIT_MAX_ITEMS_LABEL = 1;

  /**
   * Flag that indicates if the input to change the max items should be omitted.
   */
  public static final int OMIT_MAX_ITEMS_INPUT = 2;

  /**
   * Matches 1 to 99: a non-zero digit optionally followed by any digit, which together with the
   * two-character limit set on the field excludes zero and leading zeros.
   */
  private static final String MAX_ITEMS_REGEX = "[1-9][0-9]?";

  /**
   * Shared by the page size input, its go button and both paging buttons: bottom aligned with a
   * 1-pixel bottom inset, while labels use a 3-pixel bottom inset.
   */
  private static final RowLayoutData COMPONENT_LAYOUT;

  private static final RowLayoutData LABEL_LAYOUT;

  /**
   * Indexed as [this button enabled][other button enabled], with 1 meaning enabled;
   * updateNavButtons picks the entry from both buttons' states.
   */
  private static final RicliImages[][] PREV_BUTTON_IMAGES;

  private static final RicliImages[][] NEXT_BUTTON_IMAGES;

  static {
    COMPONENT_LAYOUT = new RowLayoutData();
    COMPONENT_LAYOUT.setAlignment(Alignment.ALIGN_BOTTOM);
    COMPONENT_LAYOUT.setInsets(new Insets(0, 0, 0, 1));

    LABEL_LAYOUT = new RowLayoutData();
    LABEL_LAYOUT.setAlignment(Alignment.ALIGN_BOTTOM);
    LABEL_LAYOUT.setInsets(new Insets(0, 0, 0, 3));

    PREV_BUTTON_IMAGES = new RicliImages[2][2];
    PREV_BUTTON_IMAGES[0][0] = RicliImages.OVERVIEW_PREV_DISABLED;
    PREV_BUTTON_IMAGES[0][1] = RicliImages.OVERVIEW_PREV_DISABLED_GRADIENT;
    PREV_BUTTON_IMAGES[1][0] = RicliImages.OVERVIEW_PREV_GRADIENT;
    PREV_BUTTON_IMAGES[1][1] = RicliImages.OVERVIEW_PREV;

    NEXT_BUTTON_IMAGES = new RicliImages[2][2];
    NEXT_BUTTON_IMAGES[0][0] = RicliImages.OVERVIEW_NEXT_DISABLED;
    NEXT_BUTTON_IMAGES[0][1] = RicliImages.OVERVIEW_NEXT_DISABLED_GRADIENT;
    NEXT_BUTTON_IMAGES[1][0] = RicliImages.OVERVIEW_NEXT_GRADIENT;
    NEXT_BUTTON_IMAGES[1][1] = RicliImages.OVERVIEW_NEXT;
  }

  private RegExpTextField maxItemsField;

  private Button maxItemsButton;

  private Label navLabel;

  private Button previousButton;

  private Button nextButton;

  private final PageableModel<ItemType> model;

  /**
   * Set bits choose which of the optional page size controls initComponents leaves out.
   */
  private final BitMask flags;

  /**
   * Set by the model listener and cleared by updateNav; validate redraws only while it is set.
   */
  private boolean refreshRequired;

  /**
   * Test ID generator.
   */
  private TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

  private ItemModelChangeListener<ItemType> itemModelChangeListener =
      new ItemModelChangeListener<ItemType>() {
        @Override
        public void contentChanged(ItemModelChange<ItemType> change) {
          if ((change.getType() == ItemModelChange.ChangeType.UPDATE) && (change.getItem() != null)) {
            // don't update on single item update - it doesn't change the
            // title bar then. needs to be a real container update.
            return;
          }

          // Only marks the bar stale; the redraw waits for validate, so several changes before one
          // validation lead to a single update.
          refreshRequired = true;
        }
      };

  /**
   * Default constructor for a new title bar navigator bound to the given {@link PageableModel}.
   *
   * @param model the model this navigator is bound to
   */
  public TitleBarNavigator(PageableModel<ItemType> model) {
    // No flags set, so both the items label and the page size input are shown.
    this(model, 0);
  }

  /**
   * Constructor for a title bar navigator with navigation flags.
   *
   * @param model the model this navigator is bound to
   * @param flags combination of navigation flags
   * @see #OMIT_MAX_ITEMS_LABEL
   * @see #OMIT_MAX_ITEMS_INPUT
   */
  public TitleBarNavigator(PageableModel<ItemType> model, int flags) {
    this.model = model;
    // Registered before any child exists; the listener only sets a flag, so an early event does
    // not touch the components.
    this.model.addChangeListener(itemModelChangeListener);
    this.flags = new BitMask(flags);

    refreshRequired = false;

    initComponents();
  }

  /**
   * Children are added to the row in display order: optional label, optional input with its go
   * button, spacer, range label, spacer, then previous and next. updateNav runs last because it
   * writes to navLabel and both buttons.
   */
  private void initComponents() {
    if (!flags.get(OMIT_MAX_ITEMS_LABEL)) {
      designMaxItemsLabel();
    }
    if (!flags.get(OMIT_MAX_ITEMS_INPUT)) {
      designMaxItems();
    }

    add(new Strut(10, 1));
    navLabel = new Label();
    navLabel.setLayoutData(LABEL_LAYOUT);
    add(navLabel);
    add(new Strut(10, 1));

    designPreviousButton();
    designNextButton();

    updateNav();
  }

  private void designMaxItemsLabel() {
    Label maxItemsTitle = new Label(KeywordConstants.NUMBER_OF_ITEMS.getLocalized());
    maxItemsTitle.setLineWrap(false);
    maxItemsTitle.setLayoutData(LABEL_LAYOUT);
    add(maxItemsTitle);
  }

  private void designMaxItems() {
    // The 5-pixel spacer separates the input from the items label, so it is added only when that
    // label is present.
    if(!flags.get(OMIT_MAX_ITEMS_LABEL)) {
      add(new Strut(5,1));
    }
    // Shared by Enter in the field and by the go button; the field text is parsed as an int and
    // becomes the model's page size.
    ActionListener maxItemsListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        model.setPageSize(Integer.parseInt(maxItemsField.getText()));
      }
    };

    maxItemsField = new RegExpTextField();
    maxItemsField.setRegExp(MAX_ITEMS_REGEX);
    maxItemsField.setWidth(new Extent(24));
    maxItemsField.setHeight(new Extent(15));
    maxItemsField.setBackgroundImage(new FillImage(RicliImages.TITLEBAR_AMOUNTBG.getImage()));
    maxItemsField.setBorder(new Border(0, Color.WHITE, Border.STYLE_SOLID));
    maxItemsField.setFont(new Font(Font.VERDANA, Font.PLAIN, new Extent(11)));
    maxItemsField.setForeground(ColorHelper.DIMGRAY);
    maxItemsField.setInsets(new Insets(5, 1, 0, 0));
    maxItemsField.setLayoutData(COMPONENT_LAYOUT);
    maxItemsField.addActionListener(maxItemsListener);
    maxItemsField.setMaximumLength(2);
    add(maxItemsField);

    maxItemsButton = new Button();
    maxItemsButton.setHeight(new Extent(16));
    maxItemsButton.setWidth(new Extent(14));
    maxItemsButton.setBackgroundImage(new FillImage(RicliImages.TITLEBAR_AMOUNT_GO.getImage()));
    maxItemsButton.setLayoutData(COMPONENT_LAYOUT);
    maxItemsButton.addActionListener(maxItemsListener);
    add(maxItemsButton);
  }

  private void designPreviousButton() {
    previousButton = new Button();
    previousButton.setWidth(new Extent(24));
    previousButton.setHeight(new Extent(24));
    previousButton.setLayoutData(COMPONENT_LAYOUT);
    previousButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        model.prevPage();
      }
    });
    add(previousButton);
  }

  private void designNextButton() {
    nextButton = new Button();
    nextButton.setWidth(new Extent(24));
    nextButton.setHeight(new Extent(24));
    nextButton.setLayoutData(COMPONENT_LAYOUT);
    nextButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        model.nextPage();
      }
    });
    add(nextButton);
  }

  /**
   * Redraws the label and buttons from the model's current state and clears the stale flag.
   */
  private void updateNav() {
    updateNavLabel();
    updateNavButtons();

    refreshRequired = false;
  }

  private void updateNavLabel() {
    // With items present, the first shown position is the offset plus one; with none the range
    // starts at 0. E.g. offset 20, end index 30 and total 45 give "21-30/45".
    int from = (model.getTotalItemCount()) > 0 ? model.getItemOffset() + 1 : 0;
    int to = model.getEndIndex();

    navLabel.setText(from + "-" + to + "/" + model.getTotalItemCount());
  }

  private void updateNavButtons() {
    boolean prevEnabled = model.hasPrevPage();
    boolean nextEnabled = model.hasNextPage();

    previousButton.setEnabled(prevEnabled);
    nextButton.setEnabled(nextEnabled);

    // update the tooltip text
    String previousToolTip;
    if (prevEnabled) {
      // Range of the preceding page; e.g. offset 20 and page size 10 give 11 to 20.
      final int previousStartOffset = model.getItemOffset() - model.getPageSize() + 1;
      final int previousEndOffset = model.getItemOffset();

      previousToolTip = KeywordConstants.NAVIGATION_BAR_TOOLTIP_PREVIOUS.getLocalized(previousStartOffset, previousEndOffset);

    } else {
      previousToolTip = KeywordConstants.NAVIGATION_BAR_TOOLTIP_PREVIOUS_DISABLED.getLocalized();
    }
    previousButton.setToolTipText(previousToolTip);

    String nextToolTip;
    if (nextEnabled) {
      // The next range starts just after the current end and is capped at the total; e.g. end 40,
      // page size 10 and total 45 give 41 to 45.
      final int nextStartOffset = model.getEndIndex() + 1;
      final int nextEndOffset = Math.min(nextStartOffset + model.getPageSize() - 1,
          model.getTotalItemCount());
    
      nextToolTip = KeywordConstants.NAVIGATION_BAR_TOOLTIP_NEXT.getLocalized(nextStartOffset, nextEndOffset);
    } else {
      nextToolTip = KeywordConstants.NAVIGATION_BAR_TOOLTIP_NEXT_DISABLED.getLocalized();
    }
    nextButton.setToolTipText(nextToolTip);

    // 1 for enabled and 0 for disabled, used as indexes into the image tables, so each button's
    // image depends on both states; e.g. only previous enabled picks PREV_BUTTON_IMAGES[1][0] and
    // NEXT_BUTTON_IMAGES[0][1].
    short previousIndex = (short) (prevEnabled ? 1 : 0);
    short nextIndex = (short) (nextEnabled ? 1 : 0);

    previousButton.setBackgroundImage(
        new FillImage(PREV_BUTTON_IMAGES[previousIndex][nextIndex].getImage()));
    nextButton.setBackgroundImage(
        new FillImage(NEXT_BUTTON_IMAGES[nextIndex][previousIndex].getImage()));

    // The field exists only when the input is shown; rewriting it keeps the box in step with the
    // model's page size, e.g. after setPageSize.
    if (null != maxItemsField) {
      maxItemsField.setText(Integer.toString(model.getPageSize()));
    }
  }

  @Override
  public void validate() {
    super.validate();
    // Redraws only when a model change is pending and the row is visible; a hidden bar keeps the
    // flag and updates when it is validated again while visible.
    if (refreshRequired && ComponentUtilities.isRenderVisible(this)) {
      updateNav();
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    // Undoes the registration made in the constructor, so the model no longer notifies this
    // disposed component.
    model.removeChangeListener(itemModelChangeListener);
  }

  @Override
  public TestIdGenerator getTestIdGenerator() {
    return testIdGenerator;
  }

  @Override
  public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
    // The input and its go button exist only when the flags did not omit them; the paging buttons
    // are always created in initComponents.
    this.testIdGenerator = testIdGenerator;
    if (null != maxItemsField) {
      testIdGenerator.assignTestId(maxItemsField, "Amount");
    }
    if (null != maxItemsButton) {
      testIdGenerator.assignTestId(maxItemsButton, "AmountBtn");
    }
    testIdGenerator.assignTestId(previousButton, "PreviousBtn");
    testIdGenerator.assignTestId(nextButton, "NextBtn");
  }
}
