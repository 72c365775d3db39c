package com.norvatro.services.dao.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.engine.type.ResultGetterImpl;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation of ResultGetter that additionally allows multiple
 * columns to be selected per every result. This class works as a proxy.
 * It provides access to multiple underlying ResultGetter objects, each
 * associated with a single column of the ResultSet object.
 * The results are retrieved sequentially.
 *
 * @see com.ibatis.sqlmap.client.extensions.ResultGetter
 * @see MultiColumnTypeHandler
 */
public class MultiColumnResultGetterImpl implements ResultGetter {

    /**
     * Kept only to return from getResultSet; column values are read through the per-column
     * getters.
     */
    private ResultSet resultSet;

    /**
     * Single pass: each get* call consumes the next column in the order given, so one instance
     * serves one row and the caller must read columns in that order.
     */
    private Iterator<ResultGetter> getterIter;        
    /**
     * Getter of the column read last, which wasNull reports on; null until the first get* call.
     */
    private ResultGetter current;

    /**
     * Constructs a result getter based on a JDBC result set and an array of column names.
     *
     * @param resultSet The JDBC result set.
     * @param columnNames The column names.
     */
    public MultiColumnResultGetterImpl(ResultSet resultSet, String[] columnNames) {
        // An empty list is rejected here, since no get* call could then be served.
        if (columnNames.length == 0) {
            throw new IllegalArgumentException("Argument columnNames cannot be empty");
        }

        this.resultSet = resultSet;

        // One getter per name over the same result set, e.g. {"person", "ordinal"}: the first get*
        // reads person, the second ordinal, and a third fails.
        List<ResultGetter> getters = new ArrayList<ResultGetter>();
        for (String columnName : columnNames) {
            getters.add(new ResultGetterImpl(resultSet, columnName));
        }
        getterIter = getters.iterator();
    }

    /**
     * Sets the current result getter to the next column result getter.
     */
    private void nextGetter() {
        // Iterator.next throws NoSuchElementException once every column has been read; there is no
        // wrap-around.
        current = getterIter.next();
    }

    /**
     * Delegate method.
     *
     * @return The current JDBC ResultSet
     */
    public ResultSet getResultSet() {
        // Shared by all column getters; calling this does not advance to the next column.
        return resultSet;
    }

    /**
     * Delegate method.
     *
     * @return The java.sql.Array class that now represents the SQL ARRAY value at the current column.
     * @throws SQLException
     */
    public Array getArray() throws SQLException {
        // Every typed getter advances first and then reads, so each call, whatever its type,
        // consumes exactly one column.
        nextGetter();
        return current.getArray();
    }

    /**
     * Delegate method.
     *
     * @return The BigDecimal new value for column
     * @throws SQLException
     */
    public BigDecimal getBigDecimal() throws SQLException {
        nextGetter();
        return current.getBigDecimal();
    }

    /**
     * Delegate method.
     *
     * @return The updated BLOB value.
     * @throws SQLException
     */
    public Blob getBlob() throws SQLException {
        nextGetter();
        return current.getBlob();
    }

    /**
     * Delegate method.
     *
     * @return The boolean new value for column
     * @throws SQLException
     */
    public boolean getBoolean() throws SQLException {
        nextGetter();
        return current.getBoolean();
    }

    /**
     * Delegate method.
     *
     * @return The byte new value for column.
     * @throws SQLException
     */
    public byte getByte() throws SQLException {
        nextGetter();
        return current.getByte();
    }

    /**
     * Delegate method.
     *
     * @return The byte[] new value for column
     * @throws SQLException
     */
    public byte[] getBytes() throws SQLException {
        nextGetter();
        return current.getBytes();
    }

    /**
     * Delegate method.
     *
     * @return The java.sql.Clob object representing the updated CLOB value
     * @throws SQLException
     */
    public Clob getClob() throws SQLException {
        nextGetter();
        return current.getClob();
    }

    /**
     * Delegate method.
     *
     * @return The java.sql.Date new value for column
     * @throws SQLException
     */
    public Date getDate() throws SQLException {
        nextGetter();
        return current.getDate();
    }

