/*
 * Stores and restores the display settings of a last-reactions object, as a bitmask and an item
 * count for each view, with a bitmask only for the detail view. The constructor loads the stored
 * values into the superclass option fields through setOptions. save writes the edited values back
 * through the object's ObjectViewProperties. Both setOptions and a successful save mark every
 * option field as saved, so later edits can be told apart from the stored state. The inner canvas
 * supplies the detail-view checkboxes, one display flag per row.
 */
package com.norvatro.ricli.wisportlets.filereaction;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.files.FilePortletsProperties;
import com.norvatro.plugins.contentmanagement.objects.filereaction.LastReactionObject;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectView;
import com.norvatro.plugins.contentmanagement.objects.properties.ObjectViewProperties;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.CheckboxGrid;
import com.norvatro.ricli.components.RadioGrid;
import com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas;
import com.norvatro.ricli.program.workspace.object.type.AbstractPresentationProperties;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.data.DataProxy;
import com.norvatro.services.data.DataProxyFactory;
import com.norvatro.services.data.DataType;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Grid;

public class LastReactionPresentationProperties extends AbstractPresentationProperties {
	private LastReactionObject lro;

	/**
	 * Takes the object whose view properties are read and written by setOptions and save.
	 */
	public LastReactionPresentationProperties(LastReactionObject lro) {
		super((IWisObject) lro);
		// Must be assigned before setOptions runs, because setOptions reads the view properties
		// through this field.
		this.lro = lro;
		setOptions();
	}

	/**
	 * The view argument is ignored, and every view gets the same grid with one empty label.
	 */
	public RadioGrid getRadioGrid(ObjectView v) {
		return new RadioGrid(0, new String[] { "" }, "", RadioGrid.Grouping.GROUP_BUTTONS_VERTICAL);
	}

	/**
	 * The view argument is ignored, so each view gets the same single row, which toggles the
	 * inline-details flag.
	 */
	public CheckboxGrid getGridForView(ObjectView v) {
		CheckboxGrid columnOptions = new CheckboxGrid(1, new String[] { "" }, "");
		int option = FilePortletsProperties.SHOW_DETAILS_INLINE;
		columnOptions.addCheckBoxRow(KeywordConstants.SHOW_DETAILS_INLINE_UCASE.getLocalized(new String[0]),
				new long[] { option });
		return columnOptions;
	}

	/**
	 * Callers get null, so this presentation offers no sort or filter grid.
	 */
	public Grid getSortFilterField() {
		return null;
	}

	/**
	 * A new canvas is built on each call, and its checkbox state is taken as the saved state when
	 * it is built.
	 */
	public AbstractPresentationCanvas getDetailField() {
		return new LastModifiedFilesDetailProperties();
	}

