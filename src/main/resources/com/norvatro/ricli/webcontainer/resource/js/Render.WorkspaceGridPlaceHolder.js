/**
 * Rendering peer of RicliApp.WorkspaceGridPlaceHolder: a DIV holding the portlet. Its workspace grid
 * places the DIV in the grid's cell and, when dragging is enabled, drags it by the title bar of the
 * TitledCanvas named by "childRenderId".
 */
RicliApp.Sync.WorkspaceGridPlaceHolder = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("com.norvatro.ricli.program.workspace.modules.pages.WorkspaceGridPlaceHolder", this);
    },

    /** The placeholder's DIV (read by the grid). */
    div: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this.div = document.createElement("div");
        this.div.id = this.component.renderId;
        Echo.Sync.renderComponentDefaults(this.component, this.div);
        for (var i = 0; i < this.component.children.length; ++i) {
            Echo.Render.renderComponentAdd(update, this.component.children[i], this.div);
        }
        parentElement.appendChild(this.div);
    },

    /**
     * Returns the element by which the portlet is dragged: the title bar of its TitledCanvas, else the
     * whole placeholder.
     *
     * @type Element
     */
    getHandle: function() {
        var childRenderId = this.component.render("childRenderId");
        var handle = childRenderId ? document.getElementById(childRenderId + "_title") : null;
        return handle ? handle : this.div;
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        this.div = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        var containerElement = this.div.parentNode;
        var next = this.div.nextSibling;
        Echo.Render.renderComponentDispose(update, update.parent);
        containerElement.removeChild(this.div);
        var fragment = document.createDocumentFragment();
        this.renderAdd(update, fragment);
        containerElement.insertBefore(fragment, next);
        if (this.component.parent && this.component.parent.peer && this.component.parent.peer.renderDraggable) {
            this.component.parent.peer.renderDraggable(this.component);
        }
        return true;
    }
});
