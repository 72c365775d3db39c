package com.norvatro.assistant.remote.instancemanager;

import com.norvatro.assistant.common.AssistantDirectoryHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * A file lock which can be used to detect an already running instance /
 * VM of this application.
 *
 */
public class SingleInstanceLock {

    private static final Logger logger = Logger.getLogger(SingleInstanceLock.class);

    private FileChannel lockChannel;
    private FileLock lock;
    private Thread releaseLockHook;
    private File propertiesFile;
    private Properties lockProperties;

    public SingleInstanceLock() {

        FileInputStream in = null;
        try {
            propertiesFile = new File(AssistantDirectoryHelper.getAssistantBaseDir(), ".lockproperties");
            propertiesFile.createNewFile();

            in = new FileInputStream(propertiesFile);
            lockProperties = new Properties();
            lockProperties.load(in);

        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Tries to acquire an exclusive lock on the .lock-file.
     *
     * @return  {@code true}, if the lock was acquired by this
     *          method invocation, {@code false} otherwise.
     */
    public boolean acquire() {
        try {
            File lockFile = new File(AssistantDirectoryHelper.getAssistantBaseDir(), ".lock");
            if (lockFile.createNewFile()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("lock-file was created. " + lockFile.getAbsolutePath());
                }
            }

            FileOutputStream tryOut = new FileOutputStream(lockFile);
            lockChannel = tryOut.getChannel();
            lock = lockChannel.tryLock();
            if (lock == null || !lock.isValid()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Lock already held, another instance of the application must be running.");
                }
                closeLockChannel();
                return false;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Lock successfully acquired.");
            }
            releaseLockHook = new Thread() {
                @Override
                public void run() {
                    try {
                        lock.release();
                    } catch (IOException e) {
                        logger.error("error while releasing single instance lock on vm-shutdown.", e);
                    } finally {
                        closeLockChannel();
                    }
                }
            };

            Runtime.getRuntime().addShutdownHook(releaseLockHook);
            return true;

        } catch (IOException e) {
            logger.fatal(e, e);
            return false;

        } catch (OverlappingFileLockException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("Lock already held, another instance of the application must be running.");
            }
            closeLockChannel();
            return false;
        }
    }

    /**
     * Whether this lock currently holds the filelock or not.
     *
     * @return {@code true} if the filelock is held by this lock,
     * {@code false} otherwise.
     */
    public boolean holdsLock() {
        return ((lock != null) && lock.isValid());
    }

    /**
     * Whether any other application instance currently holds the lock.
     * This method tests whether this instance holds the lock by itself,
     * then ofc it returns {@code false}. If not, it tries to acquire() the lock,
     * and releases it again if that succeeds.
     *
     * @return {@code false} if the lock is free or held by this instance,
     * {@code true} if it is held by someone else.
     */
    public boolean isLockHeld() {
        if (this.holdsLock()) {
            return false;
        }

        // try to obtain the lock. If we get it, then it was not held yet.
        if (this.acquire()) {
            this.release();
            return false;
        } else {
            // could not acquire lock, therefore it is already held by someone.
            return true;
        }
    }

    private void closeLockChannel() {
        try {
            if (lockChannel != null) {
                //note: closing the channel will release all locks held on it.
                lockChannel.close();
            }
        } catch (IOException e) {
            logger.error("error while closing the channel to the lock file.", e);
        }
    }

    /**
     * Saves a property inside the lock file, available through the
     * {@link #getProperty(String)} method. This property will only
     * be available as long as this lock is kept.
     *
     * @param key the key for the property.
     * @param value the value to be saved for this key.
     */
    public synchronized void storePropertyInLockFile(Object key, String value) {
        lockProperties.put(key, value);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(propertiesFile);
            lockProperties.store(fos, "Stored lock file");
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Gets a property from the lock-file, which has been set by
     * {@link #storePropertyInLockFile(Object, String)} previously.
     *
     * @param key the key of the property.
     * @return the stored value, or {@code null} if no value was stored.
     */
    public synchronized String getProperty(String key) {
        return lockProperties.getProperty(key);
    }

    /**
     * Releases the exclusive lock this instance acquired and deletes the properties file.
     */
    public void release() {
        try {
            propertiesFile.delete();
            if (lock != null) {
                // release lock, if we had one.
                lock.release();
            }
            if (releaseLockHook != null) {
                Runtime.getRuntime().removeShutdownHook(releaseLockHook);
            }
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            closeLockChannel();
        }
    }
}
