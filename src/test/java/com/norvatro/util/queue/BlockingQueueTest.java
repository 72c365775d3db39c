package com.norvatro.util.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvatro.util.ItemSelector;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class BlockingQueueTest {

	@Test
	public void handsOutInOrderAndCloseWakesTheWaitingReader() throws Exception {
		final BlockingQueue<String> queue = new BlockingQueue<String>();
		queue.enqueue("a");
		queue.enqueue("b");
		queue.enqueue("c");
		queue.removeItems(new ItemSelector<String>() {
			public boolean match(String item) {
				return item.equals("b");
			}
		});
		assertEquals("a", queue.dequeue());
		assertEquals("c", queue.dequeue());

		final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		Thread reader = new Thread() {
			@Override
			public void run() {
				try {
					queue.dequeue();
				} catch (Throwable t) {
					thrown.set(t);
				}
			}
		};
		reader.start();
		Thread.sleep(100);
		queue.close();
		reader.join(5000);
		assertTrue(thrown.get() instanceof QueueClosedException);
	}
}
