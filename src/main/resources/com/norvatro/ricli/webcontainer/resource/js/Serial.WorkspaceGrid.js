/**
 * Property translators of the workspace grid: the grid's "structure" (type
 * "RicliSerial.WorkspaceGrid.Structure": one "c" element per placeholder with its render id "id", row
 * "r", column "c" and column span "cs") and the data of its "drop" event (type
 * "RicliSerial.WorkspaceGrid.DropEvent": the dropped placeholder's render id "id" and the target row
 * "r" and column "c").
 */
if (!RicliSerial.WorkspaceGrid) {
    RicliSerial.WorkspaceGrid = { };
}

RicliSerial.WorkspaceGrid.Structure = Core.extend(Echo.Serial.PropertyTranslator, {

    $static: {

        /**
         * @see Echo.Serial.PropertyTranslator#toProperty
         * @return an array of { id, row, column, colSpan }
         */
        toProperty: function(client, pElement) {
            var elements = [];
            var element = pElement.firstChild;
            while (element) {
                if (element.nodeType == 1 && element.nodeName == "c") {
                    elements.push({
                        id: element.getAttribute("id"),
                        row: parseInt(element.getAttribute("r"), 10),
                        column: parseInt(element.getAttribute("c"), 10),
                        colSpan: parseInt(element.getAttribute("cs"), 10)
                    });
                }
                element = element.nextSibling;
            }
            return elements;
        }
    },

    $load: function() {
        Echo.Serial.addPropertyTranslator("RicliSerial.WorkspaceGrid.Structure", this);
    }
});

RicliSerial.WorkspaceGrid.DropEvent = Core.extend(Echo.Serial.PropertyTranslator, {

    $static: {

        /**
         * @see Echo.Serial.PropertyTranslator#toXml
         * @param value { className: "RicliSerial.WorkspaceGrid.DropEvent", id, row, column }
         */
        toXml: function(client, pElement, value) {
            pElement.setAttribute("id", value.id);
            pElement.setAttribute("r", value.row);
            pElement.setAttribute("c", value.column);
        }
    },

    $load: function() {
        Echo.Serial.addPropertyTranslator("RicliSerial.WorkspaceGrid.DropEvent", this);
    }
});
