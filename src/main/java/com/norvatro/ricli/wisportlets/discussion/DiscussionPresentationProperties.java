/*
 * Presentation settings for a discussion object, read from and written to its
 * ObjectViewProperties. Every view's bitmask is kept under the key "bitmask". The one-, two-,
 * three-column and overview views also keep "number_of_items"; the detail view has no count.
 * setOptions loads these values into the inherited option canvases and save writes them back, so
 * the keys in the two methods must match. For every view the overrides return a single-entry radio
 * grid, a one-row "show details inline" checkbox grid and no sort/filter field. The detail view
 * uses the inner canvas of six bit flags.
 */
package com.norvatro.ricli.wisportlets.discussion;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObject;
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

public class DiscussionPresentationProperties extends AbstractPresentationProperties {

	/**
	 * Kept with its concrete type because save and setOptions read its view properties.
	 */
	private DiscussionObject discussionObject;

	/**
     * Constructor
     *
     * @param discussionObject the discussion object to be represented
     */
    public DiscussionPresentationProperties(DiscussionObject discussionObject) {
		super((IWisObject) discussionObject);
        this.discussionObject = discussionObject;
        // Must run after the field is assigned, since setOptions reads discussionObject.
        setOptions();
	}
    
	/* (non-Javadoc)
	 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationProperties#getRadioGrid(com.norvatro.plugins.contentmanagement.objects.properties.ObjectView)
	 */
	@Override
	public RadioGrid getRadioGrid(ObjectView view) {
		// The view argument is ignored; every view gets the same radio grid with a single empty
		// label.
		return new RadioGrid(0, new String[]{""}, "", RadioGrid.Grouping.GROUP_BUTTONS_VERTICAL);
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationProperties#getGridForView(com.norvatro.plugins.contentmanagement.objects.properties.ObjectView)
	 */
	@Override
	public CheckboxGrid getGridForView(ObjectView view) {
		String[] labels = new String[1];
		labels[0] = "";
		// One column with one row carrying the SHOW_DETAILS_INLINE bit, the same for every view.
		CheckboxGrid columnOptions = new CheckboxGrid(1, labels, "");
		long option = DiscussionObject.SHOW_DETAILS_INLINE;
		columnOptions.addCheckBoxRow(KeywordConstants.SHOW_DETAILS_INLINE_UCASE.getLocalized(), new long[]{option});
		return columnOptions;
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationProperties#getSortFilterField()
	 */
	@Override
	public Grid getSortFilterField() {
		// No sort/filter field is offered; callers receive null.
		return null;
	}

	
	/**
	 * Stores the presentation options of all views in the discussion's view properties.
	 *
	 * @return true if saved, false if an error occurred
	 */
	public boolean save() {
		// All counts are parsed before anything is written, so non-numeric text such as "abc" or
		// "" throws here. The catch then returns false and nothing is stored.
		try {
			int oneColItems = Integer.parseInt(oneColumnOptions.getNrOfItems());
			int twoColItems = Integer.parseInt(twoColumnsOptions.getNrOfItems());
			int threeColItems = Integer.parseInt(threeColumnsOptions.getNrOfItems());
			int overviewItems = Integer.parseInt(overviewOptions.getNrOfItems());
			ObjectViewProperties ovp = discussionObject.getViewProperties();
			// Only the first element of each canvas's options is stored, as a LONG; the item
			// counts are stored as INTEGER.
			DataProxy oneColDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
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
			DataProxy detailDataProxy = DataProxyFactory.createNewDataProxy(DataType.LONG);
			detailDataProxy.set(RequestContext.getLocale(), detailOptions.getOptions()[0]);
			// All properties are set first and written by the single update call below.
			ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "bitmask", oneColDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_ONE_COLUMN, "number_of_items", oneColItemsDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "bitmask", twoColDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_TWO_COLUMNS, "number_of_items", twoColItemsDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "bitmask", threeColDataProxy);
			ovp.setProperty(ObjectView.DEFAULT_THREE_COLUMNS, "number_of_items", threeColItemsDataProxy);
			ovp.setProperty(ObjectView.OVERVIEW, "bitmask", overviewDataProxy);
			ovp.setProperty(ObjectView.OVERVIEW, "number_of_items", overviewItemsDataProxy);
			ovp.setProperty(ObjectView.DETAIL, "bitmask", detailDataProxy);
			ovp.update();
			// Saved markers are reset only after update returns; if it throws, no canvas is marked
			// saved.
			oneColumnOptions.setSaved();
			twoColumnsOptions.setSaved();
			threeColumnsOptions.setSaved();
			overviewOptions.setSaved();
			detailOptions.setSaved();
			return true;
		} catch (Exception e) {
			// Reports the error through the application instead of propagating it.
			RicliApp.throwable(e);
			return false;
		}
	}
	

	/**
	 * Detail-view canvas with one checkbox column. Each row carries a distinct power-of-two bit,
	 * so any mix of rows fits in one long; message content plus workspace gives 1 + 4 = 5.
	 */
	public class DiscussionDetailProperties extends AbstractPresentationCanvas {

		private CheckboxGrid cbg = new CheckboxGrid(1, new String[]{""}, "");
		/**
		 * Baseline mask that isDirty compares against.
		 */
		private long initialOption;
		
		public DiscussionDetailProperties() {
			cbg.addCheckBoxRow(KeywordConstants.MESSAGE_CONTENT.getLocalized(), new long[]{1L});
			cbg.addCheckBoxRow(KeywordConstants.DATE_AND_BY_WHO.getLocalized(), new long[]{2L});
			cbg.addCheckBoxRow(KeywordConstants.WORKSPACE_UCASE.getLocalized(), new long[]{4L});
			cbg.addCheckBoxRow(KeywordConstants.TOPIC_UCASE.getLocalized(), new long[]{8L});
			cbg.addCheckBoxRow(KeywordConstants.TOPIC_UCASE.getLocalized() + " " + KeywordConstants.DATE_AND_BY_WHO.getLocalized(), new long[]{16L});
			cbg.addCheckBoxRow(KeywordConstants.NUMBER_OF_DISCUSSION_MESSAGES.getLocalized(), new long[]{32L});
			add(cbg);
			// Captures the grid's state once all rows are added.
			initialOption = getOptions()[0];
		}
		
		/* (non-Javadoc)
		 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas#isDirty()
		 */
		@Override
		public boolean isDirty() {
			// Compares whole masks, so ticking a box and unticking it again reports no change.
			return initialOption != getOptions()[0];
		}

		/* (non-Javadoc)
		 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas#getOptions()
		 */
		@Override
		public long[] getOptions() {
			// Only column 0 exists, so a one-element array is returned.
			return new long[]{cbg.getColumnBitmask(0)};
		}

		/* (non-Javadoc)
		 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas#setOption(int, long)
		 */
		@Override
		public void setOption(int column, long option) {
			// Leaves initialOption unchanged, so isDirty reports a change until setSaved is
			// called.
			cbg.setColumnBitmask(column, option);
		}

		/* (non-Javadoc)
		 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas#setSaved()
		 */
		@Override
		public void setSaved() {
			initialOption = getOptions()[0];
		}

		/* (non-Javadoc)
		 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationCanvas#setEnabled(boolean)
		 */
		@Override
		public void setEnabled(boolean enabled) {
			cbg.setEnabled(enabled);
		}
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.program.workspace.object.type.AbstractPresentationProperties#getDetailField()
	 */
	@Override
	public AbstractPresentationCanvas getDetailField() {
		// A new canvas on each call, each with its own baseline.
		return new DiscussionDetailProperties();
	}

	/**
	 * Loads the presentation options of all views from the discussion's view properties.
	 */
	public void setOptions() {
		// Reads back the same keys that save writes.
		ObjectViewProperties ovp = discussionObject.getViewProperties();
		oneColumnOptions.setNrOfItems(ovp.getInt(ObjectView.DEFAULT_ONE_COLUMN, "number_of_items"));
		twoColumnsOptions.setNrOfItems(ovp.getInt(ObjectView.DEFAULT_TWO_COLUMNS, "number_of_items"));
		threeColumnsOptions.setNrOfItems(ovp.getInt(ObjectView.DEFAULT_THREE_COLUMNS, "number_of_items"));
		overviewOptions.setNrOfItems(ovp.getInt(ObjectView.OVERVIEW, "number_of_items"));
		oneColumnOptions.setOptions(ovp.getLong(ObjectView.DEFAULT_ONE_COLUMN, "bitmask"));
		twoColumnsOptions.setOptions(ovp.getLong(ObjectView.DEFAULT_TWO_COLUMNS, "bitmask"));
		threeColumnsOptions.setOptions(ovp.getLong(ObjectView.DEFAULT_THREE_COLUMNS, "bitmask"));
		overviewOptions.setOptions(ovp.getLong(ObjectView.OVERVIEW, "bitmask"));
		detailOptions.setOptions(ovp.getLong(ObjectView.DETAIL, "bitmask"));
		// Makes the loaded values the baseline, so freshly loaded canvases do not count as
		// changed.
		oneColumnOptions.setSaved();
		twoColumnsOptions.setSaved();
		threeColumnsOptions.setSaved();
		overviewOptions.setSaved();
		detailOptions.setSaved();
	}
}
