package com.norvatro.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdesktop.swingworker.SwingWorker;

/**
 * A pool of {@link SwingWorker}s that tracks jobs and cancel on demand.
 * 
 */
public class WorkerPool {

	// fields
	private List<SwingWorker<?, ?>> workers = new CopyOnWriteArrayList<SwingWorker<?, ?>>();
	/**
	 * A worker leaves the pool as soon as its state becomes DONE, whether it finished normally,
	 * failed or was cancelled.
	 */
	private PropertyChangeListener changeHandler = new PropertyChangeListener() {

		// propertyChange
		public void propertyChange(PropertyChangeEvent evt) {
			final SwingWorker<?,?> worker =(SwingWorker<?,?>) evt.getSource();
			if(SwingWorker.StateValue.DONE == worker.getState()) {
				workers.remove(worker);
			}
		}
	};
	
	/**
	 * Submit a job.
	 * 
	 * @param worker
	 */
	public synchronized void submit(SwingWorker<?, ?> worker) {
		// The listener is attached before execute, so the DONE transition is seen even for a job
		// that ends at once.
		worker.getPropertyChangeSupport().addPropertyChangeListener("state", changeHandler);
		workers.add(worker);
		worker.execute();
	}

	/**
	 * Cancel running / pending job.
	 * 
	 * @param mayInterruptIfRunning
	 * @see {@link Future#cancel(boolean)}
	 */
	public synchronized void cancel(boolean mayInterruptIfRunning) {
		// The copy-on-write list lets this loop run over a snapshot while finished workers remove
		// themselves.
		for (SwingWorker<?, ?> worker : workers) {
			worker.cancel(mayInterruptIfRunning);
		}
	}
}
