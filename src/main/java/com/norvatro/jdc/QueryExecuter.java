package com.norvatro.jdc;

import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.jndi.db.JdbcConnector;
import com.norvatro.jndi.db.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Category;

/**
 * The QueryExecuter is the static class to execute queries and return a
 * JDCResultSet.
 */
public class QueryExecuter {

	/** The PARAMETER_WARNING_TRESHOLD. */
	private static final int PARAMETER_WARNING_TRESHOLD = 25;

	/** The logger. */
	private static final Category logger = Category.getInstance(QueryExecuter.class.getName());

	/**
	 * Provide an acces point to execute a regular query.
	 * 
	 * @param query
	 * @param parameterData
	 * @param startRow
	 * @param maxRows
	 * @return JDCResultSet
	 * @throws JDCException
	 */
	public static JDCResultSet executeQuery(String query, ParameterData parameterData, int startRow, int maxRows)
			throws JDCException {

		// All three may still be null when the finally block hands them to dispose, depending on
		// which step failed.
		Connection connection = null;
		Statement statement = null;
		ResultSet resultset = null;

		// A prepared statement is used only when there is at least one parameter; null or empty
		// parameter data sends the query text unchanged.
		try {

			/*
			 * Acquire connection.
			 */
			connection = JdbcConnector.acquireConnection();

			/*
			 * Create the statement.
			 */
			if ((parameterData != null) && (parameterData.getSize() > 0)) {

				if (logger.isDebugEnabled()) {
					logger.debug("executeQuery(): create prepared statement...");
				}

				/*
				 * Notification of more than PARAMETER_WARNING_TRESHOLD
				 * parameters.
				 */
				if (parameterData.getSize() > PARAMETER_WARNING_TRESHOLD) {
					// This only logs a warning; the statement still runs with every parameter.
					logger.warn("Statement '" + query + "' contains over " + PARAMETER_WARNING_TRESHOLD
							+ " parameters, consider using fewer");
				}

				// A forward-only, read-only cursor is enough because the rows are read once into
				// the JDCResultSet.
				statement = connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

				// Parameters must be bound before executeQuery, and their count and order must
				// match the placeholders.
				parameterData.fillParameters((PreparedStatement) statement);

				/*
				 * Execute the statement.
				 */
				resultset = ((PreparedStatement) statement).executeQuery();

			} else {

				if (logger.isDebugEnabled()) {
					logger.debug("executeQuery(): create normal statement...");
				}

				/*
				 * Open standard statement.
				 */
				statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				resultset = statement.executeQuery(query);
			}

			/*
			 * Return JDCResultSet.
			 */
			return new JDCResultSet(resultset, startRow, maxRows);
		}

		catch (Exception ex) {
			// Any failure, including the IllegalArgumentException for a bad startRow or maxRows,
			// reaches the caller as a JDCException with the cause attached.
			throw new JDCException("Failed to execute query.", ex);
		}

		finally {
			// The JDCResultSet was filled from resultset in its constructor, so it no longer needs
			// the statement or the connection.
			JdbcUtils.dispose(statement, resultset, connection);
		}
	}

	/**
	 * Provide an acces point to execute a regular query.
	 * 
	 * @param query
	 * @param parameterData
	 * @return JDCResultSet
	 * @throws JDCException
	 */
	public static JDCResultSet executeQuery(String query, ParameterData parameterData) throws JDCException {
		// A startRow of 1 and a maxRows of -1 read every row.
		return executeQuery(query, parameterData, 1, -1);
	}

	/**
	 * Provide an acces point to execute a regular query.
	 * 
	 * @param query
	 * @return JDCResultSet
	 * @throws JDCException
	 */
	public static JDCResultSet executeQuery(String query) throws JDCException {
		return executeQuery(query, null, 1, -1);
	}

	/**
	 * Provide an acces point to execute a query.
	 * 
	 * @param query
	 * @param param
	 * @return JDCResultSet
	 * @throws JDCException
	 */
	public static JDCResultSet executeQuery(String query, Parameter param) throws JDCException {

		ParameterData params = null;

		// A null Parameter means no parameters, so a plain Statement is used.
		if (param != null) {
			params = new ParameterData();
			params.addParameter(param);
		}

		return executeQuery(query, params);
	}

	/**
	 * Provide an acces point to execute a regular query.
	 * 
	 * @param query
	 * @param param
	 * @return JDCResultSet
	 * @throws JDCException
	 */
	public static JDCResultSet executeQuery(String query, Object param) throws JDCException {
		// A null param becomes one NULL-typed parameter, so the query needs exactly one
		// placeholder.
		return executeQuery(query, new Object[] { param });
	}

	/**
	 * Provide an acces point to execute a regular query.
	 * 
	 * @param query
	 * @param params
	 * @return JDCResultSet
	 * @throws JDCException
	 */
	public static JDCResultSet executeQuery(String query, Object[] params) throws JDCException {
		return executeQuery(query, new ParameterData(params));
	}

