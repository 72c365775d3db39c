/*
 * Builds the Swing panel that lists search results and drives incremental loading of further
 * results. buildPanel creates the list, its model and selection wrapper, and the scroll listener,
 * in that order; before that, setModel only stores the model. loadingStarted and loadingDone are
 * counted so the inline loading box appears on the first start and goes away when the last load
 * ends, after which more items are requested if the list does not fill the viewport. Scrolling
 * near the bottom also asks the item loader for more, right-clicks open a context menu for the
 * selection, and column sort clicks go through SearcherSortOrderFP to the searcher.
 */
package com.norvatro.assistant.search.ui;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.search.core.SearchQuery;
import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.osgi.services.Logger;
import com.norvatro.swing.GlassPaneLayout;
import com.norvatro.swing.InfoLayer;
import com.norvatro.swing.InlineLoadingBox;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXListView;

public class SearchResultView extends AbstractView {

	private static final Logger logger = Logger.getLogger(SearchResultView.class);
	
	private JXListView detailsView;
	private SearchResultListModel model;
	private SearchResultSelectionModel selectionModel;
	private InfoLayer infoLayer;
	private InlineLoadingBox inlineLoadingBox;
	private ModalPanelExecutor executor;
	private Action searchAction;
	
	private ItemLoader itemLoader;

	/**
	 * Number of loads in progress; only the changes from 0 to 1 and from 1 to 0 touch the overlay,
	 * so overlapping loads share one box. Example: start, start, done leaves 1 and the box stays.
	 */
	private final AtomicInteger loadingLevel = new AtomicInteger(0);
	
