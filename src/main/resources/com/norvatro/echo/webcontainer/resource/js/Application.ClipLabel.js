/**
 * Client component of com.norvatro.echo.app.ClipLabel: a label clipped at "maxHeight", showing "overflowImage" when its content does not fit (type "WorkplaceApp.ClipLabel").
 */
WorkplaceApp.ClipLabel = Core.extend(Echo.Label, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.ClipLabel", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.ClipLabel"
});
