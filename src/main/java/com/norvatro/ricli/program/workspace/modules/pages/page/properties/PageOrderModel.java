/*
 * Order model over the sub pages of one page that the current user may view, letting items move up
 * or down one place. The filtered list is built lazily once and cached. Each move swaps both the
 * two pages' order indexes and their list positions, then notifies listeners. Nothing is persisted
 * here; PageSettings calls update on the pages.
 */
package com.norvatro.ricli.program.workspace.modules.pages.page.properties;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.overview.impl.AbstractOrderItemModel;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageOrderModel extends AbstractOrderItemModel<IPage> {

  private IPage page;
  private List<IPage> pages;

  public PageOrderModel(IPage page) {
    this.page = page;
  }

  @Override
  protected List<IPage> loadItems() {
    // Once built, the list is reused, so sub pages added later or changed permissions are not
    // picked up by this instance.
    if (pages == null) {
      // load the sub pages on which the user has PAGE_VIEW permission
      pages = new ArrayList<IPage>();
      for (IPage subPage : page.getSubPages()) {
        if (SecurityUtils.hasPermission(subPage, PermissionConstants.PAGE_VIEW)) {
          pages.add(subPage);
        }
      }
    }
    return pages;
  }

  @Override
  public int getItemCount() {
    loadItems();
    return pages.size();
  }

  @Override
  public void moveUp(IPage item) {
    int currIndex = pages.indexOf(item);
    // The first item cannot move up. In [A, B, C], moving B up swaps it with A, giving [B, A, C].
    if (currIndex == 0) {
      return;
    }
    IPage previousPage = pages.get(currIndex - 1);
    swap(pages, item, previousPage);
  }

  @Override
  public void moveDown(IPage item) {
    int currIndex = pages.indexOf(item);
    if (currIndex == (pages.size() - 1)) {
      return;
    }
    IPage nextPage = pages.get(currIndex + 1);
    swap(pages, item, nextPage);
  }

  private void swap(List<IPage> list, IPage first, IPage second) {
    // Order indexes are exchanged, not renumbered: pages holding 3 and 5 end up with 5 and 3.
    int temp = first.getOrderIndex();
    first.setOrderIndex(second.getOrderIndex());
    second.setOrderIndex(temp);
    Collections.swap(list, list.indexOf(first), list.indexOf(second));

    notifyListeners(new ItemModelChange<IPage>(this));
  }

  @Override
  public boolean isFirst(IPage item) {
    loadItems();
    return (pages.indexOf(item) == 0);
  }

  @Override
  public boolean isLast(IPage item) {
    loadItems();
    return (pages.indexOf(item) == (pages.size() - 1));
  }
}
