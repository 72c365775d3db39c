/**
 * Rendering peer of WorkplaceApp.ScrollPanel: a DIV filling its container whose single child scrolls
 * as "overflow" says (0 as needed, 1 cut off, 2 always with scroll bars).
 */
WorkplaceApp.Sync.ScrollPanel = Core.extend(Echo.Render.ComponentSync, {

    $static: {

        /** CSS overflow values by ScrollPanel.OVERFLOW_* constant. */
        _OVERFLOW: [ "auto", "hidden", "scroll" ]
    },

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.ScrollPanel", this);
    },

    _div: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._div = document.createElement("div");
        this._div.id = this.component.renderId;
        this._div.style.width = "100%";
        this._div.style.height = "100%";
        var overflow = WorkplaceApp.Sync.ScrollPanel._OVERFLOW[this.component.render("overflow", 0)];
        this._div.style.overflow = overflow ? overflow : "auto";
        Echo.Sync.renderComponentDefaults(this.component, this._div);
        WorkplaceApp.Sync.Util.renderChildren(update, this.component, this._div);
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
