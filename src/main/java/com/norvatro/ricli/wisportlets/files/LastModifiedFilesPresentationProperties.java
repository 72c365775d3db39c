/*
 * Edits the presentation settings of a last-modified-files object. The constructor loads each
 * view's "nrofitems" count and "bitmask" from the object's ObjectViewProperties into the option
 * canvases inherited from AbstractPresentationProperties, then marks them saved. save reverses
 * this: it parses the counts, wraps every value in a typed DataProxy using the request locale,
 * writes them back and calls update. The detail view's checkboxes live in the inner
 * LastModifiedFilesDetailProperties, whose dirty flag compares its bitmask with the last saved
 * one. save reports any exception through RicliApp.throwable and then returns false.
 */
package com.norvatro.ricli.wisportlets.files;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.files.FilePortletsProperties;
import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObject;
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

public class LastModifiedFilesPresentationProperties extends AbstractPresentationProperties {

    /**
     * A typed reference is kept because the superclass only receives the object as IWisObject,
     * while save and setOptions need getViewProperties.
     */
    private LastModifiedFilesObject lmfo;

    /**
     * 
     * Construct PresentationProperties for object.
     * @param lmfo
     */
    public LastModifiedFilesPresentationProperties( LastModifiedFilesObject lmfo ) {
        super((IWisObject) lmfo);
        this.lmfo = lmfo;
        // Called from the constructor, so it needs the inherited option canvases to exist once
        // super returns; otherwise it would throw NullPointerException.
        setOptions();
    }

    @Override
    public RadioGrid getRadioGrid( ObjectView view ) {
        // The view argument is ignored, and each call returns a new radio grid with a single row.
        return new RadioGrid( 0,
                new String[] {
                "" }, "",
                RadioGrid.Grouping.GROUP_BUTTONS_VERTICAL );
    }

    @Override
    public CheckboxGrid getGridForView( ObjectView view ) {
        // Every view gets the same single checkbox row, which sets or clears the
        // SHOW_DETAILS_INLINE bit in the grid's bitmask.
        CheckboxGrid columnOptions = new CheckboxGrid( 1, new String[] {
                "" }, "" );
        // options for displayed fields
        int option = FilePortletsProperties.SHOW_DETAILS_INLINE;
        columnOptions.addCheckBoxRow( KeywordConstants.SHOW_DETAILS_INLINE_UCASE.getLocalized(), new long[] {
                option } );
        return columnOptions;
    }

    @Override
    public Grid getSortFilterField() {
        // No sort or filter field is offered, so this returns null.
        return null;
    }

    @Override
    public AbstractPresentationCanvas getDetailField() {
        // Each call creates a new detail canvas whose saved baseline is its starting bitmask.
        return new LastModifiedFilesDetailProperties();
    }

