/*
 * Renders an overview's items as rows of one OverviewTable. Each row holds either one component
 * from a ListItemRenderer, or one component per column from a ListCellItemRenderer plus an
 * optional detail component. The nested ItemPane builds the table on its first render, fixes equal
 * min/max column widths, and puts a header row at index 0 when a header renderer is set. It
 * returns the table, or a ContextMenu wrapping it when the overview has a context menu model. A
 * bridge listener keeps table rows and the overview's ItemSelectionModel selected in step,
 * shifting indexes by one for the header row. clearRenderState drops the table and unhooks the
 * listener so the next render rebuilds everything.
 */
package com.norvatro.ricli.components.render.list;

import com.norvatro.echo.app.OverviewTable;
import com.norvatro.echo.app.OverviewTableRow;
import com.norvatro.echo.app.layout.OverviewTableRowLayoutData;
import com.norvatro.ricli.components.item.ItemField;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.ActionMenuModel;
import com.norvatro.ricli.components.overview.Overview;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.impl.DefaultOverviewHeaderRenderer;
import com.norvatro.ricli.components.overview.impl.HeaderOverview;
import com.norvatro.ricli.components.overview2.ColumnModel;
import com.norvatro.ricli.components.overview2.Overview2;
import com.norvatro.ricli.components.overview2.ViewType;
import com.norvatro.ricli.components.render.AbstractItemPane;
import com.norvatro.ricli.components.render.AbstractOverviewItemPaneRenderer;
import com.norvatro.ricli.components.render.AbstractRenderItem;
import com.norvatro.ricli.components.render.list.cell.ListCellItemRenderer;
import com.norvatro.ricli.components.render.list.cell.UpdateableListCellItemRenderer;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.ricli.util.action.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Label;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.list.ListSelectionModel;
import nextapp.echo.extras.app.ContextMenu;

import org.apache.log4j.Logger;

public class ListItemPaneRenderer<ItemType, ItemFieldType extends ItemField> extends AbstractOverviewItemPaneRenderer {

	private static final Logger logger = Logger.getLogger(ListItemPaneRenderer.class);

	/**
	 * Shared by every header cell of every instance; its insets are set to zero in the static
	 * block at the end of the class.
	 */
	private static final OverviewTableRowLayoutData HEADER_LAYOUT = new OverviewTableRowLayoutData();

	private Overview overview;
	/**
	 * Only one of itemRenderer and cellItemRenderer is set by the constructors, and renderItems
	 * picks the row type by testing cellItemRenderer for null.
	 */
	private ListItemRenderer itemRenderer;
	private ListCellItemRenderer cellItemRenderer;
	/**
	 * Left null by the ListItemRenderer constructor, which means no header row and no fixed column
	 * widths for that mode.
	 */
	private OverviewHeaderRenderer headerRenderer;

	private ItemPane itemPane;
	/**
	 * Null until the pane renders and again after clearRenderState, which is how renderItems tells
	 * a first render from an appending one.
	 */
	private OverviewTable table;
	/**
	 * Cached so a re-render inserts the same row again instead of rebuilding its cells.
	 */
	private OverviewTableRow headerRow;

	public ListItemPaneRenderer(Overview overview) {
		this(overview, new DefaultListItemRenderer());
	}

	public ListItemPaneRenderer(Overview overview, ListItemRenderer itemRenderer) {
		super();
		if (overview == null) {
			throw new IllegalArgumentException("Argument overview cannot be null");
		}
		if (itemRenderer == null) {
			throw new IllegalArgumentException("Argument itemRenderer cannot be null");
		}
		this.overview = overview;
		this.itemRenderer = itemRenderer;
	}

	public ListItemPaneRenderer(Overview overview, ListCellItemRenderer<ItemType> itemRenderer) {
		super();
		if (overview == null) {
			throw new IllegalArgumentException("Argument overview cannot be null");
		}
		if (itemRenderer == null) {
			throw new IllegalArgumentException("Argument itemRenderer cannot be null");
		}
		this.overview = overview;
		cellItemRenderer = itemRenderer;
		// Only the cell-renderer mode gets a header renderer by default.
		headerRenderer = new DefaultOverviewHeaderRenderer();
	}

	public ListCellItemRenderer getCellItemRenderer() {
		return cellItemRenderer;
	}

