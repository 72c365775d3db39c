/**
 * Client component of com.norvatro.echo.app.TriStateCheckBox: a check box whose "mixed" state shows the mixed state icons (type "WorkplaceApp.TriStateCheckBox").
 */
WorkplaceApp.TriStateCheckBox = Core.extend(Echo.CheckBox, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.TriStateCheckBox", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.TriStateCheckBox"
});
