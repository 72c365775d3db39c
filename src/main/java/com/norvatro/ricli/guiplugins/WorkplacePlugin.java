/*
 * Plugin that reacts to two lifecycle events. On INITIALIZE it pairs each content-management WIS
 * object type with the Ricli type that handles it on the client. On LOGIN it adds programs to the
 * workbase body according to the application mode. LOCK and UNLOCK fall through to the default
 * branch and do nothing.
 */
package com.norvatro.ricli.guiplugins;

import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementPortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.announcements.AnnouncementStartletObjectType;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarPortletObjectType;
import com.norvatro.plugins.contentmanagement.objects.calendar.CalendarStartletObjectType;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObjectType;
import com.norvatro.plugins.contentmanagement.objects.discussion.DiscussionObjectType;
import com.norvatro.plugins.contentmanagement.objects.filereaction.LastReactionObjectType;
import com.norvatro.plugins.contentmanagement.objects.files.LastModifiedFilesObjectType;
import com.norvatro.plugins.contentmanagement.objects.member.MemberObjectType;
import com.norvatro.plugins.contentmanagement.objects.team.TeamObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.components.workbase.body.WorkbaseBody;
import com.norvatro.ricli.program.studio.dashboard.DashboardProgam;
import com.norvatro.ricli.program.workspace.WorkspaceProgramStarter;
import com.norvatro.ricli.program.workspace.object.type.RicliWisObjectTypeRegistration;
import com.norvatro.ricli.program.workspace.object.type.announcementportlet.RicliAnnouncementPortletType;
import com.norvatro.ricli.program.workspace.object.type.announcementstartlet.RicliAnnouncementStartletType;
import com.norvatro.ricli.program.workspace.object.type.calendar.CalendarRicliObjectType;
import com.norvatro.ricli.program.workspace.object.type.calendarstartlet.RicliCalendartStartletType;
import com.norvatro.ricli.program.workspace.object.type.content.ContentRicliObjectType;
import com.norvatro.ricli.program.workspace.object.type.discussion.RicliLatestDiscussionsStartletType;
import com.norvatro.ricli.program.workspace.object.type.files.RicliLastModifiedFilesPortletType;
import com.norvatro.ricli.program.workspace.object.type.memberPortlet.RicliMemberPortletType;
import com.norvatro.ricli.program.workspace.object.type.reaction.RicliReactionPortletType;
import com.norvatro.ricli.program.workspace.object.type.team.RicliTeamStartletType;
import com.norvatro.services.context.UserContext;

public class WorkplacePlugin implements GuiPlugin
{
   public void executeEvent(GuiPluginEvent event)
   {
      switch (event.getEvent())
      {
        case INITIALIZE:
        {
           registerWisObjectTypes();
           break;
        }
        case LOGIN:
        {
           // The mode is read when the login event arrives, so the programs added match the mode
           // in effect at that moment.
           RicliAppMode mode = RicliApp.getInstance().getMode();
           addPrograms(mode);
           break;
        }
        default :
        {
           break;
        }
      }
   }
   
   /**
    * Each call looks up a WIS type through WisObjectTypeRegistration.get, using its class as the
    * key, and registers it together with a new Ricli type instance.
    */
   private void registerWisObjectTypes()
   {
      RicliWisObjectTypeRegistration ricliReg = 
         RicliWisObjectTypeRegistration.getInstance();
      WisObjectTypeRegistration wisReg = WisObjectTypeRegistration.getInstance();

      ricliReg.register(wisReg.get(ContentObjectType.class),
            new ContentRicliObjectType());
      
      // The calendar portlet and the calendar startlet are separate WIS types, so each is given
      // its own Ricli type.
      ricliReg.register(wisReg.get(CalendarPortletObjectType.class),
            new CalendarRicliObjectType());
      ricliReg.register(wisReg.get(CalendarStartletObjectType.class),
            new RicliCalendartStartletType());
      
      ricliReg.register(wisReg.get(AnnouncementPortletObjectType.class),
            new RicliAnnouncementPortletType());
      
      ricliReg.register(wisReg.get(AnnouncementStartletObjectType.class),
            new RicliAnnouncementStartletType());
      
      ricliReg.register(wisReg.get(TeamObjectType.class),
            new RicliTeamStartletType());
      
      ricliReg.register(wisReg.get(MemberObjectType.class),
            new RicliMemberPortletType());
      
      ricliReg.register(wisReg.get(LastModifiedFilesObjectType.class),
            new RicliLastModifiedFilesPortletType());
      
      // The last-reaction WIS type is paired with the reaction portlet type, and the discussion
      // WIS type below with the latest-discussions startlet type.
      ricliReg.register(wisReg.get(LastReactionObjectType.class),
            new RicliReactionPortletType());
      
      ricliReg.register(wisReg.get(DiscussionObjectType.class),
            new RicliLatestDiscussionsStartletType());
   }
   
   /**
    * In studio mode only the dashboard is added, through addProgramWithoutCheck and activated. In
    * every other mode, one program is added for each of the current user's workspaces whose
    * template is marked as a start space.
    */
   private void addPrograms(RicliAppMode mode)
   {
      WorkbaseBody workbaseBody = RicliApp.getInstance().getWorkbaseBody();
      if(mode == RicliAppMode.STUDIO)
      {
         workbaseBody.addProgramWithoutCheck(new DashboardProgam(), true);
      }
      else
      {
         // An empty array means the loop adds nothing, so outside studio mode no program is added
         // at all.
         Workspace[] sws = WorkspaceFactoryImpl.getInstance().getWorkspaces(
               UserContext.currentUser());
         boolean activate = true;
         for(int i = 0; i < sws.length; i++)
         {
            Workspace sw = sws[i];
            
            // Workspaces whose template is not a start space are skipped and do not use up the
            // activation.
            if(sw.getWorkspaceTemplate().isStartSpace())
            {
               // The false flag is passed to WorkspaceProgramStarter for every start space.
               WorkspaceProgramStarter wp = new WorkspaceProgramStarter(sw,
                     false);
               // activate is true only for the first start space found. For example, with three
               // start spaces the first is added as active and the second and third are added with
               // false.
               workbaseBody.addProgram(wp, activate);
               // only activate the program the first time
               activate = false;
            }
         } 
      }
   }
}
