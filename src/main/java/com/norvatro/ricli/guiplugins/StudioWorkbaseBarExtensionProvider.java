/*
 * Builds the studio bar extensions around one unit selector, created from the current user's unit.
 * The space and admin-control selectors receive that same selector, and the tool selector receives
 * its selection model, so all three work from one unit selection. A current user must be available
 * from UserContext when getExtensions is called.
 */
package com.norvatro.ricli.guiplugins;

import com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtension;
import com.norvatro.ricli.components.workbase.bar.WorkbaseBarExtensionProvider;
import com.norvatro.ricli.program.studio.selectors.admincontrol.AdminControlSelectorExtension;
import com.norvatro.ricli.program.studio.selectors.space.studio.StudioSpaceSelectorExtension;
import com.norvatro.ricli.program.studio.selectors.tools.ToolSelectorExtension;
import com.norvatro.ricli.program.studio.selectors.unit.UnitSelectorExtension;
import com.norvatro.services.context.UserContext;

import java.util.ArrayList;
import java.util.List;

public class StudioWorkbaseBarExtensionProvider implements 
   WorkbaseBarExtensionProvider
{
   public List<WorkbaseBarExtension> getExtensions()
   {
      final List<WorkbaseBarExtension> result = 
         new ArrayList<WorkbaseBarExtension>();
      
      final UnitSelectorExtension unitSelector =
         new UnitSelectorExtension(UserContext.currentUser().getUnit());
      final StudioSpaceSelectorExtension studioSpaceSelectorExtension =
         new StudioSpaceSelectorExtension(unitSelector);
      
      final AdminControlSelectorExtension adminControlSelectorExtension =
         new AdminControlSelectorExtension(unitSelector);
      // Only the selection model is passed here, not the selector itself as for the two extensions
      // above.
      final ToolSelectorExtension toolSelectorExtension = 
         new ToolSelectorExtension(unitSelector.getSelectionModel());
      
      // The unit selector goes first, ahead of the extensions that were built from it.
      result.add(unitSelector);
      result.add(studioSpaceSelectorExtension);
      result.add(adminControlSelectorExtension);
      result.add(toolSelectorExtension);
      
      return result;
   }
}
