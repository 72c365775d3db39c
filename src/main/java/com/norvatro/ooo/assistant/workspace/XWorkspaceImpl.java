/*
 * Workspace object on the UNO weak-reference base whose methods all return constants: null for
 * members, name and parent, false for member viewing, and 0 as id.
 */
package com.norvatro.ooo.assistant.workspace;

import com.norvatro.ooo.assistant.XWorkplaceBase;
import com.norvatro.ooo.assistant.entities.XEntity;
import com.sun.star.lib.uno.helper.WeakBase;

public class XWorkspaceImpl extends WeakBase implements XWorkspace {
    public XEntity[] listMembers() {
        return null;
    }

    public boolean mayViewMembers() {
        return false;
    }

    public int getId() {
        return 0;
    }

    public String getName() {
        return null;
    }

    public XWorkplaceBase getParent() {
        return null;
    }
}
