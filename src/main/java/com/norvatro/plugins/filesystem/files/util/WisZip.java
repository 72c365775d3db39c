/*
 * Unpacks a zip archive into a target directory, and checks whether an archive would clash with an
 * existing IDirectory. The archive and the target are set through a constructor or setters before
 * either public method is called. Extraction runs in two passes: directory entries are created
 * first in sorted order, then each file entry is written, with its parent folder created on
 * demand. Any file entry whose canonical path falls outside the target is skipped and recorded in
 * failedFiles, as is any entry with no stream. failedFiles is never cleared, so names from earlier
 * runs stay in getFailedFiles.
 */
package com.norvatro.plugins.filesystem.files.util;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WisZip
{
  private File extractFile;
  private File extractTo;
  private Vector<String> failedFiles;

  /**
   * Copies through a 1024-byte buffer until read returns -1, then closes both streams; the nested
   * finally still closes out if closing in throws.
   */
  private static final void copyInputStream(InputStream in, OutputStream out)
    throws IOException
  {
    byte[] buffer = new byte[1024];
    int len;
    try {
      while ((len = in.read(buffer)) >= 0) {
        out.write(buffer, 0, len);
      }
    } finally {
      try {
        in.close();
      } finally {
        out.close();
      }
    }
  }

  public WisZip()
  {
    this.extractFile = new File("");
    this.extractTo = new File("");
    this.failedFiles = new Vector();
  }

  public WisZip(File file, File extract)
  {
    this.extractFile = file;
    this.extractTo = extract;
    this.failedFiles = new Vector();
  }

  public void setFile(String file)
  {
    setFile(new File(file));
  }

  public void setFile(File file)
  {
    this.extractFile = file;
  }

  public void setExtractPath(String extract)
  {
    setExtractPath(new File(extract));
  }

  public void setExtractPath(File extract)
  {
    this.extractTo = extract;
  }

  /**
   * Keeps only directory entries and sorts their names, so "a/" comes before "a/b/". It drains the
   * enumeration, which is why extractFiles asks zipFile for the entries again.
   */
  private List<String> orderEnum(Enumeration entries)
  {
    List result = new ArrayList();

    while (entries.hasMoreElements())
    {
      ZipEntry e = (ZipEntry)entries.nextElement();
      if (e.isDirectory()) {
        result.add(e.getName());
      }
    }

    Collections.sort(result);

    return result;
  }

  public String[] getFailedFiles()
  {
    return this.failedFiles.toArray(new String[this.failedFiles.size()]);
  }

  /**
   * Extracts the archive; returns 1 if any entry could not be extracted, 0 otherwise.
   */
  public int extractFiles()
    throws Exception
  {
    if (!this.extractFile.isFile()) {
      throw new Exception("No file to extract given.");
    }
    if (!this.extractTo.isDirectory()) {
      throw new Exception("No path to extract to given.");
    }
    ZipFile zipFile = new ZipFile(this.extractFile);
    int result = 0;
    try {

    Enumeration entries = zipFile.entries();

    // Directory entries that resolve outside the target are skipped silently and, unlike file
    // entries, are never recorded as failed.
    for (String dir : orderEnum(entries)) {
      File dirFile = new File(this.extractTo + "/" + dir);
      if (isInsideExtractPath(dirFile)) {
        dirFile.mkdirs();
      }
    }

    entries = zipFile.entries();

    while (entries.hasMoreElements())
    {
      ZipEntry entry = (ZipEntry)entries.nextElement();
      if (!entry.isDirectory())
      {
        // With a target of /tmp/out, an entry named "../x.txt" resolves to /tmp/x.txt, fails this
        // check, sets the result to 1 and is recorded.
        if (!isInsideExtractPath(new File(this.extractTo + "/" + entry.getName()))) {
          result = 1;
          this.failedFiles.add(entry.getName());
          continue;
        }
        InputStream instream = zipFile.getInputStream(entry);
        if (instream != null) {
          // Needed because an archive may hold a file without an entry for its folder.
          ensureDirExists(entry.getName());
          copyInputStream(instream, new BufferedOutputStream(new FileOutputStream(this.extractTo + "/" + entry.getName())));
        } else {
          result = 1;
          this.failedFiles.add(entry.getName());
        }
      }
    }
    } finally {
      // Closes the archive even when an entry throws; the exception still reaches the caller.
      zipFile.close();
    }

    return result;
  }

  public boolean needToOverwrite(IDirectory dir)
    throws IOException
  {
    // Unlike extractFiles, this accepts any existing path that is not a directory.
    if ((!this.extractFile.exists()) || (this.extractFile.isDirectory())) {
      throw new IOException("no filename was given for the zipfile");
    }
    ZipFile zipFile = new ZipFile(this.extractFile);
    try {
    Enumeration entries = zipFile.entries();

    while (entries.hasMoreElements())
    {
      ZipEntry entry = (ZipEntry)entries.nextElement();
      if (entry.isDirectory())
      {
        // Strips a trailing slash, then drops the first path segment when a slash follows it:
        // "top/sub/" becomes "sub", "top/" stays "top", and "top/a/b/" becomes "a/b".
        String dirname = entry.getName();
        if (dirname.endsWith("/")) {
          dirname = dirname.substring(0, dirname.length() - 1);
        }

        if (dirname.indexOf("/") > 0) {
          dirname = dirname.substring(dirname.indexOf("/") + 1);
        }

        if (dir.containsSubDirectory(dirname)) {
          return true;
        }
      }
      else
      {
        // File entries are checked by their full entry name with no segment dropped; the first
        // clash returns true.
        if (dir.containsFile(entry.getName())) {
          return true;
        }
      }
    }
    return false;
    } finally {
      zipFile.close();
    }
  }

  private boolean isInsideExtractPath(File target)
    throws IOException
  {
    // Canonical paths resolve ".." and symbolic links, and the separator appended to the base
    // keeps a sibling such as /tmp/out2 from matching the base /tmp/out.
    String base = this.extractTo.getCanonicalPath();
    String path = target.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.equals(base) || path.startsWith(prefix);
  }

  private void ensureDirExists(String fileName)
  {
    File target = new File(this.extractTo + "/" + fileName);
    // Takes the parent of the target file; a null parent is skipped.
    target = target.getParentFile();
    if (target != null)
      target.mkdirs();
  }
}
