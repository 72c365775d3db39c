/*
 * Replaces System.out and System.err with print streams that still write to the original stream
 * and also copy each write into a log file under the given directory. redirect sets a retention
 * count of 7 and a period in milliseconds, then builds and installs both streams. Each stream
 * opens its own uniquely named file when constructed. pushStreamToNewFile swaps the current file
 * under a lock that write and flush also take, so no write goes to a closed stream.
 */
package com.norvatro.services.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class RedirectSystemStreams
{

	public static final String HOURLY = "hourly";
	public static final String DAILY = "daily";
	public static final String WEEKLY = "weekly";
	public static final String MONTHLY = "monthly";
	public static RedirectedSystemStream redirectedOut;
	public static RedirectedSystemStream redirectedErr;
	
	public static void redirect(String filePath)
	{
		String exceeds =DAILY;
		int store = 7;
		
		long val = 0;
		
		// Periods are in milliseconds: hourly 3,600,000, daily 86,400,000, weekly 604,800,000.
		// These products fit in an int, and the monthly one is computed as a long through 30L.
		// With DAILY fixed above, val ends as 86,400,000.
		if(exceeds.toLowerCase().equals(HOURLY))
		{
			val = (1000 * 60 * 60);
		}
		else if (exceeds.toLowerCase().equals(DAILY))
		{
			val = 1000 * 60 * 60 * 24;
		}
		else if(exceeds.toLowerCase().equals(WEEKLY))
		{
			val = (1000 * 60 * 60 * 24 * 7);
		}
		else if (exceeds.toLowerCase().equals(MONTHLY))
		{
			val = 30L * (1000 * 60 * 60 * 24 * 7);
		}
		else
		{
			val = (1000 * 60 * 60);
		}
		
		// System.out is replaced first, so the file path printed while building the err stream
		// already goes through the redirected out and lands in its log too.
		redirectedOut = new RedirectedSystemStream(System.out, filePath, "System.out", store, val);
		System.setOut(redirectedOut);
		
		redirectedErr = new RedirectedSystemStream(System.err, filePath, "System.err", store, val);
		System.setErr(redirectedErr);
	}
	
	
	/**
	 * Wraps the original stream through PrintStream's constructor and sends each byte write to
	 * both it and the current log file.
	 */
	private static class RedirectedSystemStream extends PrintStream
	{

		private String path;
		private String fileName;
		private OutputStream stream;
		private int store;
		private long exceeds;
		private RegexFileFilter fileFilter;
		private FileOutputStream currentFileStream ; 
		/**
		 * Guards currentFileStream, which pushStreamToNewFile replaces and write and flush read.
		 */
		private Object lockObject = new Object();
		
		public RedirectedSystemStream(OutputStream stream, String filePath, String fileName, int store, long exceeds)
		{
			super(stream);

			this.stream = stream;
			this.path = filePath;
			this.fileName = fileName;
			this.store = store;
			this.exceeds = exceeds;
			
			// Filter matching the log files written for this stream
			fileFilter = new RegexFileFilter(getFileName().replaceAll("\\.", "\\\\.") + "\\.[\\d\\s\\-\\:_]+\\.[\\d]+\\.log");
			
			try
			{
				// If the file cannot be opened the trace is only printed; currentFileStream stays
				// null and output still reaches the original stream.
				pushStreamToNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		public File getNewFile()
		{
			File directory = new File(getPath());
			if(!directory.exists())
			{
				directory.mkdirs();
			}
			
			// counter grows until a free name is found, so two files made in the same second
			// become "<name>.<stamp>.0.log" and "<name>.<stamp>.1.log".
			int counter = 0;
			// The timestamp is taken once, at second precision, so every retry shares it and only
			// the counter differs.
			String dateFormat = new SimpleDateFormat ("yyyy_MM_dd_HH_mm_ss").format(new Date());
			File newFile = null;
			
			while(newFile == null || newFile.exists())
			{
				StringBuffer newFileName = new StringBuffer();
				newFileName.append(getFileName())
					.append(".")
					.append(dateFormat)
					.append(".")
					.append(counter++ + "")
					.append(".log");
				
				newFile = new File(getPath(), newFileName.toString());
			}
			
			return newFile;
		}
		
		public void pushStreamToNewFile() throws IOException
		{
			File newFile = getNewFile();
			System.out.println(newFile.getAbsoluteFile());
			newFile.createNewFile();
			     
			// The new file is opened before the lock is taken, so the lock is held only while the
			// old stream is flushed, closed and replaced.
			FileOutputStream fos = new FileOutputStream(newFile);
			
			synchronized (lockObject)
			{
				if(currentFileStream != null)
				{
					currentFileStream.flush();
					currentFileStream.close();
				}
				
				currentFileStream = fos;
			}
		}
		
		public void write(byte[] buf, int off, int len)
		{
			try
			{
				// Writes to the original stream first, then to the file; any exception from
				// either, including a null file stream, is swallowed here.
				super.write(buf, off, len);
				synchronized (lockObject)
				{
					currentFileStream.write(buf, off, len);
				}
			}
			catch (Exception e)
			{
				// Write errors are ignored
			}
		}
		
		public void flush()
		{
			// Flushes the original stream even when no file stream exists.
			super.flush();
			try
			{
				synchronized (lockObject)
				{
					if(currentFileStream != null)
					{
						currentFileStream.flush();
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		
		public long getExceeds()
		{
			return exceeds;
		}
		
		public String getFileName()
		{
			return fileName;
		}
		
		public String getPath()
		{
			return path;
		}
		public int getStore()
		{
			return store;
		}
		
		public OutputStream getStream()
		{
			return stream;
		}
	}
	
	private static class RedirectTimer extends TimerTask
	{
		
		private RedirectedSystemStream redirectSystemStream;
		public RedirectTimer(RedirectedSystemStream redirectSystemStream)
		{
			this.redirectSystemStream = redirectSystemStream;
		}
		
		public void run()
		{
			
		}
	}
}
