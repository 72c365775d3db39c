/**
 * Rendering peer of WorkplaceApp.JavaWebStartDetector: renders nothing visible; once shown it checks
 * whether the browser knows Java Web Start (the JNLP MIME type, or Internet Explorer's
 * "JavaWebStart.isInstalled" ActiveX object) and reports the result to the server.
 */
WorkplaceApp.Sync.JavaWebStartDetector = Core.extend(Echo.Render.ComponentSync, {

    $static: {

        /**
         * Determines whether Java Web Start is installed.
         *
         * @return true if it is installed
         * @type Boolean
         */
        isInstalled: function() {
            if (navigator.mimeTypes && navigator.mimeTypes.length > 0) {
                var mimeType = navigator.mimeTypes["application/x-java-jnlp-file"];
                if (mimeType) {
                    return true;
                }
            }
            if (window.ActiveXObject) {
                try {
                    return new ActiveXObject("JavaWebStart.isInstalled") != null;
                } catch (ex) {
                    return false;
                }
            }
            return false;
        }
    },

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.JavaWebStartDetector", this);
    },

    _span: null,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._span = document.createElement("span");
        this._span.id = this.component.renderId;
        parentElement.appendChild(this._span);
        // Reported after the server message is processed, when the client takes input again.
        Core.Web.Scheduler.run(Core.method(this, this._report));
    },

    _report: function() {
        if (this.disposed) {
            return;
        }
        this.component.setInstalled(WorkplaceApp.Sync.JavaWebStartDetector.isInstalled());
    },

    /** @see Echo.Render.ComponentSync#renderDispose */
    renderDispose: function(update) {
        this._span = null;
    },

    /** @see Echo.Render.ComponentSync#renderUpdate */
    renderUpdate: function(update) {
        return false;
    }
});