	/**
	 * Passing null removes any shown header row, because renderHeaderRow then returns before
	 * adding anything; selection index offsets follow the same null test.
	 */
	public void setHeaderRenderer(OverviewHeaderRenderer headerRenderer) {
		this.headerRenderer = headerRenderer;

		if (table == null) {
			// Item pane not yet rendered.
			return;
		}

		// The cached row must be discarded, or renderHeaderRow would reinsert the cells made by
		// the previous renderer.
		if (headerRow != null) {
			table.remove(headerRow);
			headerRow = null;
		}

		renderHeaderRow();
	}

	protected Component createPaneComponent() {
		// A new pane is made on each call and the field keeps only the latest, which
		// clearRenderState and dispose act on.
		itemPane = new ItemPane(overview);
		return itemPane.getComponent();
	}

	public void clearRenderState() {
		super.clearRenderState();
		if (itemPane != null) {
			itemPane.clearRenderState();
		}
	}

	public void dispose() {
		super.dispose();

		if (itemPane != null) {
			itemPane.dispose();
		}
	}

	/**
	 * Returns the component to use when no items need to be rendered.
	 * By default this method returns <code>null</code> in which case
	 * the default no-items component of the item pane is used.
	 * Subclasses may override to use custom components.
	 *
	 * @return The component to use.
	 */
	protected Component getNoItemsComponent() {
		return null;
	}

	/**
	 * Builds the header row once and always inserts it at table index 0. It is not selectable, yet
	 * it still occupies row 0 of the table selection model, which is why item indexes are shifted
	 * by one elsewhere.
	 */
	private void renderHeaderRow() {
		if (headerRenderer == null) {
			return;
		}

		if (headerRow == null) {
			headerRow = new OverviewTableRow();
			headerRow.setSelectionEnabled(false);
			headerRow.setRowInsetEnabled(false);

			for (int columnIndex = 0; columnIndex < table.getColumnCount(); ++columnIndex) {
				HeaderOverviewColumn column = getHeaderColumn(columnIndex);
				Component headerContents = column == null ? null : headerRenderer.createHeaderComponent(column, columnIndex);
				// An empty label stands in for a missing header so the row has exactly one cell
				// per table column.
				if (headerContents == null) {
					headerContents = new Label();
				}
				headerContents.setLayoutData(HEADER_LAYOUT);
				headerRow.add(headerContents);
			}
		}

		table.add(headerRow, 0);
	}

	/**
	 * Only columns whose minimum equals maximum get a fixed width. For example, 80/80 sets column
	 * 80 to an Extent of 80, while 50/200 is left for the table to size.
	 */
	private void renderColumnWidths() {
		if (headerRenderer == null) {
			return;
		}

		for (int columnIndex = 0; columnIndex < table.getColumnCount(); ++columnIndex) {
			HeaderOverviewColumn column = getHeaderColumn(columnIndex);
			if (column != null && column.getMinimumWidth() == column.getMaximumWidth()) {
				table.setColumnWidth(columnIndex, new Extent(column.getMaximumWidth()));
			}
		}
	}

	/**
	 * A HeaderOverview gives one column per header column, an Overview2 one per field of its
	 * detailed view, and any other overview a single column.
	 */
	private int getColumnCount() {
		if (overview instanceof HeaderOverview) {
			return ((HeaderOverview) overview).getHeaderColumns().size();
		}
		if (overview instanceof Overview2) {
			return ((Overview2) overview).getColumnModel().getFields(ViewType.DETAILED).size();
		}
		return 1;
	}

	/**
	 * For Overview2 the index is first mapped to the detailed-view field and then to that field's
	 * column; plain overviews yield null, giving empty header cells and no fixed widths.
	 */
	private HeaderOverviewColumn getHeaderColumn(int column) {
		if(overview instanceof HeaderOverview) {
			return (HeaderOverviewColumn)((HeaderOverview) overview).getHeaderColumns().get(column);
		}

		if (!(overview instanceof Overview2)) {
			return null;
		}
		ColumnModel columnModel = ((Overview2) overview).getColumnModel();
		return columnModel.getColumn((ItemField)columnModel.getFields(ViewType.DETAILED).get(column));
	}

	private class ItemPane extends AbstractItemPane<BaseRenderItem> {

		private TableSelectionBridgeListener bridgeListener;

		public ItemPane(Overview overview) {
			super(overview);
		}

