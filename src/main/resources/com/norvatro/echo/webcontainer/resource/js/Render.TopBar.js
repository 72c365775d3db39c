/**
 * Rendering peer of WorkplaceApp.TopBar: a bar "height" high across its container, with the
 * "leftImage" at its left, the "rightImage" at its right and the "centerImage" repeated between them,
 * each cell padded by "insets"; its one child sits in the middle cell.
 */
WorkplaceApp.Sync.TopBar = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.TopBar", this);
    },

    _table: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        var insets = this.component.render("insets");
        this._table = document.createElement("table");
        this._table.id = this.component.renderId;
        this._table.style.cssText = "width:100%;border-collapse:collapse;";
        Echo.Sync.renderComponentDefaults(this.component, this._table);
        Echo.Sync.Extent.render(this.component.render("height"), this._table, "height", false, false);
        var tbody = document.createElement("tbody");
        var tr = document.createElement("tr");

        var leftTd = this._renderImageCell(this.component.render("leftImage"), insets);
        tr.appendChild(leftTd);

        var centerTd = document.createElement("td");
        centerTd.style.padding = "0";
        Echo.Sync.Insets.render(insets, centerTd, "padding");
        var centerImage = this.component.render("centerImage");
        if (centerImage) {
            centerTd.style.backgroundImage = "url(" + Echo.Sync.ImageReference.getUrl(centerImage) + ")";
            centerTd.style.backgroundRepeat = "repeat-x";
        }
        WorkplaceApp.Sync.Util.renderChildren(update, this.component, centerTd);
        tr.appendChild(centerTd);

        var rightTd = this._renderImageCell(this.component.render("rightImage"), insets);
        tr.appendChild(rightTd);

        tbody.appendChild(tr);
        this._table.appendChild(tbody);
        parentElement.appendChild(this._table);
    },

    /**
     * Creates a cell fitted to the given image.
     */
    _renderImageCell: function(image, insets) {
        var td = document.createElement("td");
        td.style.padding = "0";
        td.style.width = "1px";
        Echo.Sync.Insets.render(insets, td, "padding");
        if (image) {
            var img = document.createElement("img");
            Echo.Sync.ImageReference.renderImg(image, img);
            img.style.display = "block";
            td.appendChild(img);
        }
        return td;
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        this._table = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        return WorkplaceApp.Sync.Util.renderReplace(this, update, this._table);
    }
});
