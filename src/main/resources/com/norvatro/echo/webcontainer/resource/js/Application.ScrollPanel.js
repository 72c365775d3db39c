/**
 * Client component of com.norvatro.echo.app.ScrollPanel: shows its single child scrollable by "overflow" (0 auto, 1 hidden, 2 scroll) (type "WorkplaceApp.ScrollPanel").
 */
WorkplaceApp.ScrollPanel = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.ScrollPanel", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.ScrollPanel"
});
