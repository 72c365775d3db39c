/**
 * Rendering peer of WorkplaceApp.LinkLabel: the label's "icon" and "text", in which each placeholder
 * {n} is replaced by a link showing "linkText" n to "linkUrl" n, opened in the frame "linkTarget" n
 * names (1 a new window, 2 the top frame, 3 the same frame, 4 the parent frame), with the tool tip
 * "linkToolTipText" n, drawn in "linkFont" and "linkForeground".
 */
WorkplaceApp.Sync.LinkLabel = Core.extend(Echo.Render.ComponentSync, {

    $static: {

        /** Frame names by LinkLabel.LINK_TARGET_* constant. */
        _TARGETS: { 1: "_blank", 2: "_top", 3: "_self", 4: "_parent" }
    },

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.LinkLabel", this);
    },

    _span: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._span = document.createElement("span");
        this._span.id = this.component.renderId;
        Echo.Sync.renderComponentDefaults(this.component, this._span);
        var toolTip = this.component.render("toolTipText");
        if (toolTip) {
            this._span.title = toolTip;
        }

        var icon = this.component.render("icon");
        if (icon) {
            var img = document.createElement("img");
            Echo.Sync.ImageReference.renderImg(icon, img);
            img.style.verticalAlign = "middle";
            img.style.marginRight = "5px";
            this._span.appendChild(img);
        }

        var text = this.component.render("text");
        if (text != null) {
            var expr = /\{(\d+)\}/g, last = 0, match;
            while ((match = expr.exec(text)) != null) {
                if (match.index > last) {
                    this._span.appendChild(document.createTextNode(text.substring(last, match.index)));
                }
                this._span.appendChild(this._renderLink(parseInt(match[1], 10)));
                last = match.index + match[0].length;
            }
            if (last < text.length) {
                this._span.appendChild(document.createTextNode(text.substring(last)));
            }
        }
        parentElement.appendChild(this._span);
    },

    /**
     * Creates the link of the given index.
     */
    _renderLink: function(index) {
        var linkText = this.component.renderIndex("linkText", index);
        var linkUrl = this.component.renderIndex("linkUrl", index);
        if (linkText == null || linkText === "") {
            return document.createTextNode("");
        }
        var a = document.createElement("a");
        a.appendChild(document.createTextNode(linkText));
        if (linkUrl) {
            a.href = linkUrl;
        }
        var target = WorkplaceApp.Sync.LinkLabel._TARGETS[this.component.renderIndex("linkTarget", index)];
        a.target = target ? target : "_blank";
        var linkToolTip = this.component.renderIndex("linkToolTipText", index);
        if (linkToolTip) {
            a.title = linkToolTip;
        }
        Echo.Sync.Font.render(this.component.render("linkFont"), a);
        Echo.Sync.Color.render(this.component.render("linkForeground"), a, "color");
        return a;
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        this._span = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        var parentElement = this._span.parentNode;
        parentElement.removeChild(this._span);
        this.renderAdd(update, parentElement);
        return false;
    }
});
