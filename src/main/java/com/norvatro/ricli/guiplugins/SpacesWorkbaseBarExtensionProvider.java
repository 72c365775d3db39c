/*
 * Supplies the bar extensions for spaces, files and discussions, in that order. Each call builds a
 * new list with new extension instances, so no state is shared between calls.
 */
package com.norvatro.ricli.guiplugins;

import com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtension;
import com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtensionProvider;
import com.norvatro.ricli.program.studio.selectors.space.mydiscussions.MyDiscussionsSelectorExtension;
import com.norvatro.ricli.program.studio.selectors.space.myfiles.MyFilesSelectorExtension;
import com.norvatro.ricli.program.studio.selectors.space.spaces.MySpacesSelectorExtension;

import java.util.ArrayList;
import java.util.List;

public final class SpacesWorkbaseBarExtensionProvider 
   implements WorkbaseBarExtensionProvider
{
   /* (non-Javadoc)
    * @see com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtensionProvider#getExtensions()
    */
   @Override
   public List<WorkbaseBarExtension> getExtensions()
   {
      final List<WorkbaseBarExtension> result = new ArrayList<WorkbaseBarExtension>();
      
      result.add(new MySpacesSelectorExtension());
      result.add(new MyFilesSelectorExtension());
      result.add(new MyDiscussionsSelectorExtension());
      
      return result;
   }

}
