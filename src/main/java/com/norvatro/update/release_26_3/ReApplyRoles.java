/*
 * Registers the REAPPLY_ROLES scheduling job under the name ReApplyRoles through the update
 * manager's start-up task registration, and runs no SQL itself.
 */
package com.norvatro.update.release_26_3;

import com.norvatro.update.scheduling.SchedulingJob;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

public class ReApplyRoles extends WisUpdateAdapter
{
	public void update() throws UpdateException {
		//Add scheduler
		getUpdateManager().registerScheduledTaskAtStart("ReApplyRoles", SchedulingJob.REAPPLY_ROLES);
	}
}
