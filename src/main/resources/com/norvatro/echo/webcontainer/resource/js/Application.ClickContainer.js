/**
 * Client component of com.norvatro.echo.app.ClickContainer (type "WorkplaceApp.ClickContainer"): holds
 * one child and reports clicks on it as "action" events whose data is the command "default", "context"
 * (when "contextEnabled") or "double" (when "dblClickEnabled").
 */
WorkplaceApp.ClickContainer = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.ClickContainer", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.ClickContainer",

    /**
     * Reports a click.
     *
     * @param {String} command "default", "context" or "double"
     */
    doAction: function(command) {
        this.fireEvent({ type: "action", source: this, actionCommand: command, data: command });
    }
});
