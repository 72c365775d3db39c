package com.norvatro.jdc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

/**
 * The Class ParameterData.
 */
public class ParameterData {

	/** The params. */
	private Vector params;

	/**
	 * The ParameterData.
	 */
	public ParameterData() {
		params = new Vector();
	}

	/**
	 * Provide acces to ParameterData.
	 * 
	 * @param params
	 */
	public ParameterData(Object[] params) {
		this();

		// A null array leaves the list empty, while a null element becomes a Parameter of
		// Types.NULL.
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// Ready-made Parameter objects are kept as given, so an explicit type is not
				// inferred again.
				if (params[i] instanceof Parameter) {
					addParameter((Parameter) params[i]);
				} else {
					addParameter(new Parameter(params[i]));
				}
			}
		}
	}

	/**
	 * Provide acces to ParameterData.
	 * 
	 * @param params
	 */
	public ParameterData(int[] params) {
		this();

		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				addParameter(new Parameter(params[i]));
			}
		}
	}

	/**
	 * Gets the size of the ParameterData.
	 * 
	 * @return int
	 */
	public int getSize() {
		return params.size();
	}

	/**
	 * Add information to ParameterData.
	 * 
	 * @param newParams
	 */
	public void addParameterData(ParameterData newParams) {
		// Appends the same Parameter objects after the existing ones; newParams itself is not
		// changed.
		params.addAll(newParams.params);
	}

	/**
	 * Add information to ParameterData.
	 * 
	 * @param param
	 */
	public void addParameter(Parameter param) {
		params.add(param);
	}

	/**
	 * Insert data into ParameterData at specified position.
	 * 
	 * @param i
	 * @param param
	 */
	public void addParameter(int i, Parameter param) {
		// Shifts later parameters one place on, which changes the placeholder each one binds to.
		params.add(i, param);
	}

	/**
	 * Get a specified parameter.
	 * 
	 * @param i
	 * @return Parameter
	 */
	public Parameter getParameter(int i) {
		return (Parameter) params.get(i);
	}

	/**
	 * Translates ParameterData to the PreparedStatement.
	 * 
	 * @param statement
	 * @throws SQLException
	 */
	public void fillParameters(PreparedStatement statement) throws SQLException {
		/*
		 * Loop over all parameters for the query.
		 */
		for (int i = 0; i < params.size(); i++) {
			// JDBC placeholders are 1-based, so list index 0 binds to the first '?'.
			Parameter param = (Parameter) params.get(i);

			/*
			 * If the value is null, call setNull.
			 */
			if (param.getValue() == null) {
				// setNull gets the stored type, which is Types.NULL when the Parameter was built
				// from a null Object.
				statement.setNull((i + 1), param.getType());
			}

			/*
			 * Bind the value.
			 */
			else {
				statement.setObject((i + 1), param.getValue(), param.getType());
			}
		}
	}

	/**
	 * Returns all the parameter information as formatted text.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		for (Iterator i = params.iterator(); i.hasNext();) {
			Parameter param = (Parameter) i.next();

			// The count header is written before the first entry; with no parameters the result is
			// just "]".
			if (sb.length() != 0) {
				sb.append(" | ");
			} else {
				sb.append("(" + params.size() + ") [");
			}

			sb.append("TYPE: " + param.getType() + " VALUE: " + param.getValue());
		}

		sb.append("]");
		return sb.toString();
	}

}
