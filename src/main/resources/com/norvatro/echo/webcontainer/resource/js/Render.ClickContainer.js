/**
 * Rendering peer of WorkplaceApp.ClickContainer: a DIV holding the child; a click reports "default", a
 * double click "double" (when "dblClickEnabled") and a context click "context" (when "contextEnabled",
 * which also suppresses the browser's context menu).
 */
WorkplaceApp.Sync.ClickContainer = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.ClickContainer", this);
    },

    _div: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._div = document.createElement("div");
        this._div.id = this.component.renderId;
        this._div.style.cursor = "pointer";
        Echo.Sync.renderComponentDefaults(this.component, this._div);
        WorkplaceApp.Sync.Util.renderChildren(update, this.component, this._div);
        Core.Web.Event.add(this._div, "click", Core.method(this, this._processClick), false);
        if (this.component.render("dblClickEnabled")) {
            Core.Web.Event.add(this._div, "dblclick", Core.method(this, this._processDoubleClick), false);
        }
        if (this.component.render("contextEnabled")) {
            Core.Web.Event.add(this._div, "contextmenu", Core.method(this, this._processContextClick), false);
        }
        parentElement.appendChild(this._div);
    },

    _processClick: function(e) {
        if (!this.client || !this.client.verifyInput(this.component)) {
            return true;
        }
        this.component.doAction("default");
        return true;
    },

    _processDoubleClick: function(e) {
        if (!this.client || !this.client.verifyInput(this.component)) {
            return true;
        }
        this.component.doAction("double");
        return true;
    },

    _processContextClick: function(e) {
        if (!this.client || !this.client.verifyInput(this.component)) {
            return true;
        }
        Core.Web.DOM.preventEventDefault(e);
        this.component.doAction("context");
        return false;
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        Core.Web.Event.removeAll(this._div);
        this._div = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        return WorkplaceApp.Sync.Util.renderReplace(this, update, this._div);
    }
});