	public boolean save() {
		try {
			// All four counts are parsed before any property is touched, so a non-numeric count
			// throws here and nothing is written.
			int oneColItems = Integer.parseInt(oneColumnOptions.getNrOfItems());
			int twoColItems = Integer.parseInt(twoColumnsOptions.getNrOfItems());
			int threeColItems = Integer.parseInt(threeColumnsOptions.getNrOfItems());
			int overviewItems = Integer.parseInt(overviewOptions.getNrOfItems());

			ObjectViewProperties ovp = lro.getViewProperties();
			DataProxy oneColDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
			// Only the first element of each getOptions() array is stored as the view's bitmask.
			oneColDataProxy.set(RequestContext.getLocale(), oneColumnOptions.getOptions()[0]);

			DataProxy oneColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
			oneColItemsDataProxy.set(RequestContext.getLocale(), oneColItems);

			DataProxy twoColDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
			twoColDataProxy.set(RequestContext.getLocale(), twoColumnsOptions.getOptions()[0]);

			DataProxy twoColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
			twoColItemsDataProxy.set(RequestContext.getLocale(), twoColItems);

			DataProxy threeColDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
			threeColDataProxy.set(RequestContext.getLocale(), threeColumnsOptions.getOptions()[0]);

			DataProxy threeColItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
			threeColItemsDataProxy.set(RequestContext.getLocale(), threeColItems);

			DataProxy overviewDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
			overviewDataProxy.set(RequestContext.getLocale(), overviewOptions.getOptions()[0]);

			DataProxy overviewItemsDataProxy = DataProxyFactory.createNewDataProxy(DataType.INTEGER);
			overviewItemsDataProxy.set(RequestContext.getLocale(), overviewItems);

			// The detail view gets a bitmask but no item count, and setOptions likewise reads no
			// count for it.
			DataProxy detailDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
			detailDataProxy.set(RequestContext.getLocale(), detailOptions.getOptions()[0]);

			ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "bitmask", oneColDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "nrofitems", oneColItemsDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "bitmask", twoColDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "nrofitems", twoColItemsDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "bitmask", threeColDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "nrofitems", threeColItemsDataProxy);
			ovp.setProperty(ObjectView.OVERVIEW, "bitmask", overviewDataProxy);
			ovp.setProperty(ObjectView.OVERVIEW, "nrofitems", overviewItemsDataProxy);
			ovp.setProperty(ObjectView.DETAIL, "bitmask", detailDataProxy);
			// The properties set above are applied together by this call, and the option fields
			// are marked saved only after it returns without throwing.
			ovp.update();
			oneColumnOptions.setSaved();
			twoColumnsOptions.setSaved();
			threeColumnsOptions.setSaved();
			overviewOptions.setSaved();
			detailOptions.setSaved();
			return true;
		}
		catch (Exception e) {
			RicliApp.throwable(e);
			return false;
		}
	}

	/**
	 * Loads the item counts and bitmasks for each view from the stored properties, covering the
	 * same keys that save writes.
	 */
	public void setOptions() {
		ObjectViewProperties ovp = lro.getViewProperties();
		oneColumnOptions.setNrOfItems(ovp.getInt(ObjectView.DEFAULT_ONE_COLUMN, "nrofitems"));
		twoColumnsOptions.setNrOfItems(ovp.getInt(ObjectView.DEFAULT_TWO_COLUMNS, "nrofitems"));
		threeColumnsOptions.setNrOfItems(ovp.getInt(ObjectView.DEFAULT_THREE_COLUMNS, "nrofitems"));
		overviewOptions.setNrOfItems(ovp.getInt(ObjectView.OVERVIEW, "nrofitems"));
		oneColumnOptions.setOptions(ovp.getLong(ObjectView.DEFAULT_ONE_COLUMN, "bitmask"));
		twoColumnsOptions.setOptions(ovp.getLong(ObjectView.DEFAULT_TWO_COLUMNS, "bitmask"));
		threeColumnsOptions.setOptions(ovp.getLong(ObjectView.DEFAULT_THREE_COLUMNS, "bitmask"));
		overviewOptions.setOptions(ovp.getLong(ObjectView.OVERVIEW, "bitmask"));
		detailOptions.setOptions(ovp.getLong(ObjectView.DETAIL, "bitmask"));
		// The values just loaded become the saved baseline, so a freshly loaded form does not
		// count as changed.
		oneColumnOptions.setSaved();
		twoColumnsOptions.setSaved();
		threeColumnsOptions.setSaved();
		overviewOptions.setSaved();
		detailOptions.setSaved();
	}

	/**
	 * Checkbox canvas for the detail view, with one row for each file display flag; it tracks
	 * whether its bitmask has changed since the last snapshot.
	 */
	public class LastModifiedFilesDetailProperties extends AbstractPresentationCanvas {

		private CheckboxGrid cbg;
		/**
		 * Snapshot of the bitmask, taken at construction and at each setSaved and compared in
		 * isDirty.
		 */
		private long initialOption;

		public LastModifiedFilesDetailProperties() {
			cbg = new CheckboxGrid(1, new String[] { "" }, "");
			cbg.addCheckBoxRow(KeywordConstants.REACTION_TEXT_UCASE.getLocalized(new String[0]), new long[] { FilePortletsProperties.SHOW_REACTION_TEXT });
			cbg.addCheckBoxRow(KeywordConstants.DATE_AND_BY_WHO.getLocalized(new String[0]), new long[] { FilePortletsProperties.SHOW_CREATION_DETAILS });
			cbg.addCheckBoxRow(KeywordConstants.FILE_NAME_UCASE.getLocalized(new String[0]), new long[] { FilePortletsProperties.SHOW_FILENAME });
			cbg.addCheckBoxRow(KeywordConstants.FILE_TYPE_UCASE.getLocalized(new String[0]), new long[] { FilePortletsProperties.SHOW_FILETYPE });
			cbg.addCheckBoxRow(KeywordConstants.LOCATION_UCASE.getLocalized(new String[0]), new long[] { FilePortletsProperties.SHOW_LOCATION });
			cbg.addCheckBoxRow(KeywordConstants.SIZE_UCASE.getLocalized(new String[0]), new long[] { FilePortletsProperties.SHOW_SIZE });
			cbg.addCheckBoxRow(KeywordConstants.VERSION_UCASE.getLocalized(new String[0]), new long[] { FilePortletsProperties.SHOW_VERSION });
			cbg.addCheckBoxRow(KeywordConstants.NUMBER_OF_REACTIONS.getLocalized(new String[0]), new long[] { FilePortletsProperties.SHOW_REACTIONCOUNT });
			cbg.addCheckBoxRow(KeywordConstants.MODIFICATION_DETAILS.getLocalized(new String[0]), new long[] { FilePortletsProperties.SHOW_MODIFICATION_DETAILS });
			cbg.addCheckBoxRow(KeywordConstants.OWNER_UCASE.getLocalized(new String[0]), new long[] { FilePortletsProperties.SHOW_OWNER });
			cbg.addCheckBoxRow(KeywordConstants.IN_USE_BY.getLocalized(new String[0]), new long[] { FilePortletsProperties.SHOW_INUSE });
			add(cbg);
			// Taken after all rows are added, so the initial checkbox state counts as clean.
			initialOption = getOptions()[0];
		}

		public boolean isDirty() {
			// For example, after construction, toggling one row changes the column bitmask, so
			// this returns true; a later setSaved makes it false again.
			return initialOption != getOptions()[0];
		}

		public long[] getOptions() {
			// Reads only column 0, wrapped in a one-element array to match the other option
			// fields.
			return new long[] { cbg.getColumnBitmask(0) };
		}

		/**
		 * Writes the bitmask of the given column, while getOptions reads column 0 only.
		 */
		public void setOption(int column, long option) {
			cbg.setColumnBitmask(column, option);
		}

		public void setSaved() {
			initialOption = getOptions()[0];
		}

		public void setEnabled(boolean willdoit) {
			cbg.setEnabled(willdoit);
		}
	}
}
