/*
 * Represents the link between one page and one content object; deleting it removes only the rows
 * that pair that page id with that object id.
 */
package com.norvatro.plugins.contentmanagement.objects;

import com.norvatro.Transactional;
import com.norvatro.jdc.Parameter;
import com.norvatro.jdc.QueryExecuter;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.OldPermissionConstants;
import com.norvatro.security.Unchecked;
import com.norvatro.services.language.KeywordConstants;

public class WisObjectShortcutImpl implements WorkplaceObjectShortcut {

	private IPage page;
	private IWisObject object;

	public WisObjectShortcutImpl(IPage page, IWisObject object)
	{
		this.page = page;
		this.object = object;
	}

	@Unchecked
	public IPage getPage()
	{
		return this.page;
	}

	@Unchecked
	public IWisObject getObject()
	{
		return this.object;
	}

	/**
	 * The permission check is made against the linked object, not the page.
	 */
	@Transactional
	@MethodPermission(oldType = OldPermissionConstants.OBJECT_SHORTCUT, target = "this.object")
	public void delete() throws WisObjectException
	{
		// Remove parts page objects
		Parameter[] params = new Parameter[]{
				new Parameter(this.page.getId()),
				new Parameter(object.getId())
		};

		try
		{
			// Template-part rows are removed first, then page-object rows; both statements reuse
			// the same parameters, page id then object id, matching the placeholders.
			QueryExecuter.executeUpdate("DELETE FROM site_templates_parts_objects_pages " +
											"WHERE sp_id = ? AND so_id = ?",
											params);

			// Remove page objects
			QueryExecuter.executeUpdate("DELETE FROM site_pages_objects " +
											"WHERE sp_id = ? AND so_id = ?",
											params);
		}
		catch (Exception e)
		{
			// A failure in either delete is wrapped with a localized message, so callers see only
			// a WisObjectException.
			throw new WisObjectException(KeywordConstants.EXCEPTION_SITE_OBJECT_SHORTCUT_REMOVE_FAILED.getLocalized(), e);
		}
	}

}
