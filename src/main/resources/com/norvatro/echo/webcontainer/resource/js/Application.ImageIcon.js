/**
 * Client component of com.norvatro.echo.app.ImageIcon: the "image" shown at the optional "width" and "height" (type "WorkplaceApp.ImageIcon").
 */
WorkplaceApp.ImageIcon = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.ImageIcon", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.ImageIcon"
});
