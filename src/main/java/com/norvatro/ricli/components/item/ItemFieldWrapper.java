package com.norvatro.ricli.components.item;

/**
 * Convenience {@link ItemField} implementation wrapping an enum field
 *
 * @param <FieldType>
 * 		the field type to wrap
 */
public class ItemFieldWrapper<FieldType extends Enum<FieldType>> extends DefaultItemField {

	/**
	 * The enum constant this field stands for, kept beside the id.
	 */
	private final FieldType field;

	public ItemFieldWrapper(FieldType field, String id, boolean searchable, boolean orderable) {
		super(id, searchable, orderable);

		this.field = field;
	}

	public ItemFieldWrapper(FieldType field, String id, boolean searchable, boolean orderable, DataClass dataClass) {
		super(id, searchable, orderable, dataClass);

		this.field = field;
	}

	/**
	 * The id is the constant's name, so renaming the constant changes the id. The data class is
	 * TEXT, and a null field throws NullPointerException.
	 */
	public ItemFieldWrapper(FieldType field, boolean searchable, boolean orderable) {
		this(field, field.name(), searchable, orderable);
	}

	public FieldType getField() {
		return field;
	}

	/**
	 * Convenience method for creating a field wrapper
	 *
	 * @param field
	 * 		the field to wrap
	 * @param searchable
	 * 		whether the field is searchable
	 * @param orderable
	 * 		whether the field is orderable
	 * @param <T>
	 * 		the field type
	 * @return an instance of the created ItemFieldWrapper
	 */
	public static <T extends Enum<T>> ItemFieldWrapper<T> create(T field, boolean searchable, boolean orderable) {
		return new ItemFieldWrapper<>(field, searchable, orderable);
	}
}
