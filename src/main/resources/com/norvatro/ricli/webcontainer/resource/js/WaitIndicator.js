/**
 * Wait indicator of the Ricli application: a box with an animated image in the middle of the
 * window, shown while the client waits for the server. The images are served by the services
 * RicliApp.WaitIndicator.Box and RicliApp.WaitIndicator.Anim (see WaitIndicatorService).
 */
if (!window.RicliApp) {
    window.RicliApp = { };
}

RicliApp.WaitIndicator = Core.extend(Echo.Client.WaitIndicator, {

    /**
     * Creates the (hidden) box.
     *
     * @param {Echo.Client} client the client whose services serve the images
     */
    $construct: function(client) {
        this._divElement = document.createElement("div");
        this._divElement.style.cssText = "display:none;z-index:32000;position:absolute;top:50%;left:50%;" +
                "width:200px;height:60px;margin:-30px 0 0 -100px;text-align:center;background-repeat:no-repeat;";
        this._divElement.style.backgroundImage = "url(" + client.getServiceUrl("RicliApp.WaitIndicator.Box") + ")";
        var imgElement = document.createElement("img");
        imgElement.src = client.getServiceUrl("RicliApp.WaitIndicator.Anim");
        imgElement.style.marginTop = "20px";
        this._divElement.appendChild(imgElement);
        document.body.appendChild(this._divElement);
    },

    /** @see Echo.Client.WaitIndicator#activate */
    activate: function(client) {
        this._divElement.style.display = "block";
    },

    /** @see Echo.Client.WaitIndicator#deactivate */
    deactivate: function(client) {
        this._divElement.style.display = "none";
    },

    /** @see Echo.Client.WaitIndicator#dispose */
    dispose: function(client) {
        if (this._divElement.parentNode) {
            this._divElement.parentNode.removeChild(this._divElement);
        }
        this._divElement = null;
    }
});

Echo.Boot.addInitMethod(function(client) {
    client.setWaitIndicator(new RicliApp.WaitIndicator(client));
});
