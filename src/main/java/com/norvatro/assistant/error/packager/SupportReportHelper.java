/*
 * Builds a text table describing files and directory trees for a support report, one row per entry
 * with path, sizes, timestamps, flags and canonical path.
 */
package com.norvatro.assistant.error.packager;

import com.norvatro.assistant.error.ui.TextTable;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SupportReportHelper {

	/**
	 * Column headers; the code addresses columns by index into this array, so reordering it
	 * changes which data lands under which heading.
	 */
	private static final String[] FC = new String[]{
		"f/d",
		"Absolute Path",
		"Size",
		"Size (human)",
		"Last Modified",
		"Last Modified (human)",
		"Hidden",
		"Readable",
		"Writable",
		"Absolute",
		"Canonical Path",
		"Directory Size",
		"Directory Size (human)"
	};
	
	
	public static TextTable writeDirectoryDump( final List<File> files  ){
		final TextTable tt = new TextTable(FC);		
		for( File file : files ){
			writeDirectoryDump( file, tt );
		}
		return tt;
	}
	
	/**
	 * Recurses through every child with no filter and returns the byte size: a file's length, or
	 * the sum of its descendants' lengths.
	 */
	private static long writeDirectoryDump( final File file, final TextTable tt ){
		tt.addData( FC[1], file.getAbsolutePath());
		tt.addData( FC[4], file.lastModified() + "");
		tt.addData( FC[5],DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.FULL ).format( new Date(file.lastModified()) ));
		tt.addData( FC[6], file.isHidden() + "");
		tt.addData( FC[7], file.canRead() + "");
		tt.addData( FC[8], file.canWrite() + "");
		tt.addData( FC[9], file.isAbsolute() + "");

		try {
			tt.addData( FC[10], file.getCanonicalPath());
		} catch (IOException e) {
			tt.addData( FC[10], "? got an error: " + e.getMessage() );
		}
		
		if( file.isFile() ){
			tt.addData( FC[0], "f");
			tt.addData( FC[2], file.length() + "" );
			tt.addData( FC[3], FileUtils.byteCountToDisplaySize(file.length()) );			
			tt.addData( FC[11], null );
			tt.addData( FC[12], null );
			return file.length();
		}
		tt.addData(FC[0], "d");
		tt.addData( FC[2], null);
		tt.addData( FC[3], null);
		// the directory size is filled in once its contents have been listed
		final int row = tt.addData( FC[11], null);
		tt.addData( FC[12], null);
		
		long size = 0L;
		final File[] subFiles = file.listFiles();
		// listFiles returns null for unreadable directories, which then count as size 0; a
		// directory holding files of 100 and 300 bytes gets 400 in its size cells.
		if( subFiles != null ){
			for( File subFile : subFiles ){
				size = size + writeDirectoryDump(subFile, tt);
			}
		}
		tt.setData( FC[11], row, size + "");
		tt.setData( FC[12], row, FileUtils.byteCountToDisplaySize( size ) );
		return size;
	}
	
}
