/*
 * Lets a search-related update request reindexing that is only scheduled when the update session
 * commits. reindex adds document types to a static set shared by every instance, and its first
 * call registers a single static listener with the update manager. At the pre-commit notification
 * that listener registers one Quartz task per collected type, named "Reindex " plus the type and
 * running the job class mapped through DocumentType.
 */
package com.norvatro.update.updater;

import com.norvatro.update.scheduling.SchedulingJob;
import com.norvatro.update.updater.hook.UpdateProcessListener;
import com.norvatro.update.updater.hook.UpdaterProcessAdapter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class WisSearchUpdateAdapter extends WisUpdateAdapter {

  public enum DocumentType {
    DOCUMENTS(SchedulingJob.REINDEX_DOCUMENTS),
    PAGES(SchedulingJob.REINDEX_PAGES),
    DISCUSSIONS(SchedulingJob.REINDEX_DISCUSSIONS);

    private SchedulingJob job;

    DocumentType(SchedulingJob job) {
      this.job = job;
    }
    public SchedulingJob getJob() {
      return job;
    }
  }

  /**
   * Being a set, repeated requests collapse: calling reindex(PAGES) twice still schedules one
   * "Reindex PAGES" task.
   */
  private static Set<DocumentType> reindexDocumentTypes = new HashSet<DocumentType>();
  private static UpdateProcessListener listener;

  /**
   * Indicate that all document types should be reindexed.
   */
  public void reindex() {
    reindex(DocumentType.values());
  }

  /**
   * Indicate that reindexing should be done for the document types marked.
   */
  public void reindex(DocumentType ... types) {
    if (listener == null) {
      listener = new UpdaterProcessAdapter() {
        @Override
        public void updaterBeforeEnd() throws UpdateException {
          for (DocumentType documentType : reindexDocumentTypes) {
            doReindex(documentType);
          }
        }
      };
      getUpdateManager().addUpdateProcessListener(listener);
    }
    reindexDocumentTypes.addAll(Arrays.asList(types));
  }

  private void doReindex(DocumentType type) throws UpdateException {
    getUpdateManager().registerScheduledTaskAtStart("Reindex " + type, type.getJob());
  }
}
