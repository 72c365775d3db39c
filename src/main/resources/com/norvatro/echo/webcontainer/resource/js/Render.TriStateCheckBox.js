/**
 * Rendering peer of WorkplaceApp.TriStateCheckBox: a check box that, while "mixed" is true, shows the
 * "mixedStateIcon" (or "disabledMixedStateIcon", "pressedMixedStateIcon", "rolloverMixedStateIcon").
 * Clicking a mixed box selects it; the server receives "selected" as for any check box.
 */
WorkplaceApp.Sync.TriStateCheckBox = Core.extend(Echo.Sync.CheckBox, {

    $load: function() {
        Echo.Render.registerPeer("WorkplaceApp.TriStateCheckBox", this);
    },

    /** Whether the box shows the mixed state. */
    _mixed: false,

    /** @see Echo.Render.ComponentSync#renderAdd */
    renderAdd: function(update, parentElement) {
        this._mixed = !!this.component.render("mixed");
        Echo.Sync.CheckBox.prototype.renderAdd.call(this, update, parentElement);
        this._renderIndeterminate();
    },

    /**
     * Shows the mixed state on a plain input check box (one without state icons).
     */
    _renderIndeterminate: function() {
        if (this._stateElement && this._stateElement.nodeName.toLowerCase() == "input") {
            this._stateElement.indeterminate = this._mixed;
        }
    },

    /** @see Echo.Sync.Button#doAction */
    doAction: function() {
        this._mixed = false;
        this._renderIndeterminate();
        Echo.Sync.CheckBox.prototype.doAction.call(this);
    },

    /** @see Echo.Sync.ToggleButton#getStateIcon */
    getStateIcon: function(rollover, pressed) {
        if (this._mixed) {
            var icon = Echo.Sync.getEffectProperty(this.component, "mixedStateIcon", "disabledMixedStateIcon", !this.enabled);
            if (icon) {
                if (pressed) {
                    icon = this.component.render("pressedMixedStateIcon", icon);
                } else if (rollover) {
                    icon = this.component.render("rolloverMixedStateIcon", icon);
                }
                return icon;
            }
        }
        return Echo.Sync.CheckBox.prototype.getStateIcon.call(this, rollover, pressed);
    }
});