	private MouseAdapter contextMenuListener = new MouseAdapter() {
		@Override
		public void mouseReleased(MouseEvent e) {
			// Only right-button releases open the menu; other releases are ignored here.
			if (!SwingUtilities.isRightMouseButton(e)) {
				return;
			}
			
			// The menu is built from the current selection, which holds at most one object; when
			// the builder returns null nothing is shown.
			List<FileSystemObject> selectedValues = selectionModel.getSelectedObjects();
			ContextMenuBuilder contextMenuBuilder = new ContextMenuBuilder();
			contextMenuBuilder.setModalPanelExecutor(executor);
			contextMenuBuilder.setSearchAction(searchAction);

			JPopupMenu contextMenu = contextMenuBuilder.buildContextMenu(selectedValues);
			if (contextMenu == null) {
				return;
			}
			
			contextMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	};
	
	private SearchQuery searchQuery;
	private final Searcher searcher;

	public SearchResultView(Searcher searcher, SearchQuery query) {
		this.searcher = searcher;
		this.searchQuery = query;
	}

	public void localeChanged() {
		// localeChanged can arrive before buildPanel has created the box.
		if(inlineLoadingBox!=null)
			this.inlineLoadingBox.localeChanged();
	}

	public void loadingStarted() {
		if (loadingLevel.incrementAndGet() == 1) {
			// infoLayer and detailsView exist only after buildPanel, so loading must not be
			// reported before the panel is built.
			infoLayer.addInfo(detailsView, inlineLoadingBox);
		}
	}
	
	public void loadingDone() {
		if (loadingLevel.decrementAndGet() == 0) {
			infoLayer.removeInfo(detailsView);
			
			// Checked only once every load has finished, so the viewport measurement includes the
			// rows just added.
			loadMoreItemsIfViewportNotFull();
		}
	}
	
	public void setModel(SearchResultListModel model) {
		this.model = model;
		// Before buildPanel the model is only stored and initModels installs it later; afterwards
		// both the list and the selection wrapper switch so indexes resolve against the new rows.
		if (detailsView != null) {
			detailsView.setModel(model, true);
			selectionModel.setModel(model);
		}
	}
	
	public SearchResultListModel getModel() {
		return model;
	}
	
	public void setItemLoader(ItemLoader loader) {
		this.itemLoader = loader;
	}
	
	public void setSearchAction(Action searchAction) {
		this.searchAction = searchAction;
	}
	
	public SearchResultSelectionModel getSelectionModel() {
		return selectionModel;
	}

	private void loadMoreItemsIfViewportNotFull() {
		if (detailsView == null) {
			return;
		}

		// Deferred on the event dispatch thread so layout has taken the new rows into account
		// before sizes are read.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				// itemLoader must have been set by the time this runs.
				if (!itemLoader.hasMoreItems()) {
					return;
				}

				JViewport viewport = detailsView.getViewport();
				int viewHeight = viewport.getViewSize().height;
				int viewportHeight = viewport.getExtentSize().height;
				// When the content is no taller than the visible area there is nothing to scroll,
				// so the scroll listener could never fire; more items are loaded directly.
				if (viewportHeight >= viewHeight) {
					logger.debug("extent size: " + viewport.getExtentSize());
					logger.debug("view size: " + viewport.getViewSize());
					logger.debug("viewport niet vol, nog meer laden...");
					itemLoader.loadMoreItems();
				} else {
					// Otherwise the content height is estimated from the rows: e.g. row height 20
					// plus margin 1 with 30 rows gives 630, so a 625-pixel viewport (at least 620)
					// still loads more.
					int rowHeight = detailsView.getTable().getRowHeight() + detailsView.getTable().getRowMargin();
					int rowCount = model.getRowCount();
					int height = rowCount * rowHeight;
					if (viewportHeight >= height - 10) {
						itemLoader.loadMoreItems();
					}
				}
			}
		});
	}
	
	private void initComponents() {
		// add GUI elements
		detailsView = new JXListView();
		// Header sort clicks go to SearcherSortOrderFP, which reruns the search with the clicked
		// column instead of reordering rows locally.
		detailsView.getTable().setFilters(new SearcherSortOrderFP(this.searcher, this.searchQuery));
		detailsView.addMouseListener(contextMenuListener);

		infoLayer = new InfoLayer(new InfoLayer.InfoPositionTransformer() {
			public Point transform(Point p, JComponent object, JComponent info, JComponent layer) {
				// Places the loading box just below the column header, with a small inset.
				p.y += detailsView.getColumnHeader().getHeight() + 3;
				p.x += 5; // margin
				return p;
			}
		});
		inlineLoadingBox = new InlineLoadingBox();
	}

	private void initModels() {
		// Keeps a model passed to setModel before the panel was built; otherwise starts with an
		// empty one.
		if (model == null) {
			model = new SearchResultListModel();
		}
		detailsView.setModel(model, true);
		// Column 1 does not sort when its header is clicked.
		detailsView.getTable().getColumnExt(1).setSortable(false);
		// The columns set up here stay in place even if the model's structure changes.
		detailsView.getTable().setAutoCreateColumnsFromModel(false);
		
		// Wraps the list's own selection model, so selection events follow what the user selects
		// in the list.
		selectionModel = new SearchResultSelectionModel(detailsView.getSelectionModel(), model);
	}

	private void initListeners() {
		// add scroll listener on viewport of details view
		detailsView.getViewport().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Viewport changes are ignored while the list is not on screen.
				if (!detailsView.isShowing())
					return;

				//Only trigger load of more items if user has scrolled all the way down
				Rectangle viewRect = detailsView.getViewport().getViewRect();
				int bottom = viewRect.height + viewRect.y;
				// Example: view height 1000, view rect y 600 and height 380 give bottom 980; 1000
				// - 980 = 20 is under 30, so more items are requested.
				if (detailsView.getViewport().getViewSize().height
						- bottom < 30) {
					logger.debug("scrolled, load more");
					itemLoader.loadMoreItems();
				}
			}
		});
	}
	
	@Override
	protected JPanel buildPanel() {
		// initModels and initListeners both use detailsView, so initComponents must run first.
		initComponents();
		initModels();
		initListeners();
		
		JPanel panel = new JPanel(new BorderLayout());
		
		// The BorderLayout given to the constructor is replaced by GlassPaneLayout, which is told
		// about both the list and the info layer.
		panel.setLayout(new GlassPaneLayout(panel, detailsView, infoLayer));
		panel.add(infoLayer);
		panel.add(detailsView);
		return panel;
	}

	public void setModalPanelExecutor(ModalPanelExecutor executor) {
		this.executor = executor;
	}


}
