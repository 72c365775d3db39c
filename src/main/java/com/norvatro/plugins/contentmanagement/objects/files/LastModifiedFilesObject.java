/*
 * A secured model object for the last modified files portlet, sharing one static type instance
 * across every object.
 */
package com.norvatro.plugins.contentmanagement.objects.files;

import com.norvatro.plugins.contentmanagement.objects.WisObject;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;

@Secured
public class LastModifiedFilesObject  extends WisObject<LastModifiedFilesObjectType> {
	
	/**
	 * The LastModifiedFilesPortlet model object type
	 */
	public static final LastModifiedFilesObjectType TYPE = new LastModifiedFilesObjectType();
	
	/**
	 * {@inheritDoc}
	 */
	@Unchecked
	public LastModifiedFilesObjectType getType() {
		return TYPE;
	}
	
	/**
	 * {@inheritDoc}
	 */
	  @Override
	  @SystemPermission
	  public WisObject<LastModifiedFilesObjectType> clone() {
		  // A new instance gets this object's values through cloneValues, so the copy has the same
		  // type and values but is a separate object.
		  LastModifiedFilesObject clone = new LastModifiedFilesObject();
		  cloneValues(clone);
		  return clone;
	  }

}
