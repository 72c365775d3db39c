/**
 * Rendering peer of RicliApp.WorkspaceGrid: a pane (padded by "insets") holding a TABLE of the grid's
 * positions. Each portlet of the "structure" sits in the cell of its row and column, spanning its
 * column span; cells are spaced by "columnSpacing" and "rowSpacing". The grid has at least three
 * columns (the widest portlet spans three) and one empty row below the last.
 * When "dragEnabled", portlets are dragged (script.aculo.us) by their title bars; every cell is a drop
 * target whose top shows the dropper bar ("iconDropperLeft", repeated "iconDropperCenter",
 * "iconDropperRight") while a portlet hovers over it, and a drop is reported to the server with the
 * cell's row and column.
 */
RicliApp.Sync.WorkspaceGrid = Core.extend(Echo.Render.ComponentSync, {

    $static: {

        /** Fewest columns shown: a portlet spans one to three columns. */
        _MIN_COLUMNS: 3,

        /** CSS class of a cell while a portlet hovers over it. */
        _HOVER_CLASS: "ricliWorkspaceGridDropHover",

        /** CSS class of a cell's dropper bar. */
        _DROPPER_CLASS: "ricliWorkspaceGridDropper",

        _styleRendered: false,

        /**
         * Adds the style rule that shows a cell's dropper bar while the cell is hovered, once.
         */
        _renderStyle: function() {
            if (this._styleRendered) {
                return;
            }
            var style = document.createElement("style");
            style.type = "text/css";
            var rule = "." + this._HOVER_CLASS + " ." + this._DROPPER_CLASS + " { display: block !important; }";
            if (style.styleSheet) {
                style.styleSheet.cssText = rule;
            } else {
                style.appendChild(document.createTextNode(rule));
            }
            document.getElementsByTagName("head")[0].appendChild(style);
            this._styleRendered = true;
        }
    },

    $load: function() {
        Echo.Render.registerPeer("com.norvatro.ricli.components.workspaceGrid.WorkspaceGrid", this);
    },

    _div: null,

    /** The drop target cells. */
    _cells: null,

    /** The script.aculo.us draggables, by placeholder render id. */
    _draggables: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        var i, row, column;
        this._cells = [];
        this._draggables = {};

        this._div = document.createElement("div");
        this._div.id = this.component.renderId;
        this._div.style.cssText = "position:absolute;top:0;left:0;right:0;bottom:0;overflow:auto;";
        Echo.Sync.renderComponentDefaults(this.component, this._div);
        Echo.Sync.Insets.render(this.component.render("insets"), this._div, "padding");

        // Placeholders by render id, and the grid's extent.
        var structure = this.component.render("structure") || [];
        var childById = {};
        for (i = 0; i < this.component.children.length; ++i) {
            childById[this.component.children[i].renderId] = this.component.children[i];
        }
        var columnCount = RicliApp.Sync.WorkspaceGrid._MIN_COLUMNS, rowCount = 0;
        var elementAt = {};
        for (i = 0; i < structure.length; ++i) {
            var element = structure[i];
            columnCount = Math.max(columnCount, element.column + Math.max(element.colSpan, 1));
            rowCount = Math.max(rowCount, element.row + 1);
            elementAt[element.row + "," + element.column] = element;
        }

        var table = document.createElement("table");
        table.style.width = "100%";
        table.style.tableLayout = "fixed";
        table.style.borderCollapse = "separate";
        var columnSpacing = Echo.Sync.Extent.toPixels(this.component.render("columnSpacing"), true) || 0;
        var rowSpacing = Echo.Sync.Extent.toPixels(this.component.render("rowSpacing"), false) || 0;
        table.style.borderSpacing = columnSpacing + "px " + rowSpacing + "px";
        var tbody = document.createElement("tbody");
        var dragEnabled = this.component.render("dragEnabled");

        for (row = 0; row <= rowCount; ++row) {
            var tr = document.createElement("tr");
            for (column = 0; column < columnCount; ) {
                var gridElement = elementAt[row + "," + column];
                var colSpan = gridElement ? Math.max(gridElement.colSpan, 1) : 1;
                var td = document.createElement("td");
                td.style.verticalAlign = "top";
                td.style.padding = "0";
                if (colSpan > 1) {
                    td.colSpan = colSpan;
                }
                td.__row = row;
                td.__column = column;
                if (dragEnabled) {
                    td.appendChild(this._renderDropper());
                }
                var placeHolder = gridElement ? childById[gridElement.id] : null;
                if (placeHolder) {
                    Echo.Render.renderComponentAdd(update, placeHolder, td);
                }
                tr.appendChild(td);
                this._cells.push(td);
                column += colSpan;
            }
            tbody.appendChild(tr);
        }
        table.appendChild(tbody);
        this._div.appendChild(table);
        parentElement.appendChild(this._div);

        if (dragEnabled) {
            RicliApp.Sync.WorkspaceGrid._renderStyle();
            for (i = 0; i < this._cells.length; ++i) {
                Droppables.add(this._cells[i], {
                    hoverclass: RicliApp.Sync.WorkspaceGrid._HOVER_CLASS,
                    onDrop: Core.method(this, this._processDrop)
                });
            }
            for (i = 0; i < this.component.children.length; ++i) {
                this.renderDraggable(this.component.children[i]);
            }
        }
    },

    /**
     * Creates a cell's (hidden) dropper bar.
     */
    _renderDropper: function() {
        var dropper = document.createElement("div");
        dropper.className = RicliApp.Sync.WorkspaceGrid._DROPPER_CLASS;
        dropper.style.display = "none";
        var table = document.createElement("table");
        table.style.cssText = "width:100%;border-collapse:collapse;";
        var tbody = document.createElement("tbody");
        var tr = document.createElement("tr");
        var leftTd = document.createElement("td");
        leftTd.style.cssText = "padding:0;width:1px;";
        var centerTd = document.createElement("td");
        centerTd.style.padding = "0";
        var rightTd = document.createElement("td");
        rightTd.style.cssText = "padding:0;width:1px;";
        var img;
        var left = this.component.render("iconDropperLeft");
        if (left) {
            img = document.createElement("img");
            Echo.Sync.ImageReference.renderImg(left, img);
            img.style.display = "block";
            leftTd.appendChild(img);
        }
        var center = this.component.render("iconDropperCenter");
        if (center) {
            centerTd.style.backgroundImage = "url(" + Echo.Sync.ImageReference.getUrl(center) + ")";
            centerTd.style.backgroundRepeat = "repeat-x";
        }
        var right = this.component.render("iconDropperRight");
        if (right) {
            img = document.createElement("img");
            Echo.Sync.ImageReference.renderImg(right, img);
            img.style.display = "block";
            rightTd.appendChild(img);
        }
        tr.appendChild(leftTd);
        tr.appendChild(centerTd);
        tr.appendChild(rightTd);
        tbody.appendChild(tr);
        table.appendChild(tbody);
        dropper.appendChild(table);
        return dropper;
    },

    /**
     * Makes a placeholder draggable by its handle (also invoked by a placeholder rendered anew).
     *
     * @param {Echo.Component} placeHolder the placeholder
     */
    renderDraggable: function(placeHolder) {
        if (!this._draggables || !this.component.render("dragEnabled") || !placeHolder.peer || !placeHolder.peer.div) {
            return;
        }
        if (this._draggables[placeHolder.renderId]) {
            this._draggables[placeHolder.renderId].destroy();
        }
        placeHolder.peer.div.__placeHolder = placeHolder;
        this._draggables[placeHolder.renderId] = new Draggable(placeHolder.peer.div,
                { handle: placeHolder.peer.getHandle(), revert: true });
    },

    /**
     * Reports a portlet dropped on a cell.
     */
    _processDrop: function(draggedElement, cell, e) {
        if (!this.client || !this.client.verifyInput(this.component) || !draggedElement.__placeHolder) {
            return;
        }
        this.component.doDrop(draggedElement.__placeHolder, cell.__row, cell.__column);
    },

    /** @see Echo.Render.ComponentSync#renderDisplay */
    renderDisplay: function() {
        Core.Web.VirtualPosition.redraw(this._div);
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        var id, i;
        for (id in this._draggables) {
            this._draggables[id].element.__placeHolder = null;
            this._draggables[id].destroy();
        }
        for (i = 0; i < this._cells.length; ++i) {
            Droppables.remove(this._cells[i]);
        }
        this._draggables = null;
        this._cells = null;
        this._div = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        var element = this._div;
        var containerElement = element.parentNode;
        Echo.Render.renderComponentDispose(update, update.parent);
        containerElement.removeChild(element);
        this.renderAdd(update, containerElement);
        return true;
    }
});
