/*
 * Moves stored portlet view defaults from old values to new ones for several object types. update
 * prepares two shared UPDATE statements and then calls changeDefaults once per object type. For
 * each pair whose values differ, a SELECT built from strings finds the data_id rows that still
 * hold the old value, and each of those rows is rewritten to the new value. Bitmask options go to
 * data_bigint and item counts go to data_numeric, and the finally block closes both statements.
 */
package com.norvatro.update.release_32_6;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Each default setting is given as a pair of values: the first is the value before the update, the second is the
 * value after the update. The pairs within an array belong to the different view types. Pairs where both values are
 * equal are skipped, so no queries are run for values that stay the same.
 *
 */
public class DefaultPortletSettings extends WisUpdateAdapter {
	/**
	 * Indexed in step with the pair arrays: pair i applies to viewTypes[i], so the five option
	 * pairs cover every view type, while the four item-count pairs never reach DETAIL.
	 */
	private static final String[] viewTypes = {"DEFAULT_ONE_COLUMN", "DEFAULT_TWO_COLUMNS", "DEFAULT_THREE_COLUMNS",
	"OVERVIEW", "DETAIL"};
	/**
	 * Prepared once in prepareStatements and reused for every matching row; it sets dbi_data by
	 * data_id, and updateInt does the same for dn_data.
	 */
	private PreparedStatement updateLong;
	private PreparedStatement updateInt;

	public void update() throws UpdateException {
		try {
			// Must run before any changeDefaults call, because both change helpers use the
			// prepared fields.
			prepareStatements();

			// For example, the first pair {259, 131} changes every DEFAULT_ONE_COLUMN
			// property_bitmask still at 259 on announcements with soa_type 0 to 131, while the
			// equal pairs {139, 139} run no query.
			changeDefaults("announcement", "soa", 0, "property_bitmask", "default_overview_items",
					new long[][] {{259, 131}, {267, 139}, {139, 139}, {139, 139}, {19, 19}},
					new int[][] {{6, 10}, {6, 10}, {6, 10}, {6, 10}});
			changeDefaults("announcement", "soa", 1, "property_bitmask", "default_overview_items",
					new long[][] {{291, 163}, {299, 171}, {171, 171}, {171, 171}, {51, 51}},
					new int[][] {{3, 3}, {3, 3}, {3, 10}, {6, 10}});

			// The key bitmask% is matched with LIKE, so every property name that begins with
			// bitmask is changed.
			changeDefaults("calendar", "soca", 0, "bitmask%", "default_overview_items",
					new long[][] {{79, 143}, {79, 143}, {143, 287}, {287, 287}, {31, 31}},
					new int[][] {{6, 10}, {10, 10}, {15, 10}, {15, 15}});
			changeDefaults("calendar", "soca", 1, "bitmask%", "default_overview_items",
					new long[][] {{111, 175}, {111, 175}, {175, 319}, {319, 319}, {63, 63}},
					new int[][] {{3, 3}, {6, 3}, {6, 10}, {15, 15}});

			// A null type adds no type filter, so member rows change whatever their type.
			changeDefaults("member", "som", null, "MemberPropertyBitmask", "DefaultItemCount",
					new long[][] {{16940, 8748}, {8748, 8748}, {2005948, 2005948}, {2005948, 2005948},
					{1973180, 1973180}},
					new int[][] {{10, 10}, {10, 10}, {10, 10}, {10, 10}});

			changeDefaults("team", "sot", null, "bitmask", "itemcount",
					new long[][] {{129, 65}, {65, 65}, {315, 315}, {315, 315}, {59, 57}},
					new int[][] {{3, 3}, {10, 3}, {10, 10}, {10, 10}});

			// This uses the eight-argument form with msot 14 and a null type, so the query reads
			// the shared site_objects table filtered by msot_id = 14.
			changeDefaults("file", null, 14, null, "bitmask", "nrofitems",
					new long[][] {{0, 512}, {0, 512}, {0, 512}, {0, 512}, {511, 349}},
					new int[][] {{3, 3}, {3, 3}, {3, 10}, {3, 15}});

			changeDefaults("reaction", null, 15, null, "bitmask", "nrofitems",
					new long[][] {{0, 512}, {0, 512}, {0, 512}, {0, 512}, {3583, 3381}},
					new int[][] {{3, 3}, {3, 3}, {3, 10}, {3, 15}});

			changeDefaults("discussion", null, 16, null, "bitmask", "nr_of_items",
					new long[][] {{0, 64}, {0, 64}, {0, 64}, {0, 64}, {63, 47}},
					new int[][] {{3, 3}, {3, 3}, {3, 10}, {10, 15}});
		} catch (SQLException e) {
			// The SQL error message is reused as the update message, and the exception is kept as
			// the cause.
			throw new UpdateException(e.getMessage(), e);
		} finally {
			// Runs even when prepareStatements failed part way, because a statement left null is
			// ignored on close.
			closePreparedStatement(updateLong);
			closePreparedStatement(updateInt);
		}
	}

