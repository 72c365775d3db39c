/*
 * Overrides only the bounds that were given and reads everything else from the delegate at each
 * call, so later changes to the delegate show through. The super constructor gets the delegate's
 * id and minimum with an unbounded maximum, but the overridden getters do not read those fields.
 * The calculated width and listeners belong to the wrapper.
 */
package com.norvatro.ricli.components.overview.columns;

import com.norvatro.ricli.components.item.ItemField;

/**
 * A delegating column that wraps another {@link HeaderOverviewColumn}, but overrides minimum and maximum width.
 */
public class WrappingHeaderOverviewColumn<ItemFieldType extends ItemField> extends
		HeaderOverviewColumn<ItemFieldType> {

	/**
	 * Null means no override, and the delegate's value is used.
	 */
	private Integer minWidth;

	private Integer maxWidth;

	private HeaderOverviewColumn<ItemFieldType> delegate;

	public WrappingHeaderOverviewColumn(HeaderOverviewColumn<ItemFieldType> delegate) {
		super(delegate.getId(), delegate.getMinimumWidth());
		this.delegate = delegate;
	}

	public WrappingHeaderOverviewColumn(HeaderOverviewColumn<ItemFieldType> delegate, int minimumWidth) {
		this(delegate);
		this.minWidth = minimumWidth;
	}

	public WrappingHeaderOverviewColumn(HeaderOverviewColumn<ItemFieldType> delegate, int minimumWidth, int maximumWidth) {
		this(delegate, minimumWidth);
		this.maxWidth = maximumWidth;
	}

	@Override
	public int getMinimumWidth() {
		return minWidth == null ? delegate.getMinimumWidth() : minWidth.intValue();
	}

	@Override
	public int getMaximumWidth() {
		return maxWidth == null ? delegate.getMaximumWidth() : maxWidth.intValue();
	}

	@Override
	public String getText() {
		return delegate.getText();
	}

	@Override
	public ItemFieldType getId() {
		return delegate.getId();
	}

}
