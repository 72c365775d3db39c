/*
 * Fans progress events out to a list of ReportPackageListeners: it implements the same interface,
 * so the packager fires one event here and every registered listener receives it, in the order the
 * listeners were added.
 */
package com.norvatro.assistant.error.packager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ReportListenerSupport implements ReportPackageListener {

	/**
	 * Duplicates are allowed, so a listener added twice gets each event twice, and remove drops
	 * only the first occurrence.
	 */
	private ArrayList<ReportPackageListener> reportListeners = new ArrayList<ReportPackageListener>();

    /**
     * Adds the report listener.
     * 
     * @param packageProgressListener the package progress listener
     */
    public void addReportListener( ReportPackageListener packageProgressListener ) {
        this.reportListeners.add( packageProgressListener );
    }

    /**
     * Removes the report listener.
     * 
     * @param packageProgressListener the package progress listener
     */
    public void removeReportListener( ReportPackageListener packageProgressListener ) {
        this.reportListeners.remove( packageProgressListener );
    }

    /**
     * Gets the reportListeners iterator.
     * 
     * @return the reportListenersIterator
     */
    private Iterator<ReportPackageListener> getReportListenersIterator() {
        // The iterator fails fast, so a listener that adds or removes listeners while an event is
        // being dispatched causes a ConcurrentModificationException.
        return reportListeners.iterator();
    }


	 /**
	  * filesSend counts finished files; the packager passes the count after incrementing here and
	  * before it in startFile.
	  */
	 public void endFile( final File file, final int filesSend, final int totalFiles ){
		 final Iterator<ReportPackageListener> it = getReportListenersIterator();
		 while (it.hasNext()) {
			 it.next().endFile( file, filesSend, totalFiles );
		 }	 
	 }
	 
	 public void startFile( final File file, final int filesSend, final int totalFiles ){
		 final Iterator<ReportPackageListener> it = getReportListenersIterator();
		 while (it.hasNext()) {
			 it.next().startFile( file, filesSend, totalFiles );
		 }	 
	 }

	 public void ready(){
		 final Iterator<ReportPackageListener> it = getReportListenersIterator();
		 while (it.hasNext()) {
			 it.next().ready();
		 }	 		 
	 }

	 /**
	  * Listeners are called synchronously on the packager's thread, so a slow listener slows
	  * packaging.
	  */
	 public void start(){
		 final Iterator<ReportPackageListener> it = getReportListenersIterator();
		 while (it.hasNext()) {
			 it.next().start();
		 }	 		 
	 }
	
	 public void startExtraInformation( String header ){
		 final Iterator<ReportPackageListener> it = getReportListenersIterator();
		 while (it.hasNext()) {
			 it.next().startExtraInformation( header );
		 }	 		 
	 }
	 
	 public void endExtraInformation( String header ){
		 final Iterator<ReportPackageListener> it = getReportListenersIterator();
		 while (it.hasNext()) {
			 it.next().endExtraInformation( header );
		 }	 		 
	 }
	 
}
