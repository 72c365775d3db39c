package com.norvatro.util.gui;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * A debugging aid: a repaint manager that logs Swing use from outside the event dispatch thread.
 * Every component that is invalidated or marked dirty while showing must be touched on the event
 * dispatch thread; a call from another thread is logged as an error with the stack trace of the
 * offending call. Calls coming from {@link JComponent#repaint()} and
 * {@link JComponent#revalidate()} are allowed, since Swing permits those from any thread. The
 * repaint work itself is passed on to the wrapped manager.
 */
public class CheckThreadViolationRepaintManager extends RepaintManager {

    private static final Logger logger = Logger.getLogger(CheckThreadViolationRepaintManager.class);

    private final RepaintManager delegate;

    public CheckThreadViolationRepaintManager(RepaintManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized void addInvalidComponent(JComponent component) {
        checkThread(component);
        delegate.addInvalidComponent(component);
    }

    @Override
    public void addDirtyRegion(JComponent component, int x, int y, int width, int height) {
        checkThread(component);
        delegate.addDirtyRegion(component, x, y, width, height);
    }

    @Override
    public boolean isDoubleBufferingEnabled() {
        return delegate.isDoubleBufferingEnabled();
    }

    private void checkThread(JComponent component) {
        if (SwingUtilities.isEventDispatchThread() || !component.isShowing()) {
            return;
        }
        Throwable violation = new Throwable("Swing component used outside the event dispatch thread: "
                + component.getClass().getName());
        for (StackTraceElement element : violation.getStackTrace()) {
            if (JComponent.class.getName().equals(element.getClassName())
                    && ("repaint".equals(element.getMethodName()) || "revalidate".equals(element.getMethodName()))) {
                return;
            }
        }
        logger.error("EDT violation on thread " + Thread.currentThread().getName(), violation);
    }

}
