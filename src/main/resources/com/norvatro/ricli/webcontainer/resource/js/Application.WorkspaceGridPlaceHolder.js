/**
 * Client component of com.norvatro.ricli.program.workspace.modules.pages.WorkspaceGridPlaceHolder: one
 * portlet of a workspace grid; its child is the portlet's TitledCanvas (or a context menu applied to
 * it), whose render id the server sends as "childRenderId".
 */
RicliApp.WorkspaceGridPlaceHolder = Core.extend(Echo.Component, {

    $load: function() {
        Echo.ComponentFactory.registerType("com.norvatro.ricli.program.workspace.modules.pages.WorkspaceGridPlaceHolder", this);
    },

    /** @see Echo.Component#componentType */
    componentType: "com.norvatro.ricli.program.workspace.modules.pages.WorkspaceGridPlaceHolder"
});
