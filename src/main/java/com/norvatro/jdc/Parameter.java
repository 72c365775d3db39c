package com.norvatro.jdc;

import java.sql.Timestamp;
import java.sql.Types;

/**
 * The Class Parameter.
 */
public class Parameter {

	/** The value. */
	private Object value;

	/** The type. */
	private int type;

	/**
	 * Provide acces to Parameter.
	 * 
	 * @param value
	 * @param type
	 */
	public Parameter(Object value, int type) {
		this.value = value;
		this.type = type;
	}

	/**
	 * Provide acces to Parameter.
	 * 
	 * @param value
	 */
	public Parameter(int value) {
		this.value = new Integer(value);
		this.type = Types.INTEGER;
	}

	/**
	 * Provide acces to Parameter.
	 * 
	 * @param value
	 */
	public Parameter(long value) {
		// A long maps to NUMERIC, the same type the Object constructor gives a Long.
		this.value = new Long(value);
		this.type = Types.NUMERIC;
	}

	/**
	 * Provide acces to Parameter.
	 * 
	 * @param value
	 */
	public Parameter(boolean value) {
		this.value = new Boolean(value);
		this.type = Types.BIT;
	}

	/**
	 * Provide acces to Parameter.
	 * 
	 * @param value
	 */
	public Parameter(Object value) {
		this.value = value;

		// The first matching branch wins; null gets Types.NULL and any unlisted class falls back
		// to Types.OTHER.
		if (value instanceof Integer) {
			type = Types.INTEGER;
		}

		else if (value instanceof Boolean) {
			type = Types.BIT;
		}

		else if (value instanceof Timestamp) {
			type = Types.TIMESTAMP;
		}

		else if (value instanceof Long) {
			type = Types.NUMERIC;
		}

		else if (value == null) {
			type = Types.NULL;
		}

		else if (value instanceof String) {
			// The split is at 4000 characters: a length of 3999 gives VARCHAR and a length of 4000
			// gives LONGVARCHAR.
			if (value != null && ((String) value).length() >= 4000) {
				type = Types.LONGVARCHAR;
			}

			else {
				type = Types.VARCHAR;
			}
		}

		else {
			/*
			 * Unknown type.
			 */
			type = Types.OTHER;
		}
	}

	/**
	 * Returns the type of the Parameter.
	 * 
	 * @return int
	 */
	public int getType() {
		return type;
	}

	/**
	 * Returns the value of the Parameter.
	 * 
	 * @return Object
	 */
	public Object getValue() {
		return value;
	}
}
