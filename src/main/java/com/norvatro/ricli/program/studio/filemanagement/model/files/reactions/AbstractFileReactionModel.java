/*
 * Abstract paged item model whose items are FileReaction objects; subclasses supply the loading of
 * pages and of the total count.
 */
package com.norvatro.ricli.program.studio.filemanagement.model.files.reactions;

import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;

public abstract class AbstractFileReactionModel extends AbstractPagedItemModel<FileReaction>
{
}
