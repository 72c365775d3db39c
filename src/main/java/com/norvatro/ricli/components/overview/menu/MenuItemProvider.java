/*
 * Returns merge instructions for a menu identified by name, given the current selection model. It
 * adds this to the general merge-instruction provider contract.
 */
package com.norvatro.ricli.components.overview.menu;

import com.norvatro.extension.item.merge.MergeInstruction;
import com.norvatro.extension.item.merge.osgi.MergeInstructionProvider;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;

import java.util.List;

public interface MenuItemProvider extends MergeInstructionProvider {

    public List<MergeInstruction> getMenuMergeInstructions(String menuName, ItemSelectionModel<?> selectionModel);

}
