/*
 * Builds the search screen from a search bar, a collapsible options panel, the result list and a
 * detail view, and keeps their localized texts current. The constructor loads messages through
 * localeChanged, so messages is already set when buildPanel reads it. updateMessages does nothing
 * until buildOptionsPanel has created the flipping panel. A listener on that panel's "expanded"
 * property keeps the flipper tooltip in step with its state.
 */
package com.norvatro.assistant.search.ui;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.search.core.SearchQuery;
import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.assistant.ui.util.modal.api.ModalPanelExecutor;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.swing.FlippingPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SearchContentView extends AbstractView {

	private SearchOptionsView optionsView;
	private SearchBarView searchBarView;
	private SearchResultView searchResultView;
	private IMessages messages;
	private FlippingPanel flippingPanel;
	private SearchResultDetailView searchResultDetailView;

	public SearchContentView(Searcher searcher, SearchQuery searchQuery) {
		this.optionsView = new SearchOptionsView(searchQuery);
		this.searchBarView = new SearchBarView();
		this.searchResultView = new SearchResultView(searcher, searchQuery);
		this.searchResultDetailView = new SearchResultDetailView(searchResultView);
		localeChanged();
	}
	
	/**
	 * The result list and the detail view get the same model, so both work on the same rows.
	 */
	public void setModel(SearchResultListModel model){
		this.searchResultView.setModel(model);
		this.searchResultDetailView.setModel(model);
	}

	public SearchOptionsView getOptionsView() {
		return optionsView;
	}

	public SearchBarView getSearchBarView() {
		return searchBarView;
	}

	public SearchResultView getSearchResultView() {
		return searchResultView;
	}

	public void setModalPanelExecutor(ModalPanelExecutor executor) {
		searchBarView.setModalPanelExecutor(executor);
		searchResultView.setModalPanelExecutor(executor);
	}

	/**
	 * Fetches the messages from the "local" provider again on each call, then pushes them to the
	 * flipper and the result view.
	 */
	public void localeChanged() {
		messages = OsgiServiceLocator.getService(IMessagesProvider.class, "local").getMessages();
		updateMessages();
		searchResultView.localeChanged();
	}

	private void updateMessages() {
		// flippingPanel is null until buildOptionsPanel runs, so an earlier locale change only
		// stores the messages.
		if (flippingPanel != null) {
			flippingPanel.setTitle(messages.getString("options.title"));
			updateFlipperTooltipText();
		}
	}

	private void updateFlipperTooltipText() {

		// The suffix names the next action: an expanded panel gets the "hide" tooltip, a collapsed
		// one the "show" tooltip.
		String mode = "";
		if (flippingPanel.isExpanded()) {
			mode = "hide";
		} else {
			mode = "show";
		}

		flippingPanel.setFlipperToolTipText(messages.getString("options.flipper.tooltip." + mode));
	}

	protected JPanel buildPanel() {
		JPanel p = new JPanel(new BorderLayout());
		p.setOpaque(false);
		
	    // One column at least 100px wide that fills and grows; rows are options, gap, results,
	    // gap, details, and only the results row takes spare height.
	    FormLayout mainLayout = new FormLayout(
	    		"f:100px:g",
		    "p, $rg, f:d:g, $rg, p");
	    PanelBuilder pb = new PanelBuilder(mainLayout);
	    pb.setOpaque(false);
		pb.add( buildOptionsPanel(), "1, 1");
		pb.add( searchResultView.getPanel(), "1, 3");
		pb.add(searchResultDetailView.getPanel(),"1, 5");
		p.add( searchBarView.getPanel(), BorderLayout.NORTH);
		p.add( pb.getPanel());
		p.add( new JLabel(messages.getString("results.explain")), BorderLayout.SOUTH);
		// Runs after buildOptionsPanel has created flippingPanel, so the title and tooltip are set
		// on the first build.
		updateMessages();
		return p;
	}
	
	private JPanel buildOptionsPanel() {
		JPanel borderPanel = new JPanel(new BorderLayout());
		borderPanel.setBorder(Borders.DLU2_BORDER);
		borderPanel.add(optionsView.getPanel());
		borderPanel.setOpaque(false);

		flippingPanel = new FlippingPanel();
		flippingPanel.add(borderPanel);
		flippingPanel.setBackground(Color.WHITE);
		// Without this listener the tooltip would keep its old show or hide text after the panel
		// flips.
		flippingPanel.addPropertyChangeListener("expanded", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateFlipperTooltipText();
			}
		});
		return flippingPanel;
	}
}
