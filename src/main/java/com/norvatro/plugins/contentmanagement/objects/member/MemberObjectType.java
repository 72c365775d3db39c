/*
 * Defines the member object type under the key "memberObject" for MemberObject, with the
 * MEMBERS_UCASE keyword used for both label arguments. It hands out the shared MemberObjectFactory
 * and reports itself as cloneable.
 */
package com.norvatro.plugins.contentmanagement.objects.member;

import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

public class MemberObjectType extends WisObjectType {


  /**
   * Base constructor for the member object type
   * 
   */
  public MemberObjectType() {
    super("memberObject", MemberObject.class, Keyword.getKeyword(KeywordConstants.MEMBERS_UCASE),
        Keyword.getKeyword(KeywordConstants.MEMBERS_UCASE));

  }
  
  public AbstractWisObjectFactory getFactory() {
    // Returns the singleton, so every MemberObjectType instance shares one factory.
    return MemberObjectFactory.getInstance();
  }


  /**
   * Overrides super's implementation to ensure that cloning is enabled.
   * 
   */
  public boolean isCloneable() {
    return true;
  }
}
