/**
 * Rendering peer of WorkplaceApp.ClipLabel: the label's "icon" and "text" in a box at most "maxHeight"
 * high; content that does not fit is cut off and the "overflowImage" is shown at the box's bottom.
 */
WorkplaceApp.Sync.ClipLabel = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.ClipLabel", this);
    },

    _div: null,
    _contentDiv: null,
    _overflowImg: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._div = document.createElement("div");
        this._div.id = this.component.renderId;
        this._div.style.position = "relative";
        this._div.style.overflow = "hidden";
        Echo.Sync.renderComponentDefaults(this.component, this._div);
        var toolTip = this.component.render("toolTipText");
        if (toolTip) {
            this._div.title = toolTip;
        }

        this._contentDiv = document.createElement("div");
        var icon = this.component.render("icon");
        if (icon) {
            var img = document.createElement("img");
            Echo.Sync.ImageReference.renderImg(icon, img);
            img.style.verticalAlign = "middle";
            img.style.marginRight = "5px";
            this._contentDiv.appendChild(img);
        }
        var text = this.component.render("text");
        if (text != null) {
            this._contentDiv.appendChild(document.createTextNode(text));
        }
        if (!this.component.render("lineWrap", true)) {
            this._contentDiv.style.whiteSpace = "nowrap";
        }
        this._div.appendChild(this._contentDiv);

        var maxHeight = this.component.render("maxHeight");
        if (maxHeight) {
            this._div.style.maxHeight = Echo.Sync.Extent.toCssValue(maxHeight, false);
        }
        var overflowImage = this.component.render("overflowImage");
        if (overflowImage) {
            this._overflowImg = document.createElement("img");
            this._overflowImg.src = Echo.Sync.FillImage.getUrl(overflowImage);
            this._overflowImg.style.cssText = "position:absolute;right:0;bottom:0;display:none;";
            this._div.appendChild(this._overflowImg);
        }
        parentElement.appendChild(this._div);
    },

    /** @see Echo.Render.ComponentSync#renderDisplay */
    renderDisplay: function() {
        if (this._overflowImg) {
            var clipped = this._contentDiv.offsetHeight > this._div.clientHeight;
            this._overflowImg.style.display = clipped ? "" : "none";
        }
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        this._div = null;
        this._contentDiv = null;
        this._overflowImg = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        return WorkplaceApp.Sync.Util.renderReplace(this, update, this._div);
    }
});
