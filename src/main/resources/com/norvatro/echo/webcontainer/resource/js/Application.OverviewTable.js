/**
 * Client components of com.norvatro.echo.app.OverviewTable (type "WorkplaceApp.OverviewTable") and its
 * rows, OverviewTableRow (type "WorkplaceApp.OverviewTableRow"). The table keeps the selected row
 * indices in "selection" (e.g. "2,5,7"), which goes back to the server, and reports clicks on rows as
 * "action" events whose data is "click" or "dblclick".
 */
WorkplaceApp.OverviewTable = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.OverviewTable", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.OverviewTable",

    /** @see Echo.Component#focusable */
    focusable: true,

    /**
     * Reports a click on a row.
     *
     * @param {String} command "click" or "dblclick"
     */
    doAction: function(command) {
        this.fireEvent({ type: "action", source: this, actionCommand: command, data: command });
    }
});

WorkplaceApp.OverviewTableRow = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.OverviewTableRow", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.OverviewTableRow"
});
