package com.norvatro.templatemanagement.templates.api;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;

import java.util.Comparator;

/**
 * The container from where a template is loaded.
 * This container is a node within the template managment
 * .
 */
public interface InternalTemplateContainer extends TemplateContainer
{
	/**
	 * The order of the elements
	 */
	static enum TemplateOrder
	{

		/**
		 * Ordering on the name in ascending order.
		 */
		NAME_ASC(new TemplateComparator(true), new FileComparator(true)),
		/**
		 * Ordering on the name in descending order.
		 */
		NAME_DESC(new TemplateComparator(false), new FileComparator(false)),
		/**
		 * Keep the order empty we do not care in what order the elements are
		 */
		CUSTOM(new Comparator<TemplateContainer>()
		{

			// Every pair compares equal, so a stable sort such as Collections.sort leaves the
			// elements in their existing order.
			public int compare(final TemplateContainer o1, final TemplateContainer o2)
			{
				return 0;
			}
		}, new Comparator<IFile>()
		{

			public int compare(final IFile o1, final IFile o2)
			{
				return 0;
			}
		});

// ----------------------------------------------------- INSTANCE VARIABLES

		/**
		 * The comparator for template containers.
		 */
		Comparator<TemplateContainer> templateContainerComparator;

		/**
		 * The comparator for templates
		 */
		Comparator<IFile> fileComparator;

		// ----------------------------------------------------- CONSTRUCTORS
		/**
		 * Create a new {@link TemplateOrder}
		 * @param templateContainerComparator
		 * @param fileComparator
		 */
        TemplateOrder(final Comparator<TemplateContainer> templateContainerComparator, final Comparator<IFile> fileComparator)
		{
			// Each order supplies one comparator for containers and one for files, so both lists
			// are sorted the same way.
			this.templateContainerComparator = templateContainerComparator;
			this.fileComparator = fileComparator;
		}
// ----------------------------------------------------- ACCESSORS / HELPERS

		/**
		 * Get the comparator for comparing two files
		 * @return the comparator
		 */
		public Comparator<IFile> getFileComparator()
		{
			return fileComparator;
		}

		/**
		 * Get the comparator for comparing two template containers
		 * @return the comparator
		 */
		public Comparator<TemplateContainer> getTemplateContainerComparator()
        {
			return templateContainerComparator;
		}
	}

	/**
     * Comparator for template containers.
	 */
	static class TemplateComparator implements Comparator<TemplateContainer>
	{

// ----------------------------------------------------- INSTANCE VARIABLES

		private final boolean ascending;

		// ----------------------------------------------------- CONSTRUCTORS

		/**
		 * Create the comparator.
		 *
		 * @param ascending <code>true</code> when the result should be in an
		 *        ascending order; <code>false</code> when the order should be
		 *        descending.
		 */
		public TemplateComparator(final boolean ascending)
		{
			this.ascending = ascending;
		}

		// ----------------------------------------------------- MANAGERS

		/**
		 * {@inheritDoc}
		 */
		public int compare(final TemplateContainer o1, final TemplateContainer o2)
		{
			// Case is ignored, so "Abc" and "abc" compare equal and keep their relative order. A
			// null name on either side throws NullPointerException.
			int compare = o1.getName().compareToIgnoreCase(o2.getName());
			// Negating reverses the order, for example "a" against "b" gives -1 ascending and 1
			// descending. compareToIgnoreCase never returns Integer.MIN_VALUE, so the negation
			// cannot overflow.
			return compare * (ascending ? 1 : -1);
		}

	}

	/**
	 * Comparator for files.
	 */
	static class FileComparator implements Comparator<IFile>
	{

		// ----------------------------------------------------- INSTANCE
		// VARIABLES

		private final boolean ascending;

		// ----------------------------------------------------- CONSTRUCTORS

		/**
		 * Create the comparator.
		 *
		 * @param ascending <code>true</code> when the result should be in an
		 *        ascending order; <code>false</code> when the order should be
		 *        descending.
		 */
		public FileComparator(final boolean ascending)
		{
			this.ascending = ascending;
		}

		// ----------------------------------------------------- MANAGERS

		/**
		 * {@inheritDoc}
		 */
		public int compare(final IFile o1, final IFile o2)
		{
			// Same rule as TemplateComparator: case is ignored and the sign is flipped for
			// descending.
			int compare = o1.getName().compareToIgnoreCase(o2.getName());
			return compare * (ascending ? 1 : -1);
		}
	}

// ----------------------------------------------------- MANAGERS

	/**
	 * Make sure the container knows it is removed.
	 * This will also fire an update to update all menus.
	 */
	void remove();

	/**
	 * Test to see if the current user may view this container.
	 *
	 * @return <code>true</code> if this may be viewed.
	 */
	boolean mayView();

// ----------------------------------------------------- ACCESSORS / HELPERS

	/**
	 * @return the current order of the templates and template containers.
	 */
	TemplateOrder getOrder();

	/**
	 * Set the template order for the current container.
	 *
	 * @param order the new order.
	 */
	void setOrder(TemplateOrder order);

	/**
	 * Get the sub-container at the given path.
	 *
	 * @param path the path to the sub-container to get.
	 * @return the sub-container.
	 */
	InternalTemplateContainer getContainer(String path);


}
