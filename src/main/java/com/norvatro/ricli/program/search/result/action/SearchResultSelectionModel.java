/*
 * Adapts a selection model of search-engine documents into an untyped ItemSelectionModel that
 * yields the source objects those documents point to. Listener registration passes straight to the
 * wrapped model. Only the last selected item is translated, through DocumentSourceObjectFactory.
 * Every method that would read or change the whole selection throws UnsupportedOperationException,
 * and multiple selection is always reported as off.
 */
package com.norvatro.ricli.program.search.result.action;

import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.util.DocumentSourceObjectFactory;
import com.norvatro.plugins.searchengine.util.MissingObjectException;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;

import java.util.List;

public class SearchResultSelectionModel implements ItemSelectionModel {

	private ItemSelectionModel<IDocument> selectionModel;
	
	public SearchResultSelectionModel(ItemSelectionModel<IDocument> selectionModel) {
		this.selectionModel = selectionModel;
	}
	
	public ItemSelectionModel<IDocument> getWrappedSelectionModel() {
		return selectionModel;
	}

	public void addItemSelectionListener(ItemSelectionListener listener) {
		selectionModel.addItemSelectionListener(listener);
	}

	public void removeItemSelectionListener(ItemSelectionListener listener) {
		selectionModel.removeItemSelectionListener(listener);
	}

	public Object getLastSelectedItem() {
		IDocument document = selectionModel.getLastSelectedItem();
		try {
			// An empty selection returns null without asking the factory.
			return document == null ? null : DocumentSourceObjectFactory.getObject(document);
		}
		catch (MissingObjectException e) {
			return null;
		}
		catch (SearchEngineException e) {
			// Other search-engine failures are reported to the application and then also give
			// null, so callers only ever see an object or null.
			RicliApp.throwable(e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public void setAllowsMultipleSelections(boolean allow) {
		throw new UnsupportedOperationException();
	}
	
	@SuppressWarnings("unchecked")
	public List getSelectedItems() {
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	public void setSelectedItems(List objects) {
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	public void setSelectedItem(Object object) {
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	public void addSelectedItem(Object object) {
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	public boolean getAllowsMultipleSelections() {
		// This matches the single-item view that getLastSelectedItem offers.
		return false;
	}

}
