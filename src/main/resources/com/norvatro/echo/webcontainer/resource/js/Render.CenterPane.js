/**
 * Rendering peer of WorkplaceApp.CenterPane: fills its container with the "backgroundImage" and shows
 * its single child centred in it, without padding, border or scrolling.
 */
WorkplaceApp.Sync.CenterPane = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.CenterPane", this);
    },

    _div: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._div = document.createElement("div");
        this._div.id = this.component.renderId;
        this._div.style.cssText = "position:absolute;top:0;left:0;right:0;bottom:0;overflow:hidden;";
        Echo.Sync.renderComponentDefaults(this.component, this._div);
        Echo.Sync.FillImage.render(this.component.render("backgroundImage"), this._div);

        var table = document.createElement("table");
        table.style.cssText = "width:100%;height:100%;border-collapse:collapse;";
        var tbody = document.createElement("tbody");
        var tr = document.createElement("tr");
        var td = document.createElement("td");
        td.style.cssText = "padding:0;text-align:center;vertical-align:middle;";
        var contentDiv = document.createElement("div");
        contentDiv.style.cssText = "display:inline-block;text-align:left;";
        WorkplaceApp.Sync.Util.renderChildren(update, this.component, contentDiv);
        td.appendChild(contentDiv);
        tr.appendChild(td);
        tbody.appendChild(tr);
        table.appendChild(tbody);
        this._div.appendChild(table);
        parentElement.appendChild(this._div);
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        this._div = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        return WorkplaceApp.Sync.Util.renderReplace(this, update, this._div);
    }
});
