/*
 * Adds nullable published major and minor columns to wis_file_content_versionable and fills them
 * with each file's latest content version. One query finds, for each wf_id, the highest major and
 * then the highest minor within that major. A single prepared statement, reused for every row,
 * writes those two numbers into the versionable row with the same wf_id. Versionable rows whose
 * wf_id has no version row are not touched by the fill.
 */
package com.norvatro.update.release_32_2;

import com.norvatro.ddl.sql.Column;
import com.norvatro.ddl.sql.DataType;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AddPublishedVersionColumns extends WisUpdateAdapter {

  public void update() throws UpdateException {

    try {
      Column publishedMajor = new Column("wfcve_published_major", DataType.INT);
      publishedMajor.setNullable(true);
      getSqlHelper().addColumn("wis_file_content_versionable", publishedMajor);
      Column publishedMinor = new Column("wfcve_published_minor", DataType.INT);
      publishedMinor.setNullable(true);
      getSqlHelper().addColumn("wis_file_content_versionable", publishedMinor);
      
      // latest version (highest major, then highest minor) of each file
      JDCResultSet resData = runQuery("SELECT wf_id, wfcv_major, wfcv_minor FROM wis_file_content_versions AS WFCV " +
              "WHERE wfcv_major = (    SELECT MAX(V1.wfcv_major) AS major     FROM wis_file_content_versions AS V1     WHERE V1.wf_id = WFCV.wf_id " +
              ") AND wfcv_minor = (    SELECT MAX(V2.wfcv_minor) AS minor     FROM wis_file_content_versions AS V2     WHERE V2.wf_id = WFCV.wf_id     AND V2.wfcv_major = WFCV.wfcv_major )");
      
      PreparedStatement pstm_update = getConnection().prepareStatement("UPDATE wis_file_content_versionable " +
              "SET wfcve_published_major = ?, wfcve_published_minor = ? " +
              "WHERE wf_id = ?");
      try {
      while (resData.next()) {
          int fileId = resData.getInt(1);
          int nextMajor = resData.getInt(2);
          int nextMinor = resData.getInt(3);
          pstm_update.setInt(1, nextMajor);
          pstm_update.setInt(2, nextMinor);
          pstm_update.setInt(3, fileId);
          // There is one update per file; a wf_id with no row in wis_file_content_versionable
          // changes nothing.
          pstm_update.executeUpdate();
      }
      } finally {
        // Closing in finally releases the statement even when an update fails partway through the
        // loop.
        pstm_update.close();
      }
    } catch (SQLException e) {
      throw new UpdateException("failed to create or fill published version columns", e);
    }
  }

}
