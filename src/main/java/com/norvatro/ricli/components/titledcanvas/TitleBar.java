/*
 * Builds and owns a two-column grid title bar. The left cell holds a row with an icon and a bold,
 * clipped name label. The right cell holds a trailing row, aligned right-bottom, that callers fill
 * with extra parts through addTitleBarPart. The constructors build the grid before setting the
 * icon and title, so the setters find their child components. getComponent exposes the grid for
 * placement, and setting a test id generator tags that grid.
 */
package com.norvatro.ricli.components.titledcanvas;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.app.ImageIcon;
import com.norvatro.ricli.components.AlignmentHelper;
import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.testid.TestIdGenerator;
import com.norvatro.ricli.components.testid.TestIdSupport;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.GridLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

public class TitleBar implements TestIdSupport {

  private static final Insets ICON_INSETS = new Insets(5, 0, 5, 2);

  private Component component;
  private Row trailingRow;

  private ImageIcon icon;
  private ClipLabel nameLabel;

  public TitleBar() {
    this(null, null);
  }

  public TitleBar(String title) {
    this(title, null);
  }

  public TitleBar(String title, ImageReference icon) {
    // build must run before setIcon and setTitle, because both use the icon and label fields that
    // build creates.
    component = build();
    setIcon(icon);
    setTitle(title);
  }

  public Component getComponent() {
    return component;
  }

  private Component build() {
    Grid grid = new Grid(2);
    grid.setStyleName("Overview.TitleBar");
    grid.setWidth(ExtentHelper.PERCENT_HECTO);
    grid.setHeight(new Extent(26));

    Row row = new Row();
    grid.add(row);

    icon = new ImageIcon();
    RowLayoutData layoutData = new RowLayoutData();
    layoutData.setInsets(ICON_INSETS);
    icon.setLayoutData(layoutData);
    row.add(icon);

    nameLabel = new ClipLabel();
    nameLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
    layoutData = new RowLayoutData();
    layoutData.setInsets(new Insets(0, 5, 0, 0));
    layoutData.setAlignment(new Alignment(Alignment.DEFAULT, Alignment.CENTER));
    nameLabel.setLayoutData(layoutData);
    row.add(nameLabel);

    trailingRow = new Row();
    GridLayoutData gridData = new GridLayoutData();
    gridData.setAlignment(AlignmentHelper.RIGHT_BOTTOM);
    gridData.setInsets(new Insets(0, 0, 0, 1));
    trailingRow.setLayoutData(gridData);
    
    grid.add(trailingRow);
    
    // Runs after the trailing row is in the grid, so an override can add parts to trailingRow; it
    // runs inside the constructor, before any subclass field initializers.
    doBuild();

    return grid;
  }

  protected void doBuild() { /* Let sub classes add their own stuff to the trailingRow. */ }

  public void addTitleBarPart(Component component) {
    // Position -1 appends the part at the end of the trailing row.
    addTitleBarPart(component, -1);
  }

  public void addTitleBarPart(Component component, int position) {
    trailingRow.add(component, position);
  }

  public void removeTitleBarPart(Component component) {
    trailingRow.remove(component);
  }

  public void setTitle(String title) {
    nameLabel.setText(title);
  }

  public void setIcon(ImageReference icon) {
    this.icon.setImage(icon);
  }

  public void setStyleName(String styleName) {
    component.setStyleName(styleName);
  }

  // --- Test ID Support --------------------------------------------------------------------------------------------------------

  protected TestIdGenerator testIdGenerator = TestIdGenerator.NULL_GENERATOR;

  public TestIdGenerator getTestIdGenerator() {
    return testIdGenerator;
  }

  public void setTestIdGenerator(TestIdGenerator testIdGenerator) {
    this.testIdGenerator = testIdGenerator;
    // The generator is stored and applied to the grid at once, so a test id is assigned as soon as
    // the generator is set.
    testIdGenerator.assignTestId(component);
  }
}
