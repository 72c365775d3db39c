/*
 * Wraps TemplateManagementImpl.init() as a Runnable so it can be handed to a thread or executor;
 * each run() calls init on the instance fixed at construction.
 */
package com.norvatro.templatemanagement;

import com.norvatro.templatemanagement.templates.impl.TemplateManagementImpl;

public class TemplateManagementInitRunnable implements Runnable
{
	private final TemplateManagementImpl templateManagement;

	public TemplateManagementInitRunnable(
			TemplateManagementImpl templateManagement)
	{
		super();
		this.templateManagement = templateManagement;
	}

	@Override
	public void run()
	{
		templateManagement.init();
	}
}
