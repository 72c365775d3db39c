/*
 * Panel that lets the user reorder a page's visible sub pages in an order overview and tracks
 * whether that order has changed. At construction it takes a snapshot of the model's items.
 * isDirty compares the snapshot with the current items. save calls update on every sub page and
 * then refreshes the snapshot, so isDirty returns false again.
 */
package com.norvatro.ricli.program.workspace.modules.pages.page.properties;

import com.norvatro.WisException;
import com.norvatro.echo.app.ClipLabel;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.overview.impl.OrderOverview;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.security.Privileged;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.Grid;
import nextapp.echo.app.Label;

public class PageSettings extends Grid {

  private IPage page;

  private PageOrderModel pageModel;
  private List<IPage> initialOrder;

  public PageSettings(IPage page) {

    this.page = page;

    pageModel = new PageOrderModel(page);

    Label orderLabel = new Label(KeywordConstants.ORDER_UCASE.getLocalized());

    orderLabel.setFont(FontHelper.DEFAULT_FONT);

    add(orderLabel);

    ListItemRenderer pageItemRenderer = new OrderItemRenderer();

    OrderOverview orderOverview = new OrderOverview(
      KeywordConstants.ORDER_UCASE.getLocalized(), pageModel, pageItemRenderer);
    add(orderOverview.getComponent());
    // The items are copied into a new list, so later swaps in the model do not change the
    // snapshot.
    initialOrder = new ArrayList<IPage>(pageModel.getItems());
  }

  @Privileged
  public void save() throws WisException {

    List<IPage> subPages = pageModel.getItems();
    // Every listed sub page is updated, not only the moved ones, because swaps changed order
    // indexes in memory only.
    for (IPage subPage : subPages) {
      subPage.update();
    }

    initialOrder.clear();
    initialOrder.addAll(subPages);
  }

  public boolean isDirty() {

    return !initialOrder.equals(pageModel.getItems());
  }

  private class OrderItemRenderer implements ListItemRenderer {
    @Override
    public Component createComponent(Object item, int index, boolean isSelected) {
      IPage page = (IPage) item;

      return new ClipLabel(page.getName());
    }
  }
}
