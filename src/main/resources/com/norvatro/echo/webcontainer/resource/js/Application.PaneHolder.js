/**
 * Client component of com.norvatro.echo.app.PaneHolder: holds one pane at the optional "width" and "height" (type "WorkplaceApp.PaneHolder").
 */
WorkplaceApp.PaneHolder = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.PaneHolder", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.PaneHolder"
});
