/*
 * Replays stored index events from the BackupQueue into the SpiderGpsDevice, either on the
 * caller's thread or on one dedicated daemon thread. Background runs go to a single-thread
 * executor, so they run one after another in the order they were submitted.
 */
package com.norvatro.kernel.search.gps;

import com.norvatro.vetoable.api.ChangeObject;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

public class QueueProcessor {
	private static final Logger logger = Logger.getLogger(QueueProcessor.class);

	/**
	 * Daemon threads do not keep the JVM alive at shutdown, and the fixed name identifies the
	 * thread in dumps.
	 */
	private ExecutorService pool = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Search-Module-Queue-Processor");
			if (!t.isDaemon()) {
				t.setDaemon(true);
			}
			if (t.getPriority() != Thread.NORM_PRIORITY) {
				t.setPriority(Thread.NORM_PRIORITY);
			}
			return t;
		}
	});

	private final BackupQueue queue;
	private final SpiderEntityInfoManager entityInfoManager;
	private final SpiderGpsDevice gpsDevice;

	public QueueProcessor(BackupQueue queue, SpiderGpsDevice gpsDevice,
			SpiderEntityInfoManager entityInfoManager) {
		super();
		this.queue = queue;
		this.gpsDevice = gpsDevice;
		this.entityInfoManager = entityInfoManager;
	}

	public void processQueuedEntries(boolean runInBackground) {
		// Null aliases means every alias stored in the queue.
		processQueuedEntries(null, runInBackground);
	}

	public synchronized void processQueuedEntries(final Collection<String> aliases, boolean runInBackground) {
		//grab the queue
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					if (entityInfoManager == null) {
						logger.warn("No entity info manager set, unable to load queue from backup device.");
						return;
					}
					List<ChangeObject<Object>> entries = queue.load(entityInfoManager, aliases);
					for (ChangeObject<Object> entry : entries) {
						gpsDevice.handle(entry);
					}
				} catch (Exception e) {
					// Any failure, including one from a single entry's handle call, ends the whole
					// run and is only logged.
					logger.error(e, e);
				}
			}
		};

		if (runInBackground)  {
			pool.submit(runnable);
		} else {
			runnable.run();
		}
	}
}
