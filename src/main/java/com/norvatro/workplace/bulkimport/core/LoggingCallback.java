package com.norvatro.workplace.bulkimport.core;

import com.norvatro.workplace.bulkimport.core.api.DelegatingSourceProviderCallback;
import com.norvatro.workplace.bulkimport.core.api.ImportException;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderCallback;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes one line for each entry the wrapped callback handles to the import log, and for a failing
 * entry its name and the reasons, before the failure is passed on. Each line is flushed at once,
 * so the log can be read while the import runs or after it stopped; end closes the writer.
 */
public class LoggingCallback extends DelegatingSourceProviderCallback {

    private final PrintWriter writer;

    public LoggingCallback(SourceProviderCallback delegate, PrintWriter writer) {
        super(delegate);
        this.writer = writer;
    }

    @Override
    public void start(int entryCount) throws ImportException {
        log("Import started: " + entryCount + " entries");
        super.start(entryCount);
    }

    @Override
    public void processDirectory(String name, Date modificationDate) throws ImportException {
        try {
            super.processDirectory(name, modificationDate);
        } catch (ImportException e) {
            logError("Directory " + name, e);
            throw e;
        }
        log("Directory " + name + ": OK");
    }

    @Override
    public void processFile(String name, long size, Date modificationDate, InputStream contents) throws ImportException {
        try {
            super.processFile(name, size, modificationDate, contents);
        } catch (ImportException e) {
            logError("File " + name, e);
            throw e;
        }
        log("File " + name + ": OK");
    }

    @Override
    public void end() throws ImportException {
        try {
            super.end();
            log("Import finished");
        } finally {
            writer.close();
        }
    }

    private void logError(String entry, ImportException e) {
        writer.println(entry + ": FAILED");
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            writer.println("    " + cause);
        }
        writer.flush();
    }

    private void log(String line) {
        writer.println(line);
        writer.flush();
    }
}
