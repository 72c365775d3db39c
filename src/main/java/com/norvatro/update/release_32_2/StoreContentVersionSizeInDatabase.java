/*
 * Adds a LONG wfcv_size column with a default of -1 to wis_file_content_versions. It then fills
 * the column for each existing version with the length of that version's content file on disk.
 * update walks all (wf_id, major, minor) rows and writes each size with one reused prepared
 * statement. getSize builds the file path from that key, starting at the update manager's data
 * location.
 */
package com.norvatro.update.release_32_2;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StoreContentVersionSizeInDatabase extends WisUpdateAdapter {

  public void update() throws UpdateException {
    try {
      Column fileSize = new Column("wfcv_size", DataType.LONG);
      fileSize.setDefault(-1);
      getSqlHelper().addColumn("wis_file_content_versions", fileSize);

      JDCResultSet crsVersions = runQuery("SELECT wf_id, wfcv_major, wfcv_minor FROM wis_file_content_versions");
      try (PreparedStatement pstm = getConnection().prepareStatement("UPDATE wis_file_content_versions "
              + "SET wfcv_size = ? WHERE wf_id = ? AND wfcv_major = ? AND wfcv_minor = ?")) {
      while (crsVersions.next()) {
        int file_id = crsVersions.getInt(1);
        int major = crsVersions.getInt(2);
        int minor = crsVersions.getInt(3);
        long size = 0;
        // Every row read here is overwritten, so a version with no file on disk gets whatever
        // length getSize returns instead of the -1 default.
        size = getSize(file_id, major, minor);
        pstm.setLong(1, size);
        pstm.setInt(2, file_id);
        pstm.setInt(3, major);
        pstm.setInt(4, minor);
        pstm.executeUpdate();

      }
      }
    } catch (SQLException e) {
      throw new UpdateException("Failed storing file content version sizes to the database.", e);
    }
  }

  private long getSize(int file_id, int major, int minor) {
   File dataLocation = getUpdateManager().getDataLocation();
    File files = new File(dataLocation, "files");
    String strFileId = file_id+"";
    char[] ids = strFileId.toCharArray();
    // one nested "node_<digit>" directory per digit of the file id
    File node = files;
    // Example: file id 407, version 2.1, resolves to files/node_4/node_0/node_7/contents/2_1 under
    // the data location.
    for (char id : ids) {
      node = new File(node, "node_"+id);
    }
    File contents = new File(node, "contents");
    File version = new File(contents, major+"_"+minor);
    // A missing path or a directory is only logged and never stops the update. File.length then
    // returns 0 for a missing path, or a system-dependent value for a directory.
    if(!(version.exists() && version.isFile())) {
        logger.error("file "+version+" does not denote an existing file!");
    }
    return version.length();
  }
}
