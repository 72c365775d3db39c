/**
 * Client component of com.norvatro.echo.app.LinkLabel: a label whose text holds the links {0}, {1}, ... ("linkText", "linkUrl", "linkTarget", "linkToolTipText" by index; "linkFont", "linkForeground") (type "WorkplaceApp.LinkLabel").
 */
WorkplaceApp.LinkLabel = Core.extend(Echo.Label, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.LinkLabel", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.LinkLabel"
});
