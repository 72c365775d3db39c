package com.norvatro.ricli.components.titledcanvas;

import com.norvatro.echo.app.TitledCanvas;

import nextapp.echo.app.Button;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;

/**
 * Canvas whose content is one column of sections. Each section is its content component followed
 * by a button that shows or hides that content.
 */
public class AccordionTitledCanvas extends TitledCanvas {

  /**
   * One shared instance is set on the content of every section, giving each a 5 pixel inset.
   */
  private static final ColumnLayoutData CONTENT_LAYOUT = new ColumnLayoutData();

  static {
    CONTENT_LAYOUT.setInsets(new Insets(5));
  }

  /**
   * The height of a button when it is expanded
   */
  private static final Extent BUTTON_HEIGHT = new Extent(18);

  /**
   * The height of a button when it is chopped
   */
  private static final Extent BUTTON_CHOPPED_HEIGHT = new Extent(14);

  /**
   * Updated by {@link #createSection(String, Component, String, String)}
   */
  private Column contentContainer;

  /**
   * Updated every time {@link #createSection(String, Component, String, String)} is called and used to restore the
   * height of the previously added button.
   */
  private Button lastAdded;

  /**
   * Creates an <code>AccordionTitledCanvas</code>.
   */
  public AccordionTitledCanvas() {
    setStyleName("AccordionTitledCanvas");
    contentContainer = new Column();
    setContentComponent(contentContainer);
  }

  /**
   * Creates an <code>AccordionTitledCanvas</code> with an initial title component.
   *
   * @param titleComponent the initial title component
   */
  public AccordionTitledCanvas(Component titleComponent) {
    super(titleComponent);
    setStyleName("AccordionTitledCanvas");
    contentContainer = new Column();
    setContentComponent(contentContainer);
  }

  /**
   * The content is added before its button, so each button sits below the content it toggles.
   */
  public void createSection(String text, final Component content, final String expandToolTip, final String collapseToolTip) {
    content.setLayoutData(CONTENT_LAYOUT);
    contentContainer.add(content);

    // Only the newest button keeps the chopped height. The button added before it is given the
    // full height again here.
    if (lastAdded != null) {
      lastAdded.setHeight(BUTTON_HEIGHT);
    }

    lastAdded = new Button(text);
    lastAdded.setStyleName("AccordionTitledCanvas.Button");
    lastAdded.setHeight(BUTTON_CHOPPED_HEIGHT);

    lastAdded.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        final Button button = (Button) e.getSource();
        if (content.isVisible()) {
          content.setVisible(false);
          button.setToolTipText(expandToolTip);
        }
        else {
          content.setVisible(true);
          button.setToolTipText(collapseToolTip);
        }

      }
    });

    // The initial tooltip follows the content's current visibility: collapse text while it is
    // shown, expand text while it is hidden.
    lastAdded.setToolTipText(content.isVisible() ? collapseToolTip : expandToolTip);

    contentContainer.add(lastAdded);

  }

}
