/**
 * Rendering peer of WorkplaceApp.CardPane: every card (child) is rendered in a DIV filling the pane;
 * only the card whose layout data "id" equals "activeCard" is displayed.
 */
WorkplaceApp.Sync.CardPane = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.CardPane", this);
    },

    /** The pane's DIV. */
    _div: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._div = WorkplaceApp.Sync.Util.createPaneDiv(this.component);
        Echo.Sync.renderComponentDefaults(this.component, this._div);
        var activeCard = this.component.render("activeCard");
        for (var i = 0; i < this.component.children.length; ++i) {
            var child = this.component.children[i];
            var layoutData = child.render("layoutData");
            var cardDiv = document.createElement("div");
            cardDiv.style.cssText = "position:absolute;top:0;left:0;right:0;bottom:0;";
            if (!layoutData || layoutData.id != activeCard) {
                cardDiv.style.display = "none";
            }
            Echo.Render.renderComponentAdd(update, child, cardDiv);
            this._div.appendChild(cardDiv);
        }
        parentElement.appendChild(this._div);
    },

    /** @see Echo.Render.ComponentSync#isChildVisible */
    isChildVisible: function(component) {
        var layoutData = component.render("layoutData");
        return layoutData != null && layoutData.id == this.component.render("activeCard");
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