		/**
		 * Always builds a new table holding the header and one unselectable row whose single
		 * component spans all columns.
		 */
		protected Component renderNoItems() {
			table = new OverviewTable(getColumnCount());
			table.setStyleName("Overview.Content.Table");

			renderColumnWidths();
			renderHeaderRow();

			// A subclass component from getNoItemsComponent wins over the pane's own default.
			Component noItemsComponent = getNoItemsComponent();
			if (noItemsComponent == null) {
				noItemsComponent = super.renderNoItems();
			}
			noItemsComponent.setLayoutData(new OverviewTableRowLayoutData(table.getColumnCount()));
			OverviewTableRow noItemsRow = new OverviewTableRow();
			noItemsRow.setSelectionEnabled(false);
			noItemsRow.add(noItemsComponent);
			table.add(noItemsRow);

			return table;
		}

		/**
		 * On later calls the existing table is kept and the new items are appended below the rows
		 * already present.
		 */
		protected Component renderItems(List items) {
			if (logger.isDebugEnabled()) {
				logger.debug("Rendering items for overview: "+overview);
			}
			int columnCount = getColumnCount();
			boolean initialRendering = (table == null);
			if (initialRendering) {
				table = new OverviewTable(columnCount);
				testIdGenerator.assignTestId(table);
				table.setStyleName("Overview.Content.Table");
				table.setSelectionEnabled(true);
				table.setContextSelectionEnabled(true);

				// The table allows multiple selection only when the item selection model does, so
				// the two models can mirror each other.
				ItemSelectionModel selectionModel = overview.getItemSelectionModel();
				int selectionMode;
				if (selectionModel.getAllowsMultipleSelections()) {
					selectionMode = ListSelectionModel.MULTIPLE_SELECTION;
				} else {
					selectionMode = ListSelectionModel.SINGLE_SELECTION;
				}
				table.getSelectionModel().setSelectionMode(selectionMode);

				renderColumnWidths();
				renderHeaderRow();

				// One listener is registered on both sides: the item selection model pushes into
				// the table and table actions push into the model.
				bridgeListener = new TableSelectionBridgeListener();
				selectionModel.addItemSelectionListener(bridgeListener);
				table.addActionListener(bridgeListener);
			}

			for (Iterator it = items.iterator(); it.hasNext();) {
				Object item = it.next();

				if (item == null) {
					throw new NullPointerException("Encountered a null item");
				}

				BaseRenderItem renderItem;
				if (cellItemRenderer == null) {
					// The row index is the table's current child count, so it includes the header
					// row. With a header, the first item gets row 1 and the next row 2; without
					// one, they get 0 and 1.
					renderItem = new ListRenderItem(item, table.getComponentCount());
				} else {
					renderItem = new CellListRenderItem(item, table.getComponentCount(), columnCount);
				}
				renderItem.render();

				// The pane's item list stays in the same order as the table rows after the header,
				// which the bridge relies on to map indexes both ways.
				this.items.add(renderItem);

				table.add(renderItem.rowComponent);
			}

			// The model's existing selection is copied into the table only after all rows are
			// added, so every row index it maps to already exists.
			if (initialRendering) {
				for (Object selectedItem : overview.getItemSelectionModel().getSelectedItems()) {
					bridgeListener.updateTableSelectionModel(selectedItem, true);
				}
			}

			ActionMenuModel contextMenuModel = overview.getContextMenuModel();
			if (contextMenuModel == null) {
				return table;
			} else {
				// The context menu wraps the table, so in that case the caller receives the menu
				// component rather than the table itself.
				ContextMenu contextMenu =
					new ContextMenu(table, contextMenuModel, contextMenuModel.getMenuStateModel());
				contextMenu.setStyleName("ContextMenu");
				contextMenuModel.connect(contextMenu);

				return contextMenu;
			}
		}

		public void clearRenderState() {
			// Dropping the table makes the next renderItems rebuild it and register a new bridge
			// listener.
			table = null;

			if (bridgeListener != null) {
				// The old listener is detached from the selection model so later model changes do
				// not write into the discarded table.
				overview.getItemSelectionModel().removeItemSelectionListener(bridgeListener);
				bridgeListener = null;
			}
		}

		public void dispose() {
			super.dispose();

			// Clearing the cached header row makes a later render build it again with the current
			// renderer.
			headerRow = null;
		}

		/**
		 * Bridge action listener that observes selection changes of <code>ItemSelectionModel</code>
		 * and event from the <code>Table</code> component.  Change events in either will trigger
		 * change in the other.
		 */
		private final class TableSelectionBridgeListener implements ActionListener, ItemSelectionListener {

