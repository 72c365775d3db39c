/**
 * Client component of com.norvatro.echo.app.CardPane: shows the one child whose CardPaneLayoutData identifier ("id") equals "activeCard" (type "WorkplaceApp.CardPane").
 */
WorkplaceApp.CardPane = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.CardPane", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.CardPane",

    /** @see Echo.Component#pane */
    pane: true
});
