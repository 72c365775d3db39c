/*
 * Adds a search box to the desktop's trailing menu bar when a login event arrives, and opens a
 * search program when the box is used. executeEvent reacts only to LOGIN events and builds a row
 * with a label button, a text field and a go button. All three share one SearchMenuListener that
 * holds the text field, so clicking either button or firing an action in the field starts the same
 * search. The listener reads the field text only when an action fires, then passes a
 * SearchProgramStarter to the workbase body.
 */
package com.norvatro.ricli.guiplugins.search;

import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.guiplugins.GuiPlugin;
import com.norvatro.ricli.guiplugins.GuiPluginEvent;
import com.norvatro.ricli.program.search.SearchProgramStarter;
import com.norvatro.ricli.program.search.control.SearchControlModel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Row;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class SearchPlugin implements GuiPlugin
  {
  public void executeEvent(GuiPluginEvent event)
    {
    // Other event types are ignored, and each LOGIN event adds another search row to the menu bar.
    if (event.getEvent() == GuiPluginEvent.Event.LOGIN)
      {
      RicliApp.getInstance().getDesktopPane().getTrailingMenuBar().add(createSearchComponent());
      }
    }

  private static Component createSearchComponent()
    {
    String tooltip = KeywordConstants.TOPBAR_TOOLTIP_SEARCH.getLocalized();

    Row row = new Row();

    Button searchLabelButton = new Button(KeywordConstants.SEARCH_UCASE.getLocalized());
    searchLabelButton.setFont(FontHelper.DEFAULT_FONT);
    searchLabelButton.setInsets(new Insets(3, 0));
    searchLabelButton.setToolTipText(tooltip);
    row.add(searchLabelButton);

    TextField searchInput = new TextField();
    searchInput.setStyleName("TextField100");
    searchInput.setToolTipText(tooltip);
    row.add(searchInput);

    Button searchButton = new Button(RicliImages.SEARCHBOX_GO.getImage());
    searchButton.setToolTipText(tooltip);
    row.add(searchButton);

    // A single listener instance is shared by the two buttons and the field, so all three behave
    // the same and read the same text field.
    SearchMenuListener listener = new SearchMenuListener(searchInput);

    searchLabelButton.addActionListener(listener);
    searchInput.addActionListener(listener);
    searchButton.addActionListener(listener);

    return row;
    }

  private static class SearchMenuListener implements ActionListener
    {
    private TextField searchInput;

    private SearchMenuListener(TextField searchInput)
      {
      super();
      this.searchInput = searchInput;
      }

    public void actionPerformed(ActionEvent e)
      {
      // The text is read when the action fires, so whatever was typed after the row was built is
      // used.
      String searchString = searchInput.getText();

      // Checks if the search input is empty.
      SearchProgramStarter searchProgramStarter;
      // Null and empty text are treated alike and give a starter without a model; a string of
      // spaces is not empty here, so it goes to the search model unchanged.
      if (searchString == null || searchString.length() == 0)
        {
        // Nothing to search for, use empty search.
        searchProgramStarter = new SearchProgramStarter();
        }
      else
        {
        // The model from getSessionModel has its search string overwritten before it goes to the
        // starter; the empty-input branch leaves that model untouched.
        SearchControlModel searchModel = SearchControlModel.getSessionModel();
        searchModel.setSearchString(searchString);
        searchProgramStarter = new SearchProgramStarter(searchModel);
        }

      startProgram(searchProgramStarter);
      }

    private static void startProgram(SearchProgramStarter program)
      {
      // Adds the starter to the workbase body; the starter carries either the updated model or
      // none at all.
      RicliApp.getInstance().getWorkbaseBody().addProgram(program);
      }
    }
  }
