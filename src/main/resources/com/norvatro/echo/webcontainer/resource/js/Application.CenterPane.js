/**
 * Client component of com.norvatro.echo.app.CenterPane: shows its single child centred, on the optional "backgroundImage" (type "WorkplaceApp.CenterPane").
 */
WorkplaceApp.CenterPane = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.CenterPane", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.CenterPane"
});
