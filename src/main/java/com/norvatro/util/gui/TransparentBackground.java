/*
 * Makes a frame look transparent by painting a screenshot of the desktop behind it, with a white
 * overlay on top. A Robot captures the whole screen, and painting copies the part under the
 * component's on-screen position. A daemon refresher recaptures once a refresh was requested and
 * more than half a second has passed. It briefly moves the frame off screen so the capture leaves
 * it out. Focus changes request refreshes; hiding or closing the frame stops the refresher, and
 * showing it starts a new one.
 */
package com.norvatro.util.gui;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.image.BufferedImage;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class TransparentBackground extends JComponent implements ComponentListener, WindowFocusListener {

    private JFrame frame;
    private BufferedImage background;

    /**
     * Written by both the event thread and the refresher thread, hence volatile.
     */
    private volatile long lastUpdate = 0;
    private volatile boolean refreshRequested = true;

    private Robot robot;
    private Rectangle screenRect;
    private int alpha = 0;

    private ScheduledExecutorService executor;

    public TransparentBackground(JFrame f) {
        this.frame = f;

        try {
            robot = new Robot();
        } catch (AWTException e) {
            e.printStackTrace();
            // Without a Robot no capture is taken, no refresher starts and no listeners are
            // attached.
            return;
        }

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        screenRect = new Rectangle(dim.width, dim.height);

        updateBackground();
        startRefresher();

        frame.addComponentListener(this);
        frame.addWindowFocusListener(this);
        frame.addWindowListener(new WindowHandler());
    }

    private synchronized void startRefresher() {
        // The guard keeps a show event from starting a second refresher while one runs; a
        // shut-down executor is replaced because it cannot be restarted.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(
                            r, "TransparentBackground-Refresher-" + nextThreadId++);
                    thread.setDaemon(true);
                    return thread;
                }
            });
            // Refresher.run loops on its own and returns only when interrupted, so this schedule
            // amounts to one long-running task.
            executor.scheduleWithFixedDelay(new Refresher(), 0, 100, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void stopRefresher() {
        executor.shutdownNow();
    }

    protected void updateBackground() {
        background = robot.createScreenCapture(screenRect);
    }

    protected void refresh() {
        if (frame.isVisible() && this.isVisible()) {
            repaint();
            // Requests a new capture, which the refresher takes once more than 500 ms have passed
            // since lastUpdate; a focus change at t=1000 is captured on the first tick after
            // t=1500.
            refreshRequested = true;
            lastUpdate = System.currentTimeMillis();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        Point pos = this.getLocationOnScreen();
        BufferedImage buf = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);

        // At screen position (500,500) the full capture is drawn at (-500,-500), so the buffer's
        // origin shows screen pixel (500,500).
        buf.getGraphics().drawImage(background, -pos.x, -pos.y, null);
        g2.drawImage(buf, 0, 0, null);

        g2.setColor(new Color(255, 255, 255, alpha));
        g2.fillRect(0, 0, getWidth(), getHeight());

        super.paintComponents(g);
    }

    public void componentHidden(ComponentEvent e) {
        stopRefresher();
    }

    /**
     * Moving or resizing only repaints from the existing capture; no new screenshot is taken.
     */
    public void componentMoved(ComponentEvent e) {
        repaint();
    }

    public void componentResized(ComponentEvent e) {
        repaint();
    }

    public void componentShown(ComponentEvent e) {
        startRefresher();
        repaint();
    }

    public void windowGainedFocus(WindowEvent e) {
        refresh();
    }

    public void windowLostFocus(WindowEvent e) {
        refresh();
    }

    private static volatile int nextThreadId = 0;

    private class Refresher implements Runnable {
        public void run() {
            //noinspection InfiniteLoopStatement
            try {
                for (;;) {
                    Thread.sleep(100);
                    long now = System.currentTimeMillis();
                    if (refreshRequested && (now - lastUpdate) > 500) {
                        // When the frame is hidden, the request is still used up without a
                        // capture.
                        if (frame.isVisible()) {
                            // move the frame off screen so the capture shows what lies behind it
                            Point location = frame.getLocation();
                            frame.setLocation(-frame.getWidth(), -frame.getHeight());
                            updateBackground();
                            frame.setLocation(location);
                            refresh();
                        }
                        // Clearing the flag after the inner refresh() has set it means one request
                        // yields one capture rather than a continuous loop.
                        lastUpdate = now;
                        refreshRequested = false;
                    }
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private class WindowHandler extends WindowAdapter {
        @Override
        public void windowClosed(WindowEvent e) {
            stopRefresher();
        }
    }

    /**
     * Demo that shows a 200 by 200 frame at (500,500) backed by this component.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("Transparent Window");

        TransparentBackground bg = new TransparentBackground(frame);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(bg);
        frame.pack();
        frame.setSize(200, 200);
        frame.setLocation(500, 500);
        frame.setVisible(true);
    }

}
