package com.norvatro.ooo.util.ui.filesystem.filter;

import com.norvatro.ooo.util.OpenOfficeDocumentServiceNames;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.util.StringListBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One import or export filter of the office, as its filter configuration describes it, with the
 * file name extensions of the filter's type.
 * <p>
 * Filters order by document service, then by the office's own order of the filters, then by
 * description. compareTo and the helpers read the other filter only through its getters, so a
 * subclass that forwards the getters to another filter compares like that one.
 */
public class OpenOfficeFilter implements Comparable<Object> {

	/**
	 * Bits of the "Flags" property of the office's filter configuration.
	 */
	static final int IMPORT = 0x00000001;
	static final int EXPORT = 0x00000002;
	static final int TEMPLATE = 0x00000004;
	static final int INTERNAL = 0x00000008;
	static final int TEMPLATEPATH = 0x00000010;
	static final int ALIEN = 0x00000040;
	static final int DEFAULT = 0x00000100;
	static final int NOTINFILEDIALOG = 0x00001000;
	static final int THIRDPARTYFILTER = 0x00080000;
	static final int PREFERRED = 0x10000000;

	private String filterName;
	private String description;
	private String documentServiceName;
	private String typeName;
	private int flags;
	private int order;
	private List<String> extensions = Collections.emptyList();

	/**
	 * For subclasses that supply the values through their own getters.
	 */
	protected OpenOfficeFilter() {
	}

	/**
	 * @param filter the filter's properties from the office's filter factory: "Name", "UIName",
	 *            "DocumentService", "Type" and "Flags"
	 * @param extensions the extensions, without dots, of the filter's type
	 * @param order the filter's position in the office's sorted filter list
	 */
	public OpenOfficeFilter(PropertyValueSet filter, Collection<String> extensions, int order) {
		this.filterName = filter.findStringByName("Name");
		this.description = filter.findStringByName("UIName");
		this.documentServiceName = filter.findStringByName("DocumentService");
		this.typeName = filter.findStringByName("Type");
		Object flagsValue = filter.findPropertyValueByName("Flags");
		this.flags = flagsValue instanceof Number ? ((Number) flagsValue).intValue() : 0;
		this.extensions = Collections.unmodifiableList(new ArrayList<String>(extensions));
		this.order = order;
	}

	public String getFilterName() {
		return filterName;
	}

	/**
	 * @return the name the office shows for the filter, e.g. "ODF Text Document".
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the document service of the module the filter belongs to, e.g.
	 *         "com.sun.star.text.TextDocument".
	 */
	public String getDocumentServiceName() {
		return documentServiceName;
	}

	/**
	 * @return the name of the type the filter reads or writes, e.g. "writer8".
	 */
	public String getTypeName() {
		return typeName;
	}

	public int getFlags() {
		return flags;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * @return the extensions without dots; "*" stands for any name.
	 */
	public Collection<String> getSupportedExtensions() {
		return extensions;
	}

	/**
	 * @return e.g. "*.odt, *.ott", or null if the filter has no extension
	 */
	public String getExtensionsString() {
		Collection<String> supported = getSupportedExtensions();
		if (supported.isEmpty()) {
			return null;
		}
		StringListBuilder result = new StringListBuilder();
		for (String extension : supported) {
			result.append("*." + extension);
		}
		return result.toString();
	}

	public boolean supportsImport() {
		return (getFlags() & IMPORT) != 0;
	}

	public boolean supportExport() {
		return (getFlags() & EXPORT) != 0;
	}

	/**
	 * @return true for a format of another vendor, which may lose formatting.
	 */
	public boolean isAlien() {
		return (getFlags() & ALIEN) != 0;
	}

	public boolean isDefault() {
		return (getFlags() & DEFAULT) != 0;
	}

	public boolean isPreferred() {
		return (getFlags() & PREFERRED) != 0;
	}

	public boolean isTemplate() {
		return (getFlags() & (TEMPLATE | TEMPLATEPATH)) != 0;
	}

	public boolean isThirdParty() {
		return (getFlags() & THIRDPARTYFILTER) != 0;
	}

	/**
	 * @return true if the file name ends with a dot and one of the extensions, ignoring case, or
	 *         if the filter takes any name ("*").
	 */
	public boolean match(String name) {
		if (name == null) {
			return false;
		}
		String lowerName = name.toLowerCase(Locale.ENGLISH);
		for (String extension : getSupportedExtensions()) {
			if ("*".equals(extension) || lowerName.endsWith("." + extension.toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the name if the filter matches it already (or has no fixed extension); otherwise the
	 *         name with the first extension added, e.g. "report" or "report." becomes "report.odt"
	 */
	public String createFileName(String name) {
		Collection<String> supported = getSupportedExtensions();
		if (match(name) || supported.isEmpty()) {
			return name;
		}
		String result = name.endsWith(".") ? name : name + ".";
		return result + supported.iterator().next();
	}

	public int compareTo(Object o) {
		OpenOfficeFilter other = (OpenOfficeFilter) o;
		int result = OpenOfficeDocumentServiceNames.compare(getDocumentServiceName(), other.getDocumentServiceName());
		if (result == 0 && getOrder() != other.getOrder()) {
			result = getOrder() < other.getOrder() ? -1 : 1;
		}
		if (result == 0) {
			String ownDescription = getDescription() == null ? "" : getDescription();
			String otherDescription = other.getDescription() == null ? "" : other.getDescription();
			result = ownDescription.compareTo(otherDescription);
		}
		return result;
	}

	/**
	 * @return e.g. "ODF Text Document [writer8]".
	 */
	@Override
	public String toString() {
		return getDescription() + " [" + getFilterName() + "]";
	}
}
