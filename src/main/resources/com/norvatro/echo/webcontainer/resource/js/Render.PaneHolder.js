/**
 * Rendering peer of WorkplaceApp.PaneHolder: a positioned DIV of "width" and "height" (when given) in
 * which its one pane child is laid out.
 */
WorkplaceApp.Sync.PaneHolder = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.PaneHolder", this);
    },

    _div: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._div = document.createElement("div");
        this._div.id = this.component.renderId;
        this._div.style.position = "relative";
        this._div.style.overflow = "hidden";
        Echo.Sync.renderComponentDefaults(this.component, this._div);
        Echo.Sync.Extent.render(this.component.render("width"), this._div, "width", true, true);
        Echo.Sync.Extent.render(this.component.render("height"), this._div, "height", false, true);
        WorkplaceApp.Sync.Util.renderChildren(update, this.component, this._div);
        parentElement.appendChild(this._div);
    },

    /** @see Echo.Render.ComponentSync#renderDisplay */
    renderDisplay: function() {
        WorkplaceApp.Sync.Util.redraw(this._div);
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
