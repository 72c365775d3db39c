/*
 * Names the Quartz job classes that update code can schedule; each constant holds the fully
 * qualified class name that UpdateManager.registerScheduledTaskAtStart loads with Class.forName
 * when it first creates the job.
 */
package com.norvatro.update.scheduling;

public enum SchedulingJob {
  REINDEX_DOCUMENTS("com.norvatro.plugins.searchengine.scheduling.ReindexDocumentsJob"),
  REINDEX_PAGES("com.norvatro.plugins.searchengine.scheduling.ReindexPagesJob"),
  REINDEX_DISCUSSIONS("com.norvatro.plugins.searchengine.scheduling.ReindexDiscussionsJob"),
  REAPPLY_ROLES("com.norvatro.security.roles.impl.ReApplyRoles"),
  RECOVER_DISCUSSIONS("com.norvatro.services.recovery.RecoverDiscussionsJob"),
  REPLACE_ROLES_FROM_PARENT("com.norvatro.security.roles.impl.ParentResourceRoleReplacer"),
  REASSIGN_ROLES("com.norvatro.security.roles.impl.ReassignRolesJob");

  /**
   * Only a name: the class is not resolved until a job is registered, so a missing class shows up
   * then as an UpdateException.
   */
  private String className;

  SchedulingJob(String className) {
    this.className = className;
  }

  public String getClassName() {
    return className;
  }
}
