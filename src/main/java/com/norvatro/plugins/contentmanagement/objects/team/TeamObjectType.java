/*
 * Describes team objects as an object type: the name "team-portlet object", the TeamObject class,
 * the TEAMS_UCASE keyword passed for both label arguments, the shared TeamObjectFactory, and
 * cloning allowed.
 */
package com.norvatro.plugins.contentmanagement.objects.team;

import com.norvatro.plugins.contentmanagement.objects.types.WisObjectType;
import com.norvatro.services.language.Keyword;
import com.norvatro.services.language.KeywordConstants;

public class TeamObjectType extends WisObjectType<TeamObjectFactory>
{
   public TeamObjectType()
   {
      super("team-portlet object", //name
              TeamObject.class,
              Keyword.getKeyword(KeywordConstants.TEAMS_UCASE),
              Keyword.getKeyword(KeywordConstants.TEAMS_UCASE));
   }

   @Override
   public TeamObjectFactory getFactory()
   {
      return TeamObjectFactory.getInstance();
   }

   @Override
   public boolean isCloneable()
   {
      // Returning true lets team objects go through TeamObjectFactory.cloneObject.
      return true;
   }
}
