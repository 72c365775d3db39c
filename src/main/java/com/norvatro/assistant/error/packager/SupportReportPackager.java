/*
 * Writes a support report as a zip archive to a caller's stream, notifying listeners as it goes.
 * The archive holds, in order, the optional stack trace, assistant and user entries, a listing of
 * the roots, the system properties, then each root tree under its own "file-N/" folder pruned by
 * the descriptor's filter. Progress totals come from a counting pass made before any file is
 * copied.
 */
package com.norvatro.assistant.error.packager;

import com.norvatro.assistant.error.AssistantDescriptor;
import com.norvatro.assistant.error.ExtraInformation;
import com.norvatro.assistant.error.ReportDescriptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class SupportReportPackager {

	private ReportListenerSupport reportListenerSupport = new ReportListenerSupport();
	private int filesDone = 0;
	/**
	 * Number of filtered files across all roots, recomputed in writeToStream before copying
	 * starts.
	 */
	private int totalFiles =0;
	
    /**
     * start and ready bracket the write; if writing throws an IOException, ready is never fired
     * and the exception reaches the caller.
     */
    public void reportError(OutputStream stream, final ReportDescriptor descriptor ) throws IOException {
    	reportListenerSupport.start();
    	writeToStream( stream, descriptor );
    	reportListenerSupport.ready();
    }
    
	private void writeToStream( final OutputStream stream, final ReportDescriptor descriptor ) throws IOException, FileNotFoundException {
		// finish rather than close is used at the end, which writes the zip central directory but
		// leaves the caller's stream open for the caller to close.
		final ZipOutputStream outputStream = new ZipOutputStream( stream );
		outputStream.setLevel( 8 );
		if( descriptor.getThrowable() != null ) {
			writeThrowableToStream( "exception.txt", descriptor.getThrowable(), outputStream );
		}
		if( descriptor.getAssistantDescriptor() != null ){
			writeAssistantDescriptorToStream("assistant.txt", descriptor.getAssistantDescriptor(), outputStream);
		}
		if( descriptor.getExtraInformation() != null ){
			writeAssistantExtraInformationStream("user-details.txt", descriptor.getExtraInformation(), outputStream);
		}
		// getFiles is read without a null check here and below, so a descriptor must carry a file
		// list; an empty list yields no file-N folders.
		writeDirectoryDumpToStream("file-listing.table", descriptor.getFiles(), outputStream );
		// write any system properties to the stream
		reportListenerSupport.startExtraInformation("System Properties");
		ZipEntry zipEntry = new ZipEntry( "system-properties.txt" );
		outputStream.putNextEntry(zipEntry);
		System.getProperties().store(outputStream, "System properties");
		outputStream.closeEntry();
		reportListenerSupport.endExtraInformation("System Properties");

		// Counting first makes totalFiles known for every startFile event; only leaves are
		// counted, matching what writeFileToStream reports.
		totalFiles = 0;
		for( File file: descriptor.getFiles() ){
			totalFiles += countFiles( file, descriptor.getFilter() );
		}
		int fileCount = 0;
		for( File file: descriptor.getFiles() ){
			fileCount++;
			// Numbering roots as file-1/, file-2/ keeps two roots with the same name from
			// colliding inside the archive.
			final String path = "file-" + fileCount + "/";
			createDirectoryOnStream( path, outputStream );
			writeFileToStream( path, file, descriptor.getFilter(), outputStream );
		}
		outputStream.finish();
		outputStream.flush();
	}
	
	private void writeAssistantExtraInformationStream(String fileName, ExtraInformation extraInformation, ZipOutputStream outputStream) throws IOException {
		reportListenerSupport.startExtraInformation("Assistant User Information");
		ZipEntry zipEntry = new ZipEntry( fileName );
		outputStream.putNextEntry(zipEntry);
		extraInformation.toProperties().store(outputStream, "");
		outputStream.closeEntry();
		outputStream.flush();
		reportListenerSupport.endExtraInformation("Assistant User Information");
	}

	private void writeDirectoryDumpToStream( String fileName, final List<File> files, final ZipOutputStream outputStream) throws IOException {
		reportListenerSupport.startExtraInformation("Assistant Directory Listing");
		ZipEntry zipEntry = new ZipEntry( fileName );
		outputStream.putNextEntry(zipEntry);
		// The writer is flushed but not closed, since closing it would close the zip stream and
		// end the archive.
		PrintWriter pw = new PrintWriter( outputStream );
		pw.println(SupportReportHelper.writeDirectoryDump(files));
		pw.flush();
		outputStream.closeEntry();
		outputStream.flush();
		reportListenerSupport.endExtraInformation("Assistant Directory Listing");
	}
	
	private void writeAssistantDescriptorToStream( String fileName, final AssistantDescriptor assistantDescriptor, final ZipOutputStream outputStream ) throws IOException {
		reportListenerSupport.startExtraInformation("Assistant Information");
		final ZipEntry zipEntry = new ZipEntry( fileName );
		outputStream.putNextEntry( zipEntry );
		assistantDescriptor.toProperties().store( outputStream, "");
		outputStream.closeEntry();
		outputStream.flush();
		reportListenerSupport.endExtraInformation("Assistant Information");
	}

	/**
	 * Counts non-directory entries reachable through the filter; the root itself is not filtered,
	 * and a nonexistent path counts as 1. A directory with two files and a subfolder holding one
	 * file gives 3.
	 */
	private int countFiles( final File file, final FileFilter filter ) {
		if( !file.isDirectory() ) {
			return 1;
		}
		int count = 0;
		final File[] subFiles = file.listFiles( filter );
		if( subFiles != null ) {
			for( File subFile : subFiles ) {
				count += countFiles( subFile, filter );
			}
		}
		return count;
	}

	private void createDirectoryOnStream( final String directory, final ZipOutputStream stream ) throws IOException {
		final ZipEntry dirEntry = new ZipEntry( directory );
		stream.putNextEntry( dirEntry );
		stream.closeEntry();
	}
	
	private void writeThrowableToStream( final String fileName, final Throwable t, final ZipOutputStream stream ) throws IOException {
		reportListenerSupport.startExtraInformation("Runtime Error Message");
		ZipEntry zipEntry = new ZipEntry( fileName );
		stream.putNextEntry(zipEntry);
		PrintWriter pw = new PrintWriter( stream );
		t.printStackTrace(pw);
		pw.flush();
		stream.closeEntry();
		reportListenerSupport.endExtraInformation("Runtime Error Message");
	}

	/**
	 * Entry paths nest under the given prefix; root ".x" containing "log.txt" becomes
	 * "file-1/.x/log.txt".
	 */
	private void writeFileToStream(final String path, final File file, final FileFilter filter, final ZipOutputStream stream) throws FileNotFoundException, IOException {
		String newPath = path + file.getName();
		if( file.isDirectory() ) {
			newPath = newPath + "/";
			createDirectoryOnStream( newPath, stream );
			stream.flush();
			final File[] subFiles = file.listFiles( filter );
			if( subFiles != null ) {
				for( File subFile : subFiles ) {
					writeFileToStream( newPath, subFile, filter, stream );
				}
			}
		} else {
			reportListenerSupport.startFile( file, filesDone, totalFiles);
			ZipEntry zipEntry = new ZipEntry( newPath );
			stream.putNextEntry(zipEntry);
			if( file.exists() ) {
				// Opening the file is outside the try, so a file that cannot be opened ends
				// packaging with FileNotFoundException; only a failing copy is turned into an
				// entry.
				final FileInputStream fileInputStream = new FileInputStream( file );
				try {
					IOUtils.copy( fileInputStream, stream );
				}
				catch( Exception e ) {
					// The partly written entry is closed and a sibling
					// "<name>-ExceptionThrown.txt" entry with the stack trace is added after it.
					stream.closeEntry();
					writeThrowableToStream( path + file.getName() + "-ExceptionThrown.txt", e, stream );
				}
				finally {
					IOUtils.closeQuietly( fileInputStream );
				}
			} else {
				// A nonexistent file still gets an entry holding a one-line note, so the archive
				// matches the counted total.
				IOUtils.copy( new ByteArrayInputStream( ("Nonexisting file: " + file.getAbsolutePath() +  ".").getBytes() ), stream );
			}
			stream.closeEntry();
			stream.flush();
			// Pre-increment reports the number done including this file, e.g. endFile(f, 1, 3)
			// after the first of three.
			reportListenerSupport.endFile( file, ++filesDone, totalFiles);
		}
	}
	
    /**
     * Adds the report listener.
     * 
     * @param packageProgressListener the package progress listener
     */
    public void addReportListener( ReportPackageListener packageProgressListener ) {
        reportListenerSupport.addReportListener( packageProgressListener );
    }

    /**
     * Removes the report listener.
     * 
     * @param packageProgressListener the package progress listener
     */
    public void removeReportListener( ReportPackageListener packageProgressListener ) {
        reportListenerSupport.removeReportListener( packageProgressListener );
    }

}
