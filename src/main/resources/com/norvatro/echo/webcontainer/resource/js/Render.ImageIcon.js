/**
 * Rendering peer of WorkplaceApp.ImageIcon: an IMG of "image" at "width" and "height" when given.
 */
WorkplaceApp.Sync.ImageIcon = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.ImageIcon", this);
    },

    _img: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._img = document.createElement("img");
        this._img.id = this.component.renderId;
        Echo.Sync.ImageReference.renderImg(this.component.render("image"), this._img);
        Echo.Sync.Extent.render(this.component.render("width"), this._img, "width", true, true);
        Echo.Sync.Extent.render(this.component.render("height"), this._img, "height", false, true);
        var toolTip = this.component.render("toolTipText");
        if (toolTip) {
            this._img.title = toolTip;
        }
        parentElement.appendChild(this._img);
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        this._img = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        var parentElement = this._img.parentNode;
        parentElement.removeChild(this._img);
        this.renderAdd(update, parentElement);
        return false;
    }
});