	/**
	 * Provide an acces point to execute a regular query.
	 * 
	 * @param query
	 * @param params
	 * @return JDCResultSet
	 * @throws JDCException
	 */
	public static JDCResultSet executeQuery(String query, int[] params) throws JDCException {
		return executeQuery(query, new ParameterData(params));
	}

	/**
	 * Provide an acces point to execute a scalar query.
	 * 
	 * @param query
	 * @param parameterData
	 * @return Object
	 * @throws JDCException
	 */
	public static Object executeScalar(String query, ParameterData parameterData) throws JDCException {

		// The whole result is read into memory; only the first column of the first row is
		// returned.
		JDCResultSet resultset = executeQuery(query, parameterData);

		/*
		 * Perform a select of a single record.
		 */
		if (resultset.next() && resultset.getMetaData().getColumnCount() > 0) {
			return resultset.getObject(1);
		}

		// A result with no row or no column gives null.
		return null;
	}

	/**
	 * Provide an acces point to execute a scalar query.
	 * 
	 * @param query
	 * @return Object
	 * @throws JDCException
	 */
	public static Object executeScalar(String query) throws JDCException {
		return executeScalar(query, new ParameterData());
	}

	/**
	 * Provide an acces point to execute a scalar query.
	 * 
	 * @param query
	 * @param params
	 * @return Object
	 * @throws JDCException
	 */
	public static Object executeScalar(String query, Object[] params) throws JDCException {
		return executeScalar(query, new ParameterData(params));
	}

	/**
	 * Provide an acces point to execute a scalar query.
	 * 
	 * @param query
	 * @param param
	 * @return Object
	 * @throws JDCException
	 */
	public static Object executeScalar(String query, Object param) throws JDCException {
		// A null param becomes one NULL-typed parameter here as well.
		return executeScalar(query, new Object[] { param });
	}

	/**
	 * Provide an acces point to execute a update query.
	 * 
	 * @param query
	 * @param parameterData
	 * @return int
	 * @throws JDCException
	 */
	public static int executeUpdate(String query, ParameterData parameterData) throws JDCException {

		Connection connection = null;
		Statement statement = null;
		// This -1 is never returned: both branches assign an update count or throw.
		int result = -1;

		try {

			/*
			 * Acquire connection.
			 */
			connection = JdbcConnector.acquireConnection();

			if ((parameterData != null) && (parameterData.getSize() > 0)) {

				if (logger.isDebugEnabled()) {
					logger.debug("executeUpdate(): create prepared statement...");
				}

				/*
				 * Notification of more than PARAMETER_WARNING_TRESHOLD
				 * parameters.
				 */
				if (parameterData.getSize() > PARAMETER_WARNING_TRESHOLD) {
					logger.warn("Statement '" + query + "' contains over " + PARAMETER_WARNING_TRESHOLD
							+ " parameters, consider using fewer");
				}

				/*
				 * Open prepared statement.
				 */
				statement = connection.prepareStatement(query);
				parameterData.fillParameters((PreparedStatement) statement);

				/*
				 * Execute the statement.
				 */
				result = ((PreparedStatement) statement).executeUpdate();
			}

			else {

				if (logger.isDebugEnabled()) {
					logger.debug("executeUpdate(): create normal statement...");
				}

				/*
				 * Open standard statement.
				 */
				statement = connection.createStatement();

				result = statement.executeUpdate(query);
			}

			return result;
		}

		catch (Exception ex) {
			throw new JDCException("Failed to execute query.", ex);
		}

		finally {
			// No result set is opened here, so only the statement and the connection are handed to
			// dispose.
			JdbcUtils.dispose(statement, connection);
		}
	}

	/**
	 * Provide an acces point to execute a update query.
	 * 
	 * @param query
	 * @return int
	 * @throws JDCException
	 */
	public static int executeUpdate(String query) throws JDCException {
		// Empty parameter data takes the plain Statement branch.
		return executeUpdate(query, new ParameterData());
	}

	/**
	 * Provide an acces point to execute a update query.
	 * 
	 * @param query
	 * @param params
	 * @return int
	 * @throws JDCException
	 */
	public static int executeUpdate(String query, Object[] params) throws JDCException {
		return executeUpdate(query, new ParameterData(params));
	}

	/**
	 * Provide an acces point to execute a update query.
	 * 
	 * @param query
	 * @param param
	 * @return int
	 * @throws JDCException
	 */
	public static int executeUpdate(String query, Object param) throws JDCException {
		return executeUpdate(query, new Object[] { param });
	}

