/*
 * Checks whether a firefox command can be found on the Unix PATH, and builds a browser whose
 * command prefix is that command followed by the -url flag.
 */
package com.norvatro.util.browser.unix;

import com.norvatro.util.browser.BrowserFirefox;

import java.io.IOException;

import org.apache.log4j.Logger;

public class BrowserFirefoxUnix extends BrowserFirefox {

    private static final Logger logger = Logger.getLogger(BrowserFirefoxUnix.class);

    public BrowserFirefoxUnix() {
        super("firefox -url ");
    }

    public static boolean isAvailable() {
        try {
            Process p = Runtime.getRuntime().exec("which firefox");
            try {
                // which exits with 0 only when it finds the program, so any other exit code means
                // unavailable; the process is destroyed in either case.
                if (p.waitFor() != 0) {
                    return false;
                }
            } finally {
                p.destroy();
            }
        } catch (IOException e) {
            logger.error(e, e);
            return false;
        } catch (InterruptedException e) {
            logger.error(e, e);
            return false;
        }
        return true;
    }

}
