package com.norvatro.services.dao.impl.sqlmap;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.engine.type.BaseTypeHandler;
import com.ibatis.sqlmap.engine.type.CallableStatementResultSet;
import com.ibatis.sqlmap.engine.type.ParameterSetterImpl;
import com.ibatis.sqlmap.engine.type.ResultGetterImpl;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract type handler that additionally allows multiple columns to be selected per every result.
 * The default TypeHandler interface allows a single column value being accessible using
 * {@link TypeHandler#getResult(java.sql.ResultSet, String)} method. This class changes the behaviour
 * in a way that all column names denoted with the following template: <code>{name, ... name_n}</code>
 * are additionally translated (expanded) to an array of multiple columns, e.g.
 * <pre>
 *   &lt;result property="person" column="{person, ordinal}" typeHandler="..."/&gt;
 * </pre>
 * This gives the type handler the opportunity to use the retrieved columns to produce a single result.
 * <p>
 * When implementing abstract methods it may be necessary to treat properly the fact that only
 * {@link ResultGetter} and {@link ParameterSetter} interfaces may be safely reused in this class's methods.
 *
 * @see MultiColumnResultGetterImpl
 */
public abstract class MultiColumnTypeHandler extends BaseTypeHandler {

    /**
     * Regular expression that defines multi-column select clause.
     */
    private static final Pattern MULTI_COLUMN_PATTERN = Pattern.compile("\\{(\\w+)((?:, ?(?:\\w+))*)\\}");

    /**
     * Constructs a result using the value of the given column of the result set.
     *
     * @param resultSet  The result set returned by SQL request.
     * @param columnNumber The index of the column to retrieve a result from.
     * @return The constructed result object.
     * @throws SQLException If data retrieval has failed.
     */
    @SuppressWarnings("unchecked")
    public Object getResult(ResultSet resultSet, int columnNumber) throws SQLException {
        // Index-based access always reads one column; multi-column expansion applies only to the
        // name-based overload.
        return getResult(new ResultGetterImpl(resultSet, columnNumber));
    }

    /**
     * Returns the current object from a CallableStatement. This call
     * is only valid for Callable ResultSets.
     *
     * @param callableStatement The database callable statement.
     * @param columnNumber The column number to get the result from.
     * @return The object from the statement
     */
    @SuppressWarnings("unchecked")
    public Object getResult(CallableStatement callableStatement, int columnNumber) throws SQLException {
        // Output parameters are read through a result-set view of the callable statement, one
        // column only.
        ResultSet resultSet = new CallableStatementResultSet(callableStatement);
        return getResult(new ResultGetterImpl(resultSet, columnNumber));
    }

    /**
     * Constructs a result using values from a passed in instance of result set. The
     * <code>columnName</code> argument is used to define which columns will be extracted from
     * the result set; each call to one of the getter methods of the result getter reads the next column.
     *
     * @param resultSet  The complete result set returned by SQL request.
     * @param columnName The expression that denotes names of columns to retrieve result from.
     * @return The constructed result object.
     * @throws SQLException If data retrieval has failed.
     */
    @SuppressWarnings("unchecked")
    public Object getResult(ResultSet resultSet, String columnName) throws SQLException {
        // The name is expanded first, e.g. "{person, ordinal}" gives a getter whose first read is
        // person and second ordinal.
        return getResult(new MultiColumnResultGetterImpl(resultSet, extractColumns(columnName)));
    }

    /**
     * Constructs a result from a result getter.
     *
     * @param getter The result getter to take the results from.
     * @return The results.
     * @throws SQLException There was an error getting the value.
     */
    @SuppressWarnings("unchecked")
    public abstract Object getResult(ResultGetter getter) throws SQLException;

    /**
     * Extracts the set of column names taking part in the result. The column expression is either a single
     * column name or a multi-column expression in braces.
     *
     * @param expression The column selection expression to analyze.
     * @return The array of extracted column names.
     */
    private static String[] extractColumns(String expression) {
        Matcher matcher = MULTI_COLUMN_PATTERN.matcher(expression);
        // matches() needs the whole expression to fit: word-character names in braces, separated
        // by a comma and at most one space. Anything else, such as "a" or "{a,  b}" with two
        // spaces, is taken as one literal column name.
        if (matcher.matches()) {
            if (matcher.group(2).length() == 0) {
                return new String[] {matcher.group(1)};
            } else {
                List<String> items = new ArrayList<String>();
                items.add(matcher.group(1));
                // Group 2 holds the remaining names with their separators, e.g. for "{person,
                // ordinal, rank}" it is ", ordinal, rank", normalised to ",ordinal,rank", stripped
                // to "ordinal,rank" and split, giving person, ordinal, rank.
                for (String item : matcher.group(2).replace(", ", ",").substring(1).split(",")) {
                    items.add(item);
                }
                return items.toArray(new String[items.size()]);
            }
        } else {
            // A plain name becomes a one-element array, so the getter serves exactly one column.
            return new String[] {expression};
        }
    }

    /**
     * Set a parameter on a PreparedStatement.  This method is only
     * valid for PreparedStatements.  The TypeHandler should use the
     * ParameterSetter.setXXX() methods to insert the value into the
     * correct position in the PreparedStatement.
     *
     * @param ps The database prepared statement.
     * @param parameterIndex The index to insert the parameter into.
     * @param parameter The value to be set.
     * @param jdbcType The name of the JDBC type of the parameter being set.
     * @throws SQLException If the parameter cannot be set.
     * @see ParameterSetter
     */
    @SuppressWarnings("unchecked")
    public void setParameter(PreparedStatement ps, int parameterIndex, Object parameter, String jdbcType) throws SQLException {
        // jdbcType is not passed on; subclasses write through a setter bound to this single
        // parameter index.
        setParameter(new ParameterSetterImpl(ps, parameterIndex), parameter);
    }

    /**
     * Sets the value to the parameter setter.
     *
     * @param setter The parameter setter.
     * @param parameter The source parameter's value.
     * @throws SQLException There was an error setting the value.
     */
    @SuppressWarnings("unchecked")
    public abstract void setParameter(ParameterSetter setter, Object parameter) throws SQLException;

    /**
     * Converts string representation of the value to an object.
     *
     * @param s The string.
     * @return The converted object.
     */
    @SuppressWarnings("unchecked")
    public abstract Object valueOf(String s);

}
