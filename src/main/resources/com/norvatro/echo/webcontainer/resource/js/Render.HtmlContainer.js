/**
 * Rendering peers of WorkplaceApp.HtmlContainer and WorkplaceApp.HtmlContainerPane: a DIV holding the
 * markup of "xhtmlText"; the pane's DIV fills its container and scrolls.
 */
WorkplaceApp.Sync.HtmlContainer = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.HtmlContainer", this);
    },

    _div: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._div = this.createDiv();
        Echo.Sync.renderComponentDefaults(this.component, this._div);
        this._div.innerHTML = this.component.render("xhtmlText", "");
        parentElement.appendChild(this._div);
    },

    /**
     * Creates the DIV holding the markup.
     */
    createDiv: function() {
        var div = document.createElement("div");
        div.id = this.component.renderId;
        return div;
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

WorkplaceApp.Sync.HtmlContainerPane = Core.extend(WorkplaceApp.Sync.HtmlContainer, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.HtmlContainerPane", this);
    },

    /** @see WorkplaceApp.Sync.HtmlContainer#createDiv */
    createDiv: function() {
        var div = WorkplaceApp.Sync.Util.createPaneDiv(this.component);
        div.style.overflow = "auto";
        return div;
    },

    /** @see Echo.Render.ComponentSync#renderDisplay */
    renderDisplay: function() {
        Core.Web.VirtualPosition.redraw(this._div);
    }
});
