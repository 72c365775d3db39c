/**
 * Common library of the com.norvatro.echo components (service "EchoWorkplace.Common"), loaded before
 * each component's own library: the namespaces of the client components (WorkplaceApp) and their
 * rendering peers (WorkplaceApp.Sync), and the helpers several peers share.
 */
if (!window.WorkplaceApp) {
    window.WorkplaceApp = { };
}
if (!WorkplaceApp.Sync) {
    WorkplaceApp.Sync = { };
}

if (!WorkplaceApp.Sync.Util) {
    WorkplaceApp.Sync.Util = {

        /**
         * Creates the DIV of a pane component: it fills its (positioned) container.
         *
         * @param {Echo.Component} component the pane component
         * @return the DIV element
         * @type Element
         */
        createPaneDiv: function(component) {
            var div = document.createElement("div");
            div.id = component.renderId;
            div.style.cssText = "position:absolute;top:0;left:0;right:0;bottom:0;overflow:hidden;";
            return div;
        },

        /**
         * Renders the children of a component into the given element, in order.
         */
        renderChildren: function(update, component, parentElement) {
            for (var i = 0; i < component.children.length; ++i) {
                Echo.Render.renderComponentAdd(update, component.children[i], parentElement);
            }
        },

        /**
         * Updates a peer by rendering it anew in place of its element: the peer's renderDispose()
         * and renderAdd() do the work.
         *
         * @param {Echo.Render.ComponentSync} peer the peer
         * @param {Element} element the peer's outermost element
         * @return true (the children were rendered anew as well)
         */
        renderReplace: function(peer, update, element) {
            var containerElement = element.parentNode;
            Echo.Render.renderComponentDispose(update, update.parent);
            containerElement.removeChild(element);
            peer.renderAdd(update, containerElement);
            return true;
        },

        /**
         * Redraws the children of the given element after a resize (virtual positioning of panes).
         */
        redraw: function(element) {
            var child = element.firstChild;
            while (child) {
                if (child.nodeType == 1) {
                    Core.Web.VirtualPosition.redraw(child);
                }
                child = child.nextSibling;
            }
        }
    };
}
