/*
 * Abstract paged item model over IFileContentVersion items, for subclasses to fill in loading.
 */
package com.norvatro.ricli.program.studio.filemanagement.model.files.storage.versioning;

import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;

public abstract class AbstractFileContentVersionModel extends AbstractPagedItemModel<IFileContentVersion>
{
}
