/*
 * Tree node whose user object is the upper-case manage keyword constant, set at construction.
 */
package com.norvatro.ricli.program.studio.selectors.space.studio;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.services.language.KeywordConstants;

public class ManageTreeNode extends DefaultMutableTreeNode {
    public ManageTreeNode() {
        setUserObject(KeywordConstants.MANAGE_UCASE);
    }
}