	/**
	 * A close error is swallowed, so it cannot replace an exception already thrown from the try
	 * block.
	 */
	private static void closePreparedStatement(PreparedStatement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				// Closing failed; the outcome of the update is already decided.
			}
		}
	}

	private void prepareStatements() throws SQLException {
		updateLong = getConnection().prepareStatement("UPDATE data_bigint SET dbi_data = ? WHERE data_id = ?");
		updateInt = getConnection().prepareStatement("UPDATE data_numeric SET dn_data = ? WHERE data_id = ?");
	}

	/**
	 * Passes a null msot, which selects the per-type table site_objects_<objectType> and leaves
	 * out the msot_id filter.
	 */
	private void changeDefaults(String objectType, String prefix, Integer type, String optionsKey, String nrItemsKey,
			long[][] options, int[][] nrItems) throws SQLException {
		changeDefaults(objectType, prefix, null, type, optionsKey, nrItemsKey, options, nrItems);
	}

	private void changeDefaults(String objectType, String prefix, Integer msot, Integer type, String optionsKey,
			String nrItemsKey, long[][] options, int[][] nrItems) throws SQLException {
		// Empty inner arrays are passed over, so a view type can be left unchanged while later
		// indexes stay aligned.
		for (int i = 0; i < options.length; i++) {
			if (options[i].length != 0) {
				//Skip pairs where the old and new value are the same
				if(options[i][0] != options[i][1]) {
					changeDefaultLong(objectType, prefix, msot, type, viewTypes[i], optionsKey, options[i][0],
							options[i][1]);
				}
			}
		}
		for (int i = 0; i < nrItems.length; i++) {
			if (nrItems[i].length != 0) {
				//Skip pairs where the old and new value are the same
				if(nrItems[i][0] != nrItems[i][1]) {
					changeDefaultInt(objectType, prefix, msot, type, viewTypes[i], nrItemsKey, nrItems[i][0],
							nrItems[i][1]);
				}
			}
		}
	}

	/**
	 * Selects the data_id of each bitmask row that exactly holds oldDefault for this view type,
	 * then rewrites those rows one at a time.
	 */
	private void changeDefaultLong(String objectType, String prefix, Integer msot, Integer type, String viewType,
			String propertyName, long oldDefault, long newDefault) throws SQLException {
		String query = createSelectLongQuery(objectType, prefix, msot, type, viewType, propertyName, oldDefault);

		JDCResultSet rs = runQuery(query);
		while (rs.next()) {
			updateLong.clearParameters();
			updateLong.setLong(1, newDefault);
			updateLong.setInt(2, rs.getInt(1));
			updateLong.executeUpdate();
		}
	}

	private void changeDefaultInt(String objectType, String prefix, Integer msot, Integer type, String viewType,
			String propertyName, int oldDefault, int newDefault) throws SQLException {
		JDCResultSet rs = runQuery(createSelectIntQuery(objectType, prefix, msot, type, viewType, propertyName, oldDefault));
		while (rs.next()) {
			updateInt.clearParameters();
			updateInt.setInt(1, newDefault);
			updateInt.setInt(2, rs.getInt(1));
			updateInt.executeUpdate();
		}
	}

	/**
	 * Builds the SELECT by concatenation; for calendar with type 1 it adds AND SO.soca_type = 1,
	 * because the type filter column is made from prefix.
	 */
	private String createSelectLongQuery(String objectType, String prefix, Integer msot, Integer type, String viewType,
			String propertyName, long oldDefault) {
		return new StringBuilder()
				.append("SELECT DB.data_id ")
				.append(msot == null ? "FROM site_objects_" + objectType + " AS SO " : "FROM site_objects AS SO ")
				.append("INNER JOIN site_objects_view_properties AS SOVP ON SO.so_id = SOVP.so_id ")
				.append("INNER JOIN data_bigint AS DB ON DB.data_id = SOVP.data_id ")
				.append("WHERE sovp_view_type = '")
				.append(viewType)
				.append("' ")
				.append(type == null ? "" : "AND SO." + prefix + "_type = " + type + " ")
				.append(msot == null ? "" : "AND SO.msot_id = " + msot + " ")
				.append("AND sovp_property_name LIKE '")
				.append(propertyName)
				.append("' ")
				.append("AND DB.dbi_data = ")
				.append(oldDefault)
				.toString();
	}

	/**
	 * Mirrors createSelectLongQuery, but joins data_numeric and compares dn_data with the int
	 * default.
	 */
	private String createSelectIntQuery(String objectType, String prefix, Integer msot, Integer type, String viewType,
			String propertyName, int oldDefault) {
		return new StringBuilder()
				.append("SELECT DN.data_id ")
				.append(msot == null ? "FROM site_objects_" + objectType + " AS SO " : "FROM site_objects AS SO ")
				.append("INNER JOIN site_objects_view_properties AS SOVP ON SO.so_id = SOVP.so_id ")
				.append("INNER JOIN data_numeric AS DN ON DN.data_id = SOVP.data_id ")
				.append("WHERE sovp_view_type = '")
				.append(viewType)
				.append("' ")
				.append(type == null ? "" : "AND SO." + prefix + "_type = " + type + " ")
				.append(msot == null ? "" : "AND SO.msot_id = " + msot + " ")
				.append("AND sovp_property_name LIKE '")
				.append(propertyName)
				.append("' ")
				.append("AND DN.dn_data = ")
				.append(oldDefault)
				.toString();
	}
}
