/*
 * Renders overview column headers so that each orderable column becomes a full-width button, with
 * an icon for the column's current sort direction. Clicking a header button flips that column
 * between ascending and descending, starting with ascending when it had no order. It then hands
 * the model a new order made of that single column. The constructor subscribes to the model's
 * order changes, and each change re-reads the model's order settings to refresh the icons of every
 * header button created so far. Columns that are not orderable fall back to the inherited header
 * contents.
 */
package com.norvatro.ricli.components.overview2.advanced.orderable;

import com.norvatro.ricli.components.ExtentHelper;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.orderable.Order;
import com.norvatro.ricli.components.item.orderable.OrderChangeListener;
import com.norvatro.ricli.components.item.orderable.OrderSetting;
import com.norvatro.ricli.components.item.orderable.OrderSettings;
import com.norvatro.ricli.components.item.orderable.impl.OrderSettingImpl;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.DefaultOverviewHeaderRenderer;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverview;
import com.norvatro.ricli.components.styled.button.DefaultButton;
import com.norvatro.ricli.style.RicliImages;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Button;
import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class OrderableOverviewHeaderRenderer extends DefaultOverviewHeaderRenderer {
  private final AdvancedOverview overview;
  /**
   * Header buttons keyed by column field, filled as headers are built; a field rendered again
   * replaces its earlier button, so only the latest button for a field gets icon updates.
   */
  private final Map<ItemField, Button> buttons;
  private final OrderChangeListener orderChangeListener;

  /**
   * Creates an orderable overview header renderer.
   *
   * @param overview the overview
   */
  public OrderableOverviewHeaderRenderer(final AdvancedOverview overview) {
    this.overview = overview;
    buttons = new HashMap<ItemField, Button>();
    orderChangeListener = new OrderChangeListener() {
      @Override
      public void orderChanged() {
        updateButtons();
      }
    };
    this.overview.getModel().addOrderChangeListener(orderChangeListener);
  }

  @Override
  protected Component createHeaderContents(HeaderOverviewColumn column, int index) {
    ItemField field = column.getId();
    if (field.isOrderable()) {
      final Button button = new DefaultButton(column.getText());
      button.setWidth(ExtentHelper.PERCENT_HECTO);
      // The icon is taken from the model before the button is returned, so a header built while an
      // order is already active shows that order at once.
      updateButton(button, field);
      button.setTextPosition(Alignment.ALIGN_LEFT);
      button.addActionListener(new OrderActionListener(field));
      buttons.put(field, button);
      return button;
    } else {
      return super.createHeaderContents(column, index);
    }
  }

  private void updateButtons() {
    for (Map.Entry<ItemField, Button> entry : buttons.entrySet()) {
      updateButton(entry.getValue(), entry.getKey());
    }
  }

  /**
   * Ascending gets the ascending icon, any other non-null order the descending icon, and no order
   * clears the icon.
   */
  private void updateButton(Button button, ItemField field) {
    Order order = getOrderForField(field);
    if (order != null) {
      if (order == Order.ASCENDING) {
        button.setIcon(RicliImages.ASCENDING.getImage());
      } else {
        button.setIcon(RicliImages.DESCENDING.getImage());
      }
    } else {
      button.setIcon(null);
    }
  }

  /**
   * Returns the order of the first setting whose field equals the given one, or null when the
   * model has no settings or none of them names the field.
   */
  private Order getOrderForField(ItemField field) {
    OrderSettings orderSettings = overview.getModel().getOrderSettings();
    if (orderSettings == null) {
      return null;
    }
    for (OrderSetting orderSetting : orderSettings.getOrderSettings()) {
      if (orderSetting.getField().equals(field)) {
        return orderSetting.getOrder();
      }
    }
    return null;
  }

  private class OrderActionListener implements ActionListener {
    private final ItemField field;

    private OrderActionListener(ItemField field) {
      this.field = field;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Toggle: no order or descending becomes ascending, and ascending becomes descending; e.g. a
      // first click sorts ascending and a second click descending.
      Order order = getOrderForField(field);
      if ((order == null) || (order == Order.DESCENDING)) {
        order = Order.ASCENDING;
      } else if (order == Order.ASCENDING) {
        order = Order.DESCENDING;
      }
      final Order finalOrder = order;
      // The new settings hold only the clicked field, so any order on other columns is dropped;
      // icons are not touched here but left to the order change listener registered in the
      // constructor.
      OrderSettings settings = new OrderSettings() {
        @Override
        public List<OrderSetting> getOrderSettings() {
          return Collections.<OrderSetting>singletonList(new OrderSettingImpl(field, finalOrder));
        }
      };
      overview.getModel().setOrderSettings(settings);

    }
  }
}