	/**
	 * Provide an acces point to execute an insert query.
	 * 
	 * @param query
	 * @param parameterData
	 * @param returnGeneratedKeys
	 * @return JDCResultSet
	 * @throws JDCException
	 */
	public static JDCResultSet executeInsert(String query, ParameterData parameterData, boolean returnGeneratedKeys)
			throws JDCException {

		Connection connection = null;
		Statement statement = null;
		// Stays null unless keys are requested; the void overloads drop this return value.
		JDCResultSet keys = null;

		try {

			/*
			 * Acquire connection.
			 */
			connection = JdbcConnector.acquireConnection();

			/*
			 * Create the statement.
			 */
			if ((parameterData != null) && (parameterData.getSize() > 0)) {

				if (logger.isDebugEnabled()) {
					logger.debug("executeInsert(): create prepared statement...");
				}

				/*
				 * Notification of more than PARAMETER_WARNING_TRESHOLD
				 * parameters.
				 */
				if (parameterData.getSize() > PARAMETER_WARNING_TRESHOLD) {
					logger.warn("Statement '" + query + "' contains over " + PARAMETER_WARNING_TRESHOLD
							+ " parameters, consider using fewer");
				}

				/*
				 * Open prepared statement.
				 */
				if (returnGeneratedKeys) {
					// Key retrieval must be requested when the statement is prepared for
					// getGeneratedKeys below to return keys.
					statement = connection.prepareStatement(query, Statement.RETURN_GENERATED_KEYS);
				}

				else {
					statement = connection.prepareStatement(query);
				}

				/*
				 * Fill parameters.
				 */
				parameterData.fillParameters((PreparedStatement) statement);

				/*
				 * Execute the statement.
				 */
				((PreparedStatement) statement).executeUpdate();
			}

			else {

				if (logger.isDebugEnabled()) {
					logger.debug("executeInsert(): create normal statement...");
				}

				/*
				 * Open standard statement.
				 */
				statement = connection.createStatement();

				/*
				 * Execute the statement.
				 */
				if (returnGeneratedKeys) {
					// A plain statement requests the keys when it executes, not when it is
					// created.
					statement.executeUpdate(query, Statement.RETURN_GENERATED_KEYS);
				}

				else {
					statement.executeUpdate(query);
				}
			}

			/*
			 * Get the generated keys.
			 */
			if (returnGeneratedKeys) {
				// The keys are copied into a JDCResultSet before the finally block disposes of the
				// statement.
				keys = new JDCResultSet(statement.getGeneratedKeys());
			}

			return keys;
		}

		catch (Exception ex) {
			throw new JDCException("Failed to execute query.", ex);
		}

		finally {
			JdbcUtils.dispose(statement, connection);
		}
	}

	/**
	 * Provide an acces point to execute an insert query.
	 * 
	 * @param query
	 * @param parameterData
	 * @throws JDCException
	 */
	public static void executeInsert(String query, ParameterData parameterData) throws JDCException {
		executeInsert(query, parameterData, false);
	}

	/**
	 * Provide an acces point to execute an insert query.
	 * 
	 * @param query
	 * @throws JDCException
	 */
	public static void executeInsert(String query) throws JDCException {
		// Passes false, so no keys are collected.
		executeInsert(query, false);
	}

	/**
	 * Provide an acces point to execute an insert query.
	 * 
	 * @param query
	 * @param returnGeneratedKeys
	 * @return JDCResultSet
	 * @throws JDCException
	 */
	public static JDCResultSet executeInsert(String query, boolean returnGeneratedKeys) throws JDCException {
		return executeInsert(query, new ParameterData(), returnGeneratedKeys);
	}

	/**
	 * Provide an acces point to execute an insert query.
	 * 
	 * @param query
	 * @param params
	 * @throws JDCException
	 */
	public static void executeInsert(String query, Object[] params) throws JDCException {
		executeInsert(query, params, false);
	}

	/**
	 * Provide an acces point to execute an insert query.
	 * 
	 * @param query
	 * @param params
	 * @param returnGeneratedKeys
	 * @return JDCResultSet
	 * @throws JDCException
	 */
	public static JDCResultSet executeInsert(String query, Object[] params, boolean returnGeneratedKeys)
			throws JDCException {
		return executeInsert(query, new ParameterData(params), returnGeneratedKeys);
	}

	/**
	 * Provide an acces point to execute an insert query.
	 * 
	 * @param query
	 * @param param
	 * @throws JDCException
	 */
	public static void executeInsert(String query, Object param) throws JDCException {
		executeInsert(query, param, false);
	}

	/**
	 * Provide an acces point to execute an insert query.
	 * 
	 * @param query
	 * @param param
	 * @param returnGeneratedKeys
	 * @return JDCResultSet
	 * @throws JDCException
	 */
	public static JDCResultSet executeInsert(String query, Object param, boolean returnGeneratedKeys)
			throws JDCException {
		// A Parameter passed as param is used as it is and not wrapped, because ParameterData
		// keeps Parameter elements.
		return executeInsert(query, new Object[] { param }, returnGeneratedKeys);
	}
}
