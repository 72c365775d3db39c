/**
 * Client components of com.norvatro.echo.app.HtmlContainer (type "WorkplaceApp.HtmlContainer") and
 * HtmlContainerPane (type "WorkplaceApp.HtmlContainerPane"): the markup of "xhtmlText", the latter as
 * a pane.
 */
WorkplaceApp.HtmlContainer = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.HtmlContainer", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.HtmlContainer"
});

WorkplaceApp.HtmlContainerPane = Core.extend(WorkplaceApp.HtmlContainer, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.HtmlContainerPane", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.HtmlContainerPane",

    /** @see Echo.Component#pane */
    pane: true
});
