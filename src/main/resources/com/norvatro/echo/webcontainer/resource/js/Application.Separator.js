/**
 * Client component of com.norvatro.echo.app.Separator: a rule drawn with "border", inside "insets" and "outsets" (type "WorkplaceApp.Separator").
 */
WorkplaceApp.Separator = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.Separator", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.Separator"
});
