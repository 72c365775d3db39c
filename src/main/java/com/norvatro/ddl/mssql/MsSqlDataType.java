/*
 * Catalogs SQL Server column types in a static table keyed by type name, each entry holding its
 * allowed precision values and flags saying whether precision and scale may or must be given and
 * whether values need an explicit cast. The static block fills the table once when the class
 * loads. getDataType looks up one name, and getAllDataTypes returns every entry. Precision bounds
 * are recomputed from the stored array on each call, and scale is bounded from 0 up to the maximum
 * precision.
 */
package com.norvatro.ddl.mssql;

import java.util.Collection;
import java.util.HashMap;

public class MsSqlDataType {
	/**
	 * Keys are exact lowercase names, and String lookup is case-sensitive, so "INT" finds nothing.
	 */
	public static final HashMap SQL_TYPES = new HashMap();
	static {
		SQL_TYPES.put("bigint", new MsSqlDataType("bigint", true));
		SQL_TYPES.put("int", new MsSqlDataType("int", true));
		SQL_TYPES.put("smallint", new MsSqlDataType("smallint", true));
		SQL_TYPES.put("tinyint", new MsSqlDataType("tinyint", true));
		SQL_TYPES.put("bit", new MsSqlDataType("bit", true));
		
		// Decimal and numeric are the only entries that allow a scale; their precision runs from 1
		// to 38, giving a 38-element array.
		SQL_TYPES.put("decimal", new MsSqlDataType("decimal", 1, 38, true,
				false, true, false, true));
		SQL_TYPES.put("numeric", new MsSqlDataType("numeric", 1, 38, true,
				false, true, false, true));
		SQL_TYPES.put("money", new MsSqlDataType("money", true));
		SQL_TYPES.put("smallmoney", new MsSqlDataType("smallmoney", true));
		SQL_TYPES.put("float", new MsSqlDataType("float", 1, 53, true, false,
				false, false, true));
		SQL_TYPES.put("real", new MsSqlDataType("real", 1, 53, false, false,
				false, false, true));
		
		SQL_TYPES.put("datetime", new MsSqlDataType("datetime", true));
		SQL_TYPES.put("smalldatetime", new MsSqlDataType("smalldatetime", true));
		
		SQL_TYPES.put("char", new MsSqlDataType("char", 1, 8000, true, false,
				false, false, true));
		SQL_TYPES.put("varchar", new MsSqlDataType("varchar", 1, 8000, true,
				false, false, false, true));
		SQL_TYPES.put("text", new MsSqlDataType("text", false));
		// The nine-argument constructor sets a default precision of 10 here and 50 for nvarchar;
		// entries built otherwise keep 0.
		SQL_TYPES.put("nchar", new MsSqlDataType("nchar", 1, 4000, 10, true,
				true, false, false, false));
		SQL_TYPES.put("nvarchar", new MsSqlDataType("nvarchar", 1, 4000, 50,
				true, true, false, false, false));
		SQL_TYPES.put("ntext", new MsSqlDataType("ntext", false));
		SQL_TYPES.put("binary", new MsSqlDataType("binary", 1, 8000, true,
				false, false, false, true));
		SQL_TYPES.put("varbinary", new MsSqlDataType("varbinary", 1, 8000,
				true, false, false, false, true));
		SQL_TYPES.put("image", new MsSqlDataType("image", true));
	}

	/**
	 * Returns null for a name not in the table.
	 */
	public static MsSqlDataType getDataType(String sqlType) {
		return (MsSqlDataType) SQL_TYPES.get(sqlType);
	}

	public static MsSqlDataType[] getAllDataTypes() {
		MsSqlDataType[] types = new MsSqlDataType[SQL_TYPES.size()];
		Collection c = SQL_TYPES.values();
		// Array order follows HashMap iteration, not the order of the put calls.
		return (MsSqlDataType[]) c
				.toArray(new MsSqlDataType[SQL_TYPES.size()]);
	}

	private String sqlType;

	private int[] precisions;

	private int defaultPrecision;

	private boolean hasPrecision;

	private boolean needPrecision;

	private boolean hasScale;

	private boolean needScale;

	private boolean needExplicitCast;

