/**
 * Rendering peers of WorkplaceApp.AbstractTitledCanvas, WorkplaceApp.TitledCanvas and
 * WorkplaceApp.TitledCanvasPane. Inside the "border" (a FillImageBorder) a title bar holds the title
 * (layout data "position" 1), padded by "titleInsets", and the header components (position 2) beside
 * it; below it the content (position 3). "insets" spaces the title from the headers, the headers from
 * each other and the title bar from the content. A TitledCanvas takes "width" and "height" (the
 * content then scrolls); a TitledCanvasPane fills its container and its content the space below the
 * title bar. The title bar's element has the id "<renderId>_title".
 */
WorkplaceApp.Sync.AbstractTitledCanvas = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.AbstractTitledCanvas", this);
    },

    /** The outermost element. */
    _div: null,

    /** The title bar. */
    _titleDiv: null,

    /** The content area. */
    _contentDiv: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        var i, child, layoutData, position, title = null, headers = [], content = null;
        for (i = 0; i < this.component.children.length; ++i) {
            child = this.component.children[i];
            layoutData = child.render("layoutData");
            position = layoutData ? layoutData.position : null;
            if (position == 1) {
                title = child;
            } else if (position == 2) {
                headers.push(child);
            } else if (position == 3) {
                content = child;
            }
        }
        var insets = this.component.render("insets");
        var spacing = insets ? Echo.Sync.Insets.toPixels(insets) : { top: 0, right: 0, bottom: 0, left: 0 };

        var innerDiv = document.createElement("div");
        this._div = Echo.Sync.FillImageBorder.renderContainer(this.component.render("border"),
                { child: innerDiv, absolute: this.isPane() });
        this._div.id = this.component.renderId;
        Echo.Sync.renderComponentDefaults(this.component, this._div);
        if (this.isPane()) {
            this._div.style.top = this._div.style.left = this._div.style.right = this._div.style.bottom = "0";
        } else {
            Echo.Sync.Extent.render(this.component.render("width"), this._div, "width", true, false);
        }

        // Title bar: the title, then the headers at the right.
        this._titleDiv = document.createElement("div");
        this._titleDiv.id = this.component.renderId + "_title";
        var table = document.createElement("table");
        table.style.cssText = "width:100%;border-collapse:collapse;";
        var tbody = document.createElement("tbody");
        var tr = document.createElement("tr");
        var titleTd = document.createElement("td");
        titleTd.style.cssText = "padding:0;width:100%;";
        Echo.Sync.Insets.render(this.component.render("titleInsets"), titleTd, "padding");
        if (title) {
            Echo.Render.renderComponentAdd(update, title, titleTd);
        }
        tr.appendChild(titleTd);
        for (i = 0; i < headers.length; ++i) {
            var headerTd = document.createElement("td");
            headerTd.style.cssText = "padding:0;white-space:nowrap;";
            headerTd.style.paddingLeft = spacing.left + "px";
            Echo.Render.renderComponentAdd(update, headers[i], headerTd);
            tr.appendChild(headerTd);
        }
        tbody.appendChild(tr);
        table.appendChild(tbody);
        this._titleDiv.appendChild(table);
        innerDiv.appendChild(this._titleDiv);

        // Content.
        this._contentDiv = document.createElement("div");
        this._contentDiv.style.paddingTop = spacing.top + "px";
        if (this.isPane()) {
            this._contentDiv.style.cssText += "position:absolute;left:0;right:0;bottom:0;overflow:auto;";
        } else if (this.component.render("height")) {
            this._contentDiv.style.overflow = "auto";
        }
        if (content) {
            Echo.Render.renderComponentAdd(update, content, this._contentDiv);
        }
        innerDiv.appendChild(this._contentDiv);

        parentElement.appendChild(this._div);
    },

    /**
     * Tells whether the canvas fills its container (a pane).
     */
    isPane: function() {
        return !!this.component.pane;
    },

    /** @see Echo.Render.ComponentSync#renderDisplay */
    renderDisplay: function() {
        Echo.Sync.FillImageBorder.renderContainerDisplay(this._div);
        var height = this.component.render("height");
        if (this.isPane()) {
            this._contentDiv.style.top = this._titleDiv.offsetHeight + "px";
            Core.Web.VirtualPosition.redraw(this._contentDiv);
        } else if (height) {
            var contentHeight = Echo.Sync.Extent.toPixels(height, false) - this._titleDiv.offsetHeight;
            this._contentDiv.style.height = Math.max(contentHeight, 0) + "px";
        }
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        this._div = null;
        this._titleDiv = null;
        this._contentDiv = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        return WorkplaceApp.Sync.Util.renderReplace(this, update, this._div);
    }
});

WorkplaceApp.Sync.TitledCanvas = Core.extend(WorkplaceApp.Sync.AbstractTitledCanvas, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.TitledCanvas", this);
    }
});

WorkplaceApp.Sync.TitledCanvasPane = Core.extend(WorkplaceApp.Sync.AbstractTitledCanvas, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.TitledCanvasPane", this);
    }
});