			/**
			 * True while a table selection is being copied into the model, so the itemSelected and
			 * itemDeselected callbacks that result do not write back into the table.
			 */
			boolean suppressEvents;

			/**
			 * Triggered when selection changed in <code>Table</code> component(!).
			 * @see nextapp.echo.app.event.ActionListener#actionPerformed(nextapp.echo.app.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent e) {
				suppressEvents = true;
				ListSelectionModel tableSelectionModel = table.getSelectionModel();

				int minIndex = tableSelectionModel.getMinSelectedIndex();
				List selectedItems;
				// A minimum of -1 means no row is selected, and the empty list clears the model's
				// selection.
				if (minIndex == -1) {
					selectedItems = Collections.emptyList();
				} else {
					selectedItems = new ArrayList();
					// Every index between min and max is tested because the selection can have
					// gaps. For example, with a header and rows 1 and 3 selected, items 0 and 2
					// are collected.
					for (int i = minIndex; i <= tableSelectionModel.getMaxSelectedIndex(); ++i) {
						if (tableSelectionModel.isSelectedIndex(i)) {

							int itemIndex = i;
							if (headerRenderer != null) {
								itemIndex--;
							}

							selectedItems.add(items.get(itemIndex).getItem());
						}
					}
				}
				overview.getItemSelectionModel().setSelectedItems(selectedItems);

				// The default action runs only after the model holds the new selection, so it acts
				// on the row that was double-clicked.
				if ("dblclick".equals(e.getActionCommand())) {
					Action defaultAction = overview.getDefaultAction();
					if (defaultAction != null && defaultAction.isEnabled()) {
						defaultAction.actionPerformed(e);
					}
				}

				suppressEvents = false;
			}

			/**
			 * Triggered when an item is deselected in <code>SelectionModel</code>.
			 * @see com.norvatro.ricli.components.item.selection.ItemSelectionListener#itemDeselected(com.norvatro.ricli.components.item.selection.ItemSelectionEvent)
			 */
			public void itemDeselected(ItemSelectionEvent event) {
				updateTableSelectionModel(event, false);
			}

			/**
			 * Triggered when an item is selected in <code>SelectionModel</code>.
			 * @see com.norvatro.ricli.components.item.selection.ItemSelectionListener#itemSelected(com.norvatro.ricli.components.item.selection.ItemSelectionEvent)
			 */
			public void itemSelected(ItemSelectionEvent event) {
				updateTableSelectionModel(event, true);
			}

			/**
			 * Updates selection state in <code>Table</code> component in response to modification
			 * to <code>SelectionModel</code> state.
			 *
			 * @param event The itemSelectionEvent.
			 * @param selected The new selection state.
			 */
			private void updateTableSelectionModel(ItemSelectionEvent event, boolean selected) {
				updateTableSelectionModel(event.getItem(), selected);
			}

			private void updateTableSelectionModel(Object item, boolean selected) {
				if (suppressEvents) {
					return;
				}
				// The item's holder is found in the pane's item list and shifted by one for the
				// header. For example, list position 2 becomes table row 3.
				int rowIndex = items.indexOf(getItemHolder(item));

				if (headerRenderer != null) {
					rowIndex++;
				}

				table.getSelectionModel().setSelectedIndex(rowIndex, selected);
			}
		}
	}

	/**
	 * Wraps one item and its table row; row is the row's table position when created and is passed
	 * to the renderers as the index.
	 */
	private abstract class BaseRenderItem extends AbstractRenderItem<Object> {

		protected final OverviewTableRow rowComponent;

		protected final int row;

		private BaseRenderItem(Object item, int row) {
			super(item, overview.getItemSelectionModel());
			this.row = row;
			rowComponent = new OverviewTableRow();
		}

		protected void render() {
			// Only the model's most recently selected item is rendered as selected, so with
			// several selected items just one shows selected styling.
			boolean isSelected = item.equals(selectionModel.getLastSelectedItem());

			if (logger.isDebugEnabled()) {
				logger.debug("Rendering "+(isSelected ? "selected " : "")+"item ["+item+"] ("+row+")");
			}

			render(isSelected);
		}

		protected abstract void render(boolean isSelected);
	}

	private class ListRenderItem extends BaseRenderItem {

		private ListRenderItem(Object item, int row) {
			super(item, row);
		}

