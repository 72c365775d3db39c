/**
 * Client components of com.norvatro.echo.app.AbstractTitledCanvas and its kinds TitledCanvas and
 * TitledCanvasPane (types "WorkplaceApp.AbstractTitledCanvas", "WorkplaceApp.TitledCanvas",
 * "WorkplaceApp.TitledCanvasPane"): a title (layout data "position" 1), header components beside it
 * (position 2) and the content (position 3), inside the "border" (a FillImageBorder).
 */
WorkplaceApp.AbstractTitledCanvas = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.AbstractTitledCanvas", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.AbstractTitledCanvas"
});

WorkplaceApp.TitledCanvas = Core.extend(WorkplaceApp.AbstractTitledCanvas, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.TitledCanvas", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.TitledCanvas"
});

WorkplaceApp.TitledCanvasPane = Core.extend(WorkplaceApp.AbstractTitledCanvas, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.TitledCanvasPane", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.TitledCanvasPane",

    /** @see Echo.Component#pane */
    pane: true
});
