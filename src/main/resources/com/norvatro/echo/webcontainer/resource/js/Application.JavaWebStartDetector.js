/**
 * Client component of com.norvatro.echo.app.JavaWebStartDetector (type
 * "WorkplaceApp.JavaWebStartDetector"): reports whether Java Web Start is installed in the browser as
 * an "installed" event carrying a Boolean.
 */
WorkplaceApp.JavaWebStartDetector = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("WorkplaceApp.JavaWebStartDetector", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "WorkplaceApp.JavaWebStartDetector",

    /**
     * Reports the detected state.
     *
     * @param {Boolean} installed whether Java Web Start is installed
     */
    setInstalled: function(installed) {
        this.fireEvent({ type: "installed", source: this, data: installed });
    }
});
