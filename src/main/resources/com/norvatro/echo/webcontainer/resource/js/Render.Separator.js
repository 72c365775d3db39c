/**
 * Rendering peer of WorkplaceApp.Separator: an HR drawn with "border", inside "insets" (padding) and
 * "outsets" (margin).
 */
WorkplaceApp.Sync.Separator = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.Separator", this);
    },

    _div: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._div = document.createElement("div");
        this._div.id = this.component.renderId;
        Echo.Sync.Insets.render(this.component.render("insets"), this._div, "padding");
        Echo.Sync.Insets.render(this.component.render("outsets"), this._div, "margin");
        var hr = document.createElement("hr");
        hr.style.cssText = "margin:0;padding:0;height:0;border:0;";
        Echo.Sync.Border.render(this.component.render("border"), hr);
        this._div.appendChild(hr);
        parentElement.appendChild(this._div);
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        this._div = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        var parentElement = this._div.parentNode;
        parentElement.removeChild(this._div);
        this.renderAdd(update, parentElement);
        return false;
    }
});