    public boolean save() {
        try {
            // All four counts are parsed before any property is written. An entry such as "abc"
            // throws NumberFormatException, which is caught below, so nothing is stored and save
            // returns false.
            int oneColItems = Integer.parseInt( oneColumnOptions.getNrOfItems() );
            int twoColItems = Integer.parseInt( twoColumnsOptions.getNrOfItems() );
            int threeColItems = Integer.parseInt( threeColumnsOptions.getNrOfItems() );
            int overviewItems = Integer.parseInt( overviewOptions.getNrOfItems() );

            ObjectViewProperties ovp = lmfo.getViewProperties();

            // Bitmasks are stored as LONG and item counts as INTEGER; getOptions()[0] is the first
            // column's bitmask of each canvas.
            DataProxy oneColDataProxy = DataProxyFactory.createNewDataProxy( DataType.LONG );
            oneColDataProxy.set( RequestContext.getLocale(), oneColumnOptions.getOptions()[0] );

            DataProxy oneColItemsDataProxy = DataProxyFactory.createNewDataProxy( DataType.INTEGER );
            oneColItemsDataProxy.set( RequestContext.getLocale(), oneColItems );

            DataProxy twoColDataProxy = DataProxyFactory.createNewDataProxy( DataType.LONG );
            twoColDataProxy.set( RequestContext.getLocale(), twoColumnsOptions.getOptions()[0] );

            DataProxy twoColItemsDataProxy = DataProxyFactory.createNewDataProxy( DataType.INTEGER );
            twoColItemsDataProxy.set( RequestContext.getLocale(), twoColItems );

            DataProxy threeColDataProxy = DataProxyFactory.createNewDataProxy( DataType.LONG );
            threeColDataProxy.set( RequestContext.getLocale(), threeColumnsOptions.getOptions()[0] );

            DataProxy threeColItemsDataProxy = DataProxyFactory.createNewDataProxy( DataType.INTEGER );
            threeColItemsDataProxy.set( RequestContext.getLocale(), threeColItems );

            DataProxy overviewDataProxy = DataProxyFactory.createNewDataProxy( DataType.LONG );
            overviewDataProxy.set( RequestContext.getLocale(), overviewOptions.getOptions()[0] );

            DataProxy overviewItemsDataProxy = DataProxyFactory.createNewDataProxy( DataType.INTEGER );
            overviewItemsDataProxy.set( RequestContext.getLocale(), overviewItems );

            DataProxy detailDataProxy = DataProxyFactory.createNewDataProxy( DataType.LONG );
            detailDataProxy.set( RequestContext.getLocale(), detailOptions.getOptions()[0] );

            // Nine properties are written: a bitmask and an item count for each of the four list
            // views, but only a bitmask for DETAIL.
            ovp.setProperty( ObjectView.DEFAULT_ONE_COLUMN, "bitmask", oneColDataProxy );
            ovp.setProperty( ObjectView.DEFAULT_ONE_COLUMN, "nrofitems", oneColItemsDataProxy );
            ovp.setProperty( ObjectView.DEFAULT_TWO_COLUMNS, "bitmask", twoColDataProxy );
            ovp.setProperty( ObjectView.DEFAULT_TWO_COLUMNS, "nrofitems", twoColItemsDataProxy );
            ovp.setProperty( ObjectView.DEFAULT_THREE_COLUMNS, "bitmask", threeColDataProxy );
            ovp.setProperty( ObjectView.DEFAULT_THREE_COLUMNS, "nrofitems", threeColItemsDataProxy );
            ovp.setProperty( ObjectView.OVERVIEW, "bitmask", overviewDataProxy );
            ovp.setProperty( ObjectView.OVERVIEW, "nrofitems", overviewItemsDataProxy );
            ovp.setProperty( ObjectView.DETAIL, "bitmask", detailDataProxy );

            // update is called once, after all properties are set.
            ovp.update();

            // The canvases are marked saved only after update returns; if it throws, they skip
            // this step and still hold their old baselines.
            oneColumnOptions.setSaved();
            twoColumnsOptions.setSaved();
            threeColumnsOptions.setSaved();
            overviewOptions.setSaved();
            detailOptions.setSaved();
        } catch ( Exception e ) {
            // The failure is passed to RicliApp.throwable instead of being rethrown, and the
            // caller only sees false.
            RicliApp.throwable( e );
            return false;
        }
        return true;
    }

    /**
     * Mirrors save: it reads the same view and key pairs, and it has no item count for DETAIL.
     */
    public void setOptions() {
        ObjectViewProperties ovp = lmfo.getViewProperties();

        oneColumnOptions.setNrOfItems( ovp.getInt( ObjectView.DEFAULT_ONE_COLUMN, "nrofitems" ) );
        twoColumnsOptions
                .setNrOfItems( ovp.getInt( ObjectView.DEFAULT_TWO_COLUMNS, "nrofitems" ) );
        threeColumnsOptions.setNrOfItems( ovp.getInt( ObjectView.DEFAULT_THREE_COLUMNS,
                "nrofitems" ) );
        overviewOptions.setNrOfItems( ovp.getInt( ObjectView.OVERVIEW, "nrofitems" ) );

        oneColumnOptions.setOptions( ovp.getLong( ObjectView.DEFAULT_ONE_COLUMN, "bitmask" ) );
        twoColumnsOptions.setOptions( ovp.getLong( ObjectView.DEFAULT_TWO_COLUMNS, "bitmask" ) );
        threeColumnsOptions.setOptions( ovp.getLong( ObjectView.DEFAULT_THREE_COLUMNS, "bitmask" ) );
        overviewOptions.setOptions( ovp.getLong( ObjectView.OVERVIEW, "bitmask" ) );
        detailOptions.setOptions( ovp.getLong( ObjectView.DETAIL, "bitmask" ) );

        // Marking the canvases saved right after loading makes the loaded values the baseline, so
        // they do not count as unsaved changes.
        oneColumnOptions.setSaved();
        twoColumnsOptions.setSaved();
        threeColumnsOptions.setSaved();
        overviewOptions.setSaved();
        detailOptions.setSaved();
    }

