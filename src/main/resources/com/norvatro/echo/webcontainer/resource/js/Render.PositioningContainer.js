/**
 * Rendering peer of WorkplaceApp.PositioningContainer: its single child moved from the container's
 * start location by "offsetX" and "offsetY".
 */
WorkplaceApp.Sync.PositioningContainer = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.PositioningContainer", this);
    },

    _div: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._div = document.createElement("div");
        this._div.id = this.component.renderId;
        Echo.Sync.renderComponentDefaults(this.component, this._div);
        var contentDiv = document.createElement("div");
        contentDiv.style.position = "relative";
        Echo.Sync.Extent.render(this.component.render("offsetX"), contentDiv, "left", true, true);
        Echo.Sync.Extent.render(this.component.render("offsetY"), contentDiv, "top", false, true);
        WorkplaceApp.Sync.Util.renderChildren(update, this.component, contentDiv);
        this._div.appendChild(contentDiv);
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
