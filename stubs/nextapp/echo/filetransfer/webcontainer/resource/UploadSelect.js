/*
 * Stand-in for the pre-3.0-final Echo3 FileTransfer library (nextapp.echo.filetransfer, the
 * 2008-2010 API with UploadSelect events per upload index), which no registry serves.
 *
 * Client peer of UploadSelect: a button labelled with "browseButtonText" opens the file
 * chooser; each chosen file is posted in its own form to the "receiver" address through a
 * hidden frame, so further files can be chosen while earlier ones upload.
 */
FileTransfer = { };

FileTransfer.UploadSelect = Core.extend(Echo.Component, {
    $load: function() {
        Echo.ComponentFactory.registerType("FileTransfer.UploadSelect", this);
    },
    componentType: "FileTransfer.UploadSelect"
});

FileTransfer.UploadSelect.Peer = Core.extend(Echo.Render.ComponentSync, {

    $load: function() {
        Echo.Render.registerPeer("FileTransfer.UploadSelect", this);
    },

    _div: null,
    _input: null,
    _uploadCount: 0,

    renderAdd: function(update, parentElement) {
        this._div = document.createElement("div");
        var button = document.createElement("button");
        button.type = "button";
        button.appendChild(document.createTextNode(this.component.render("browseButtonText", "...")));
        button.disabled = !this.component.isRenderEnabled();
        var peer = this;
        button.onclick = function() {
            peer._input.click();
        };
        this._div.appendChild(button);
        this._renderInput();
        parentElement.appendChild(this._div);
    },

    /** A fresh hidden file input, so each choice can be posted on its own. */
    _renderInput: function() {
        var input = document.createElement("input");
        input.type = "file";
        input.name = "file";
        input.style.display = "none";
        var peer = this;
        input.onchange = function() {
            peer._send();
        };
        this._input = input;
        this._div.appendChild(input);
    },

    _send: function() {
        if (!this._input.value) {
            return;
        }
        var frameName = this.component.renderId + "_upload" + (this._uploadCount++);
        var frame = document.createElement("iframe");
        frame.name = frameName;
        frame.style.display = "none";
        var form = document.createElement("form");
        form.method = "post";
        form.enctype = "multipart/form-data";
        form.encoding = "multipart/form-data";
        form.action = this.component.render("receiver");
        form.target = frameName;
        form.style.display = "none";
        form.appendChild(this._input);
        this._div.appendChild(frame);
        this._div.appendChild(form);
        var div = this._div;
        frame.onload = function() {
            // The response arrived: the form and frame are done.
            if (form.parentNode === div) {
                div.removeChild(form);
            }
            window.setTimeout(function() {
                if (frame.parentNode === div) {
                    div.removeChild(frame);
                }
            }, 0);
        };
        form.submit();
        this._renderInput();
    },

    renderDispose: function(update) {
        this._input = null;
        this._div = null;
    },

    renderUpdate: function(update) {
        var element = this._div;
        var containerElement = element.parentNode;
        Echo.Render.renderComponentDispose(update, update.parent);
        containerElement.removeChild(element);
        this.renderAdd(update, containerElement);
        return false;
    }
});