    /**
     * Delegate method.
     *
     * @param cal The calendar object to take timezone into account
     * @return The java.sql.Date new value for column
     * @throws SQLException
     */
    public Date getDate(Calendar cal) throws SQLException {
        nextGetter();
        // Calendar overloads consume a column just as the plain ones do.
        return current.getDate(cal);
    }

    /**Delegate method.
     *
     * @return The double new value for column
     * @throws SQLException If the call should fail.
     */
    public double getDouble() throws SQLException {
        nextGetter();
        return current.getDouble();
    }

    /**
     * Delegate method.
     *
     * @return The float new value for column
     * @throws SQLException If the call should fail
     */
    public float getFloat() throws SQLException {
        nextGetter();
        return current.getFloat();
    }

    /**
     * Delegate method.
     *
     * @return The int new value for column
     * @throws SQLException If the call should fail
     */
    public int getInt() throws SQLException {
        nextGetter();
        return current.getInt();
    }

    /**
     * Delegate method.
     *
     * @return The long new value for column
     * @throws SQLException If the call should fail
     */
    public long getLong() throws SQLException {
        nextGetter();
        return current.getLong();
    }

    /**
     * Delegate method.
     *
     * @return An Object containing the updated value
     * @throws SQLException If the call should fail
     */
    public Object getObject() throws SQLException {
        nextGetter();
        // getObject also consumes a column, so mixed typed and untyped calls still follow column
        // order.
        return current.getObject();
    }

    /**
     * Delegate method.
     *
     * @param map The type map to use
     * @return An Object containing the updated value
     * @throws SQLException If the call should fail
     */
    public Object getObject(Map map) throws SQLException {
        nextGetter();
        return current.getObject(map);
    }

    /**
     * Delegate method.
     *
     * @return The new Updated REF value
     * @throws SQLException If the call should fail
     */
    public Ref getRef() throws SQLException {
        nextGetter();
        return current.getRef();
    }

    /**
     * Delegate method.
     *
     * @return The short new value for column
     * @throws SQLException If the call should fail
     */
    public short getShort() throws SQLException {
        nextGetter();
        return current.getShort();
    }

    /**
     * Delegate method.
     *
     * @return The new String value for the specified column
     * @throws SQLException If the call should fail
     */
    public String getString() throws SQLException {
        nextGetter();
        return current.getString();
    }

    /**
     * Delegate method.
     *
     * @return The new java.sql.Time value for column
     * @throws SQLException If the call should fail
     */
    public Time getTime() throws SQLException {
        nextGetter();
        return current.getTime();
    }

    /**
     * Delegate method.
     *
     * @param cal The calendar object for aligning the time
     * @return The new java.sql.Time value for column
     * @throws SQLException If the call should fail
     */
    public Time getTime(Calendar cal) throws SQLException {
        nextGetter();
        return current.getTime(cal);
    }

    /**
     * Delegate method.
     *
     * @return The new java.sql.Timestamp value for column
     * @throws SQLException If the call should fail
     */
    public Timestamp getTimestamp() throws SQLException {
        nextGetter();
        return current.getTimestamp();
    }

    /**
     * Delegate method.
     *
     * @param cal The calendar object to take timezone into account
     * @return The new java.sql.Timestamp value for column
     * @throws SQLException If the call should fail
     */
    public Timestamp getTimestamp(Calendar cal) throws SQLException {
        nextGetter();
        return current.getTimestamp(cal);
    }

    /**
     * Delegate method.
     *
     * @return The new java.net.URL value for column
     * @throws SQLException If the call should fail
     */
    public URL getURL() throws SQLException {
        nextGetter();
        return current.getURL();
    }

    /**
     * Delegate method.
     *
     * @return The was null value for last get*() call
     * @throws SQLException If the call should fail
     */
    public boolean wasNull() throws SQLException {
        // Does not advance: it reports on the column read by the last get* call, so it must follow
        // one.
        return current.wasNull();
    }

    /**
     * Not supported.
     *
     * @return Never returns.
     */
    public String getColumnName() {
        // The getter spans several columns, so no single column name exists.
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported.
     *
     * @return Never returns.
     */
    public int getColumnIndex() {
        // Likewise no single column index exists.
        throw new UnsupportedOperationException();
    }

}
