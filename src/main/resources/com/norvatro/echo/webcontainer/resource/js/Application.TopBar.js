/**
 * Client component of com.norvatro.echo.app.TopBar: a bar of "leftImage", repeated "centerImage" and "rightImage" with "insets" and "height", holding one child (type "WorkplaceApp.TopBar").
 */
WorkplaceApp.TopBar = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.TopBar", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.TopBar"
});
