/**
 * Client component of com.norvatro.echo.app.PositioningContainer: shows its single child moved by "offsetX" and "offsetY" (type "WorkplaceApp.PositioningContainer").
 */
WorkplaceApp.PositioningContainer = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.PositioningContainer", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.PositioningContainer"
});