	public MsSqlDataType(String sqlType, boolean needExplicitCast) {
		// An empty precision array makes both precision getters return -1, so isValidScale then
		// rejects every scale, because no value is both at least 0 and at most -1.
		this(sqlType, new int[0], false, false, false, false, needExplicitCast);
	}

	public MsSqlDataType(String sqlType, int[] precisions,
			boolean hasPrecision, boolean needPrecision, boolean hasScale,
			boolean needScale, boolean needExplicitCast) {
		this.sqlType = sqlType;
		this.precisions = precisions;
		this.hasPrecision = hasPrecision;
		this.needPrecision = needPrecision;
		this.hasScale = hasScale;
		this.needScale = needScale;
		this.needExplicitCast = needExplicitCast;
	}

	public MsSqlDataType(String sqlType, int minPrecisions,
			int maxPrecision, boolean hasPrecision, boolean needPrecision,
			boolean hasScale, boolean needScale, boolean needExplicitCast) {
		this.sqlType = sqlType;
		// Fills every integer from min to max inclusive; for example, 1 and 4000 give 4000 entries
		// holding 1 to 4000. A max more than one below min makes the array size negative and
		// throws NegativeArraySizeException.
		this.precisions = new int[maxPrecision - minPrecisions + 1];

		for (int i = 0; i < this.precisions.length; i++) {
			this.precisions[i] = (minPrecisions + i);
		}

		this.hasPrecision = hasPrecision;
		this.needPrecision = needPrecision;
		this.hasScale = hasScale;
		this.needScale = needScale;
		this.needExplicitCast = needExplicitCast;
	}

	public MsSqlDataType(String sqlType, int minPrecisions,
			int maxPrecision, int defaultPrecision,
			boolean hasPrecision, boolean needPrecision, boolean hasScale,
			boolean needScale, boolean numeric) {
		this.sqlType = sqlType;
		this.precisions = new int[maxPrecision - minPrecisions + 1];

		for (int i = 0; i < this.precisions.length; i++) {
			this.precisions[i] = (minPrecisions + i);
		}

		this.hasPrecision = hasPrecision;
		this.needPrecision = needPrecision;
		this.hasScale = hasScale;
		this.needScale = needScale;
		this.defaultPrecision = defaultPrecision;
		// The last argument is stored as the explicit-cast flag.
		this.needExplicitCast = numeric;
	}

	public boolean isValidScale(int scale) {
		// For decimal, scales 0 to 38 pass, while 39 or -1 fail.
		return scale >= getMinScale() && scale <= getMaxPrecision();
	}

	public int getMaxPrecision() {
		int maxPrecision = -1;

		// The first element replaces the -1 seed, and Math.max then keeps the largest; an empty
		// array leaves -1.
		for (int i = 0; i < this.precisions.length; i++) {
			if (maxPrecision == -1) {
				maxPrecision = this.precisions[i];
			}

			maxPrecision = Math.max(maxPrecision, this.precisions[i]);
		}

		return maxPrecision;
	}

	public int getMinprecision() {
		int minPrecision = -1;

		// Works like the maximum loop but keeps the smallest, so a range that starts at 1 gives 1.
		for (int i = 0; i < this.precisions.length; i++) {
			if (minPrecision == -1) {
				minPrecision = this.precisions[i];
			}

			minPrecision = Math.min(minPrecision, this.precisions[i]);
		}

		return minPrecision;
	}

	public int getMinScale() {
		return 0;
	}

	public int getMaxScale() {
		return getMaxPrecision();
	}

	public boolean needPrecision() {
		return this.needPrecision;
	}

	public boolean needScale() {
		return this.needScale;
	}

	public int[] getPrecisions() {
		// Returns the stored array itself, so a caller that writes into it changes this type's
		// precisions.
		return this.precisions;
	}

	public String getSqlType() {
		return this.sqlType;
	}

	public int getDefaultPrecision() {
		return this.defaultPrecision;
	}

	public boolean hasPrecision() {
		return this.hasPrecision;
	}

	public boolean hasScale() {
		return this.hasScale;
	}

	public boolean needExplicitCast() {
		return this.needExplicitCast;
	}

}