    /**
     * Detail-view canvas with nine checkbox rows, each bound to one FilePortletsProperties flag;
     * all rows together form the bitmask of column 0.
     */
    public class LastModifiedFilesDetailProperties extends AbstractPresentationCanvas {

        private CheckboxGrid cbg = new CheckboxGrid( 1, new String[] {
                "" }, "" );
        private long initialOption;

        public LastModifiedFilesDetailProperties() {
            cbg.addCheckBoxRow( KeywordConstants.FILE_NAME_UCASE.getLocalized(), new long[] {
                    FilePortletsProperties.SHOW_FILENAME } );
            cbg.addCheckBoxRow( KeywordConstants.FILE_TYPE_UCASE.getLocalized(), new long[] {
                    FilePortletsProperties.SHOW_FILETYPE } );
            cbg.addCheckBoxRow( KeywordConstants.LOCATION_UCASE.getLocalized(), new long[] {
                    FilePortletsProperties.SHOW_LOCATION } );
            cbg.addCheckBoxRow( KeywordConstants.SIZE_UCASE.getLocalized(), new long[] {
                    FilePortletsProperties.SHOW_SIZE } );
            cbg.addCheckBoxRow( KeywordConstants.VERSION_UCASE.getLocalized(), new long[] {
                    FilePortletsProperties.SHOW_VERSION } );
            cbg.addCheckBoxRow( KeywordConstants.NUMBER_OF_REACTIONS.getLocalized(), new long[] {
                    FilePortletsProperties.SHOW_REACTIONCOUNT } );
            cbg.addCheckBoxRow( KeywordConstants.MODIFICATION_DETAILS.getLocalized(), new long[] {
                    FilePortletsProperties.SHOW_MODIFICATION_DETAILS } );
            cbg.addCheckBoxRow( KeywordConstants.OWNER_UCASE.getLocalized(), new long[] {
                    FilePortletsProperties.SHOW_OWNER } );
            cbg.addCheckBoxRow( KeywordConstants.IN_USE_BY.getLocalized(), new long[] {
                    FilePortletsProperties.SHOW_INUSE } );
            add( cbg );
            // The baseline is taken after every row is added, so it equals the grid's starting
            // bitmask.
            initialOption = getOptions()[0];
        }

        @Override
        public boolean isDirty() {
            // Dirty only while the current bitmask differs from the baseline. Ticking a box and
            // then unticking it again leaves the canvas clean.
            return initialOption != getOptions()[0];
        }

        @Override
        public long[] getOptions() {
            // Returns a one-element array holding column 0's bitmask, which is the value save
            // writes as the DETAIL "bitmask".
            return new long[] {
                    cbg.getColumnBitmask( 0 ) };
        }

        @Override
        public void setOption( int column, long option ) {
            // Loading goes through here: the given bitmask replaces the checkbox states of that
            // column, but the dirty baseline does not change until setSaved.
            cbg.setColumnBitmask( column, option );
        }

        @Override
        public void setSaved() {
            // Makes the current bitmask the new baseline, so isDirty returns false until a box is
            // changed again.
            initialOption = getOptions()[0];
        }

        @Override
        public void setEnabled( boolean enabled ) {
            cbg.setEnabled( enabled );
        }

    }

}
