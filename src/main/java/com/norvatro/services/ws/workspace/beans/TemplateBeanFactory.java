/*
 * Turns workspace templates into TemplateBean values holding only id and display name, one at a
 * time or as an array.
 */
package com.norvatro.services.ws.workspace.beans;

import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.services.ws.AbstractBeanFactory;

import java.util.List;

public class TemplateBeanFactory extends AbstractBeanFactory<TemplateBean, WorkspaceTemplate> {
	public TemplateBean constructBean(WorkspaceTemplate workspaceTemplate) {
		return new TemplateBean(workspaceTemplate.getId(), workspaceTemplate.getDisplayName());
	}

	public TemplateBean[] constructBeanArray(List<WorkspaceTemplate> list) {
		List<TemplateBean> beans = constructBeanList(list);
		// The array is presized to the input list's length, matching the bean list when
		// constructBeanList yields one bean per template.
		return beans.toArray(new TemplateBean[list.size()]);
	}
}
