/*
 * Adapts an OpenOfficeFilter to the FileTypeFilter interface used by the file dialogs by wrapping
 * it. The filter queries it overrides, from description and extensions to flags, import/export
 * support and comparison, are answered by the wrapped filter. The one added rule is in
 * match(FileSystemObject): containers always pass, so folders stay listed whatever filter is
 * chosen, and other objects are matched by name through the wrapped filter.
 */
package com.norvatro.ooo.assistant.ui.filesystem.filters;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.ooo.util.ui.filesystem.filter.OpenOfficeFilter;

import java.util.Collection;

public class ExtendedOpenOfficeFilter extends OpenOfficeFilter implements FileTypeFilter {

	/**
	 * Every forwarded query reads this filter, never state inherited from the superclass.
	 */
	private final OpenOfficeFilter delegate;

	public ExtendedOpenOfficeFilter(OpenOfficeFilter delegate) {
		this.delegate = delegate;
	}

	@Override
	public Collection<String> getSupportedExtensions() {
		return delegate.getSupportedExtensions();
	}

	@Override
	public boolean match(FileSystemObject object) {
		// Containers are accepted before any name check, so a folder named "docs" is shown even
		// under a ".odt" filter.
		if (object instanceof FileSystemContainerObject) {
			return true;
		}

		return match(object.getName());
	}

	/**
	 * Overload picked when the argument's static type is ExtendedOpenOfficeFilter, as in
	 * OpenFileFilterHelper's comparator; it passes the wrapper o itself to the delegate's
	 * compareTo.
	 */
	public int compareTo(ExtendedOpenOfficeFilter o) {
		return delegate.compareTo(o);
	}

	@Override
	public int compareTo(Object o) {
		return delegate.compareTo(o);
	}

	@Override
	public String createFileName(String name) {
		return delegate.createFileName(name);
	}

	@Override
	public String getDescription() {
		return delegate.getDescription();
	}

	@Override
	public String getDocumentServiceName() {
		return delegate.getDocumentServiceName();
	}

	@Override
	public String getExtensionsString() {
		return delegate.getExtensionsString();
	}

	@Override
	public String getFilterName() {
		return delegate.getFilterName();
	}

	@Override
	public int getFlags() {
		return delegate.getFlags();
	}

	@Override
	public int getOrder() {
		return delegate.getOrder();
	}

	@Override
	public String getTypeName() {
		return delegate.getTypeName();
	}

	@Override
	public boolean isAlien() {
		return delegate.isAlien();
	}

	@Override
	public boolean isDefault() {
		return delegate.isDefault();
	}

	@Override
	public boolean isPreferred() {
		return delegate.isPreferred();
	}

	@Override
	public boolean isTemplate() {
		return delegate.isTemplate();
	}

	@Override
	public boolean isThirdParty() {
		return delegate.isThirdParty();
	}

	@Override
	public boolean match(String name) {
		return delegate.match(name);
	}

	@Override
	public boolean supportExport() {
		return delegate.supportExport();
	}

	@Override
	public boolean supportsImport() {
		return delegate.supportsImport();
	}

	@Override
	public String toString() {
		// Forwarded too, so anything that prints the wrapper shows the wrapped filter's text.
		return delegate.toString();
	}

}
