package com.norvatro.update.release_26_8;

import com.norvatro.update.scheduling.SchedulingJob;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This update reruns some Quartz jobs of previous updates.
 */
public class RerunQuartzJobs extends WisUpdateAdapter {

	/**
	 * Uses the same task names and data as OwnerMemberConversion and DiscussionsStructureChange,
	 * so those jobs run again at start without repeating their SQL.
	 */
	@Override
	public void update() throws UpdateException {
		// register the scheduled OwnerMemberConversion task
		Map<String, Serializable> dataMap = new HashMap<String, Serializable>();
		dataMap.put("resourceType", "com.norvatro.plugins.contentmanagement.site.workspace.Workspace");
		getUpdateManager().registerScheduledTaskAtStart("OwnerMemberConversion", SchedulingJob.REASSIGN_ROLES, dataMap);

		// register the scheduled RecoverDiscussions task
		getUpdateManager().registerScheduledTaskAtStart("RecoverDiscussions", SchedulingJob.RECOVER_DISCUSSIONS);
	}

}