		/**
		 * @see com.norvatro.ricli.components.render.list.ListItemPaneRenderer.BaseRenderItem#render(boolean)
		 */
		protected void render(boolean isSelected) {

			// If this is an update render and the Overview's item renderer can
			// perform updates, then delegate to the updater instead
			// of removing/creating the entire component.
			if (rowComponent.getComponentCount() > 0 && itemRenderer instanceof UpdatableListItemRenderer) {
				UpdatableListItemRenderer updateableRenderer = (UpdatableListItemRenderer) itemRenderer;
				Component content = rowComponent.getComponent(0);
				if (isFullRenderRequired()) {
					updateableRenderer.updateComponent(content, item, row, isSelected);
				} else {
					updateableRenderer.updateComponentSelection(content, item, row, isSelected);
				}
			} else {
				// Otherwise the row is emptied and rebuilt with a single component from the item
				// renderer.
				rowComponent.removeAll();
				rowComponent.add(itemRenderer.createComponent(item, row, isSelected));
			}

			markFullyRendered();
		}
	}

	private class CellListRenderItem extends BaseRenderItem {

		private final int columnCount;

		private final OverviewTableRowLayoutData detailLayout;
		private Component detailComponent;

		private CellListRenderItem(Object item, int row, int columnCount) {
			super(item, row);
			this.columnCount = columnCount;
			detailLayout = new OverviewTableRowLayoutData(this.columnCount);
		}

		/**
		 * @see com.norvatro.ricli.components.render.list.ListItemPaneRenderer.BaseRenderItem#render(boolean)
		 */
		protected void render(boolean isSelected) {

			// The in-place update path needs an already populated row and an updatable cell
			// renderer; otherwise every cell is recreated.
			if (rowComponent.getComponentCount() > 0 && cellItemRenderer instanceof UpdateableListCellItemRenderer) {
				UpdateableListCellItemRenderer updateableRenderer = (UpdateableListCellItemRenderer) cellItemRenderer;
				// Cells are touched only on a full render or when the renderer asks to always
				// update; a selection-only change skips them and affects just the detail component
				// below.
				if (isFullRenderRequired() || updateableRenderer.alwaysUpdateComponent()) {
					for (int column = 0; column < columnCount; ++column) {
						Component content = rowComponent.getComponent(column);
						// A placeholder means the renderer returned null before, so creation is
						// retried. A real component replaces the placeholder at the same index,
						// keeping columns in order.
						if (content instanceof NullLabel) {
							Component newContent = cellItemRenderer.createComponent(item, row, column, isSelected);
							if (newContent != null) {
								rowComponent.remove(column);
								rowComponent.add(newContent, column);
							}
						} else {
							updateableRenderer.updateComponent(content, item, row, column, isSelected);
						}
					}
				}
				// On a full render the old detail component is removed so it is recreated below
				// with fresh content.
				if (isFullRenderRequired() && detailComponent != null) {
					rowComponent.remove(detailComponent);
					detailComponent = null;
				}
			} else {
				rowComponent.removeAll();
				detailComponent = null;

				for (int column = 0; column < columnCount; ++column) {
					Component content = cellItemRenderer.createComponent(item, row, column, isSelected);
					if (content == null) {
						// The placeholder keeps exactly one child per column, so
						// getComponent(column) on later updates hits the right cell.
						content = new NullLabel();
					}
					rowComponent.add(content);
				}
			}

			if (detailComponent == null) {
				// A detail component is created when the renderer always shows one or the row is
				// selected. It is added after the cells and spans all columns.
				if (cellItemRenderer.alwaysShowDetailComponent() || isSelected) {
					detailComponent = cellItemRenderer.createDetailComponent(item, row);
					if (detailComponent != null) {
						detailComponent.setLayoutData(detailLayout);
						rowComponent.add(detailComponent);
					}
				}
			} else if (!cellItemRenderer.alwaysShowDetailComponent()) {
				// An existing detail component is hidden or shown instead of removed. Deselecting
				// a row hides it, and reselecting it shows the same component again without
				// recreating it.
				detailComponent.setVisible(isSelected);
			}


			markFullyRendered();
		}
	}

	/**
	 * Marker type that lets the update path tell placeholders apart from labels returned by a cell
	 * renderer.
	 */
	private static class NullLabel extends Label { /* Empty subclass */ }

	static {
		HEADER_LAYOUT.setInsets(InsetHelper.ZERO);
	}
}
