/**
 * Client component of com.norvatro.ricli.components.workspaceGrid.WorkspaceGrid: a pane laying out the
 * portlets (WorkspaceGridPlaceHolder children) of a page by the server's "structure"; when
 * "dragEnabled", a portlet dropped on a grid position is reported as a "drop" event.
 */
RicliApp.WorkspaceGrid = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("com.norvatro.ricli.components.workspaceGrid.WorkspaceGrid", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "com.norvatro.ricli.components.workspaceGrid.WorkspaceGrid",

    /** @see Echo.Component#pane */
    pane: true,

    /**
     * Reports that a portlet was dropped on a grid position.
     *
     * @param {Echo.Component} placeHolder the dropped WorkspaceGridPlaceHolder
     * @param {Number} row the target row
     * @param {Number} column the target column
     */
    doDrop: function(placeHolder, row, column) {
        this.fireEvent({ type: "drop", source: this,
                data: { className: "RicliSerial.WorkspaceGrid.DropEvent", id: placeHolder.renderId, row: row, column: column } });
    }
});
