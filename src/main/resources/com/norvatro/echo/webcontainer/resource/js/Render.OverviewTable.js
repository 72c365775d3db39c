/**
 * Rendering peer of WorkplaceApp.OverviewTable: a TABLE of "columnCount" columns ("columnWidth" by
 * index, "width", "border") whose body holds the rows (WorkplaceApp.OverviewTableRow, below). When "selectionEnabled", clicking a row (whose own "selectionEnabled" is not false) selects
 * it (with Ctrl adding to and Shift extending a multiple selection, "selectionMode" 2); a context click
 * selects when "contextSelectionEnabled". Selected rows show "selectionBackground",
 * "selectionForeground", "selectionFont" and "selectionBorder". The selection goes to the server as
 * "selection" (e.g. "2,5,7"); clicks are reported as "action" events "click" and "dblclick".
 */
WorkplaceApp.Sync.OverviewTable = Core.extend(Echo.Render.ComponentSync, {

    $static: {

        /** ListSelectionModel.MULTIPLE_SELECTION */
        _MULTIPLE_SELECTION: 2
    },

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.OverviewTable", this);
    },

    _table: null,
    _tbody: null,
    _selection: null,
    _lastSelectedIndex: -1,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        var i;
        this._table = document.createElement("table");
        this._table.id = this.component.renderId;
        this._table.style.borderCollapse = "collapse";
        this._table.style.tableLayout = "fixed";
        Echo.Sync.renderComponentDefaults(this.component, this._table);
        Echo.Sync.Border.render(this.component.render("border"), this._table);
        Echo.Sync.Extent.render(this.component.render("width"), this._table, "width", true, true);

        var columnCount = this.component.render("columnCount", 1);
        var colGroup = document.createElement("colgroup");
        for (i = 0; i < columnCount; ++i) {
            var col = document.createElement("col");
            Echo.Sync.Extent.render(this.component.renderIndex("columnWidth", i), col, "width", true, true);
            colGroup.appendChild(col);
        }
        this._table.appendChild(colGroup);

        this._tbody = document.createElement("tbody");
        this._table.appendChild(this._tbody);
        WorkplaceApp.Sync.Util.renderChildren(update, this.component, this._tbody);

        this._selection = this._parseSelection(this.component.render("selection"));
        this.renderSelection();

        Core.Web.Event.add(this._table, "click", Core.method(this, this._processClick), false);
        Core.Web.Event.add(this._table, "dblclick", Core.method(this, this._processDoubleClick), false);
        Core.Web.Event.add(this._table, "contextmenu", Core.method(this, this._processContextClick), false);
        parentElement.appendChild(this._table);
    },

    /**
     * Parses a selection string ("2,5,7") into a map of selected indices.
     */
    _parseSelection: function(value) {
        var selection = {};
        if (value) {
            var tokens = value.split(",");
            for (var i = 0; i < tokens.length; ++i) {
                selection[parseInt(tokens[i], 10)] = true;
            }
        }
        return selection;
    },

    /**
     * Formats the selection as the server reads it: ascending indices joined by commas.
     */
    _formatSelection: function() {
        var indices = [];
        for (var i = 0; i < this.component.children.length; ++i) {
            if (this._selection[i]) {
                indices.push(i);
            }
        }
        return indices.join(",");
    },

    /**
     * Shows the selection state of every row (also invoked by a row rendered anew).
     */
    renderSelection: function() {
        for (var i = 0; i < this.component.children.length; ++i) {
            var row = this.component.children[i];
            var tr = row.peer ? row.peer.tr : null;
            if (!tr) {
                continue;
            }
            var selected = this._selection[i];
            Echo.Sync.Color.renderClear(selected ? this.component.render("selectionBackground") : null, tr, "backgroundColor");
            Echo.Sync.Color.renderClear(selected ? this.component.render("selectionForeground") : null, tr, "color");
            Echo.Sync.Font.renderClear(selected ? this.component.render("selectionFont") : null, tr);
            Echo.Sync.Border.renderClear(selected ? this.component.render("selectionBorder") : null, tr);
            if (!selected) {
                Echo.Sync.renderComponentDefaults(row, tr);
            }
        }
    },

    /**
     * Finds the index of the row containing the event's target, -1 if none.
     */
    _getRowIndex: function(e) {
        var node = e.target ? e.target : e.srcElement;
        while (node && node != this._table) {
            if (node.__overviewTableRow) {
                return this.component.indexOf(node.__overviewTableRow);
            }
            node = node.parentNode;
        }
        return -1;
    },

    /**
     * Changes the selection for a click on the given row and sends it to the server.
     */
    _select: function(index, e) {
        if (!this.component.render("selectionEnabled") ||
                !this.component.children[index].render("selectionEnabled", true)) {
            return;
        }
        var multiple = this.component.render("selectionMode") == WorkplaceApp.Sync.OverviewTable._MULTIPLE_SELECTION;
        if (multiple && e.shiftKey && this._lastSelectedIndex != -1) {
            var from = Math.min(this._lastSelectedIndex, index), to = Math.max(this._lastSelectedIndex, index);
            this._selection = {};
            for (var i = from; i <= to; ++i) {
                this._selection[i] = true;
            }
        } else if (multiple && e.ctrlKey) {
            this._selection[index] = !this._selection[index];
            this._lastSelectedIndex = index;
        } else {
            this._selection = {};
            this._selection[index] = true;
            this._lastSelectedIndex = index;
        }
        this.renderSelection();
        this.component.set("selection", this._formatSelection());
    },

    _processClick: function(e) {
        if (!this.client || !this.client.verifyInput(this.component)) {
            return true;
        }
        var index = this._getRowIndex(e);
        if (index == -1) {
            return true;
        }
        this._select(index, e);
        this.component.doAction("click");
        return true;
    },

    _processDoubleClick: function(e) {
        if (!this.client || !this.client.verifyInput(this.component)) {
            return true;
        }
        if (this._getRowIndex(e) == -1) {
            return true;
        }
        this.component.doAction("dblclick");
        return true;
    },

    _processContextClick: function(e) {
        if (!this.client || !this.client.verifyInput(this.component)) {
            return true;
        }
        var index = this._getRowIndex(e);
        if (index != -1 && this.component.render("contextSelectionEnabled") && !this._selection[index]) {
            this._select(index, e);
        }
        return true;
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        Core.Web.Event.removeAll(this._table);
        this._table = null;
        this._tbody = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        return WorkplaceApp.Sync.Util.renderReplace(this, update, this._table);
    }
});

