/*
 * Builds overview column headers that hold a search box and a go button for each searchable
 * column, and turns their text into search settings for the overview's model. Pressing Enter in
 * any box or clicking any go button runs the same listener. That listener gathers every non-empty
 * box into one AND-combined search and sets it on the model. Columns that are not searchable get
 * no header contents.
 */
package com.norvatro.ricli.components.overview2.advanced.searchable;

import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.searchable.ItemSearchModel;
import com.norvatro.ricli.components.item.searchable.Operator;
import com.norvatro.ricli.components.item.searchable.SearchSettings;
import com.norvatro.ricli.components.item.searchable.impl.SearchSettingsCollection;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.DefaultOverviewHeaderRenderer;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverview;
import com.norvatro.ricli.style.RicliImages;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Grid;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class SearchableOverviewHeaderRenderer extends DefaultOverviewHeaderRenderer {
  private final ItemSearchModel searchModel;
  /**
   * Search boxes keyed by column field, added as headers are built and all read together on each
   * search.
   */
  private final Map<ItemField, TextField> fields;
  private final ActionListener searchActionListener;

  /**
   * Creates a searchable overview header renderer.
   *
   * @param overview the overview
   */
  public SearchableOverviewHeaderRenderer(final AdvancedOverview overview) {
    super(false);
    searchModel = overview.getModel();
    fields = new HashMap<ItemField, TextField>();
    // One listener instance is shared by every box and button, so any of them searches with the
    // text of all boxes, not just its own column.
    searchActionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        searchModel.setSearchSettings(getSearch());
      }
    };
  }


  @Override
  protected Component createHeaderContents(HeaderOverviewColumn column, int index) {
    ItemField field = column.getId();
    if (field.isSearchable()) {
      // Two cells per header: the text field stretches to fill the width, while the second column
      // is fixed at 14 pixels for the go button.
      Grid grid = new Grid(2);
      grid.setWidth(ExtentHelper.PERCENT_HECTO);
      grid.setColumnWidth(1, new Extent(14));
      TextField textField = new TextField();
      textField.setStyleName("TextField");
      textField.setWidth(ExtentHelper.PERCENT_HECTO);
      textField.addActionListener(searchActionListener);
      fields.put(column.getId(), textField);
      grid.add(textField);
      Button button = new Button(RicliImages.SEARCHBOX_GO.getImage());
      button.addActionListener(searchActionListener);
      grid.add(button);

      return grid;
    } else {
      return null;
    }
  }

  /**
   * Empty boxes are skipped, so with every box empty the collection holds no settings; e.g. a name
   * box with "smith" and an empty city box give a single condition on the name field.
   */
  private SearchSettings getSearch() {
    SearchSettingsCollection collection = new SearchSettingsCollection(Operator.AND);
    for (Map.Entry<ItemField, TextField> entry : fields.entrySet()) {
      if (!entry.getValue().getText().equals("")) {
        collection.addSearchSetting(entry.getKey(), entry.getValue().getText());
      }
    }
    return collection;
  }

}
