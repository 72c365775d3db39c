package com.norvatro.plugins.contentmanagement.templates;

import com.norvatro.WisException;
import com.norvatro.domain.HasValue;
import com.norvatro.domain.IChild;
import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.shareable.api.IDuoStateShareable;

import java.util.List;

/**
 * Represents a template in a site. Templates are base objects that can be
 * reused for different pages. Currently two types of templates exists: static
 * and dynamic.
 */
public interface ITemplate extends IDuoStateShareable, IDomainObject, IChild {
	/**
	 * Represents the type of a template.
	 */
	public enum Type implements HasValue {
		/**
		 * getValue returns these numbers, not ordinal(), so reordering the constants keeps each
		 * value, while changing a number changes what getValue reports.
		 */
		STATIC(1),
		DYNAMIC(2);
		
		private int value;
		private Type(int value) {
			this.value = value;
		}
		
		/**
		 * Returns the int boxed as an Integer, so the result is never null.
		 */
		public Integer getValue() {
			return value;
		}
	}
	

	/**
	 * Returns the type of the template.
	 * @return
	 */
	public Type getType();
	
	/**
	 * Sets the name of the template.
	 * @param name
	 */
	public void setName(String name);
	
	/**
	 * Returns the name set through setName.
	 */
	public String getName();
	
	/**
	 * Sets the description of the template.
	 * @param description
	 */
	public void setDescription(String description);
	
	/**
	 * Returns the description of this template.
	 * @return
	 */
	public String getDescription();
	
	/**
	 * The workspace returned here is the site this template belongs to.
	 */
	public AbstractWorkspace getSite();
	
	/**
	 * Returns all pages using this template.
	 * @return
	 */
	public List<IPage> getUsingPages();
	
	/**
	 * Updates this template.
	 * @throws WisException if updating fails
	 */
	public void update() throws WisException;

	/**
	 * Deletes this template.
	 * @throws WisException if the template is in use by a page, contains data
	 * or is contained in a ret object which is in use
	 */
	public void delete() throws WisException;
	
	/**
	 * Returns if this template is in use.
	 * @return
	 */
	public boolean inUse();
}