/**
 * Rendering peer of WorkplaceApp.OverviewTableRow: the row's TR in its table's body, its children in
 * cells (layout data "columnSpan" and "insets", else the table's "cellInsets"), followed by a spacer
 * row "rowInset" high unless "rowInsetEnabled" is false.
 */
WorkplaceApp.Sync.OverviewTableRow = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.OverviewTableRow", this);
    },

    /** The row's TR (read by the table to show the selection). */
    tr: null,
    _spacerTr: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        var table = this.component.parent;
        var cellInsets = table.render("cellInsets");
        this.tr = document.createElement("tr");
        this.tr.id = this.component.renderId;
        this.tr.__overviewTableRow = this.component;
        Echo.Sync.renderComponentDefaults(this.component, this.tr);
        for (var i = 0; i < this.component.children.length; ++i) {
            var cell = this.component.children[i];
            var layoutData = cell.render("layoutData");
            var td = document.createElement("td");
            td.style.overflow = "hidden";
            if (layoutData && layoutData.columnSpan > 1) {
                td.colSpan = layoutData.columnSpan;
            }
            Echo.Sync.Insets.render(layoutData && layoutData.insets ? layoutData.insets : cellInsets, td, "padding");
            Echo.Render.renderComponentAdd(update, cell, td);
            this.tr.appendChild(td);
        }
        parentElement.appendChild(this.tr);

        var rowInset = table.render("rowInset");
        if (rowInset && this.component.render("rowInsetEnabled", true)) {
            this._spacerTr = document.createElement("tr");
            var spacerTd = document.createElement("td");
            spacerTd.colSpan = table.render("columnCount", 1);
            spacerTd.style.padding = "0";
            spacerTd.style.height = Echo.Sync.Extent.toCssValue(rowInset, false);
            this._spacerTr.appendChild(spacerTd);
            parentElement.appendChild(this._spacerTr);
        }
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        this.tr.__overviewTableRow = null;
        this.tr = null;
        this._spacerTr = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        var tbody = this.tr.parentNode;
        var next = this._spacerTr ? this._spacerTr.nextSibling : this.tr.nextSibling;
        var oldTr = this.tr, oldSpacerTr = this._spacerTr;
        Echo.Render.renderComponentDispose(update, update.parent);
        tbody.removeChild(oldTr);
        if (oldSpacerTr) {
            tbody.removeChild(oldSpacerTr);
        }
        var fragment = document.createDocumentFragment();
        this.renderAdd(update, fragment);
        tbody.insertBefore(fragment, next);
        this.component.parent.peer.renderSelection();
        return true;
    }
});
