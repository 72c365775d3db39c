/*
 * SwingWorker that publishes items of type T and returns a List<T>.
 */
package com.norvatro.swing;

import java.util.List;

import org.jdesktop.swingworker.SwingWorker;

public abstract class SwingWorkerTyped<T> extends SwingWorker<List<T>, T> {

}
