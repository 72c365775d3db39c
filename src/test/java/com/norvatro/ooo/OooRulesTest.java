package com.norvatro.ooo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.offices.openoffice.api.OpenOfficeExtensionProvider;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.ooo.assistant.AssistantState;
import com.norvatro.ooo.assistant.AssistantStateMapper;
import com.norvatro.ooo.assistant.files.FileSystemPermission;
import com.norvatro.ooo.assistant.files.PermissionMapper;
import com.norvatro.ooo.assistant.ui.filesystem.filters.ExtendedOpenOfficeFilter;
import com.norvatro.ooo.assistant.ui.filesystem.filters.FileTypeFilterDeletegateToX;
import com.norvatro.ooo.assistant.ui.filesystem.filters.OpenOfficeCollateFilter;
import com.norvatro.ooo.conn.impl.XPackageOfficeExtensionDescriptor;
import com.norvatro.ooo.util.PropertyValueSet;
import com.norvatro.ooo.util.ui.filesystem.filter.OpenOfficeFilter;
import com.norvatro.ooo.util.ui.filesystem.filter.OpenOfficeFilterHelper;
import com.norvatro.services.ServiceLocator;
import com.sun.star.beans.Optional;
import com.sun.star.beans.PropertyState;
import com.sun.star.beans.PropertyValue;
import com.sun.star.deployment.XPackage;
import com.sun.star.uno.Any;
import com.sun.star.uno.Type;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Rules of the OpenOffice.org integration that hold without an office: office values in and out,
 * which filter a file name belongs to, which filters a dialog offers in which order, and the UNO
 * enums against the assistant's own.
 */
public class OooRulesTest {

	private static final String WRITER = "com.sun.star.text.TextDocument";
	private static final String CALC = "com.sun.star.sheet.SpreadsheetDocument";

	@Test
	public void propertyValuesConvertBothWays() {
		// As the office sends them: a plain string, an Any around a string sequence, a void Any.
		PropertyValueSet set = new PropertyValueSet(new PropertyValue[] { value("Title", "report.doc"),
				value("extensions", new Any(new Type(String[].class), new String[] { "txt" })), value("Hidden", Any.VOID) });
		assertEquals("report.doc", set.findStringByName("Title"));
		assertArrayEquals(new String[] { "txt" }, (String[]) set.findPropertyValueByName("extensions"));
		assertFalse(set.hasValueByname("Hidden"));
		assertNull(set.findStringByName("FilterName"));

		set.setProperty("FilterName", "writer8");
		set.setProperty("FilterName", "MS Word 97");
		PropertyValue[] out = set.getPropertyValues();
		assertEquals(4, out.length);
		assertEquals("FilterName", out[3].Name);
		assertEquals("MS Word 97", out[3].Value);

		// The extension's open-dialog rows: extensions are tried first, then the whole-name regex.
		FileTypeFilter byExtension = new FileTypeFilterDeletegateToX(set);
		FileTypeFilter byRegex = new FileTypeFilterDeletegateToX(new PropertyValueSet(new PropertyValue[] { value("regex", "[a-z]+\\.odt") }));
		assertTrue(byExtension.match(named("notes.txt")));
		assertFalse(byExtension.match(named("notes.odt")));
		assertTrue(byRegex.match(named("notes.odt")));
		assertFalse(byRegex.match(named("Notes.odt")));
	}

	@Test
	public void filtersMatchFileNamesAndAreOfferedByFlags() {
		// Flags: 1 import, 2 export, 8 internal, 0x40 alien.
		OpenOfficeFilter writer = filter("writer8", "ODF Text Document", WRITER, 1 | 2, 0, "odt", "ott");
		OpenOfficeFilter pdf = filter("writer_pdf_Export", "PDF", WRITER, 2 | 0x40, 1, "pdf");
		OpenOfficeFilter internal = filter("writer_layout_dump", "Layout", WRITER, 1 | 2 | 8, 2, "xml");

		ExtendedOpenOfficeFilter extended = new ExtendedOpenOfficeFilter(writer);
		assertTrue(extended.match("Report.ODT"));
		assertFalse(extended.match("report.odt.bak"));
		assertTrue(extended.match(named("report.ott")));
		assertEquals("report.odt", extended.createFileName("report"));
		assertEquals("report.odt", extended.createFileName("report."));
		assertEquals("a.ott", extended.createFileName("a.ott"));
		assertEquals("*.odt, *.ott", extended.getExtensionsString());
		assertTrue(pdf.isAlien());

		List<OpenOfficeFilter> all = Arrays.asList(writer, pdf, internal);
		assertEquals(Collections.singletonList(writer), OpenOfficeFilterHelper.filterImportFilters(all));
		assertEquals(Collections.singletonList(writer), OpenOfficeFilterHelper.filterImportExportFilters(all));
		assertEquals(Collections.singletonList(pdf), OpenOfficeFilterHelper.filterExportOnlyFilters(all));
	}

	@Test
	public void dialogsListAllFirstThenModulesThenOfficeOrder() {
		OpenOfficeCollateFilter allSupported = new OpenOfficeCollateFilter("all", "All");
		OpenOfficeCollateFilter text = new OpenOfficeCollateFilter(WRITER, "Text");
		OpenOfficeCollateFilter spreadsheet = new OpenOfficeCollateFilter(CALC, "Spreadsheet");
		OpenOfficeCollateFilter unknown = new OpenOfficeCollateFilter("com.example.Document", "Other");
		List<OpenOfficeCollateFilter> collated = new ArrayList<OpenOfficeCollateFilter>(Arrays.asList(unknown, spreadsheet, text, allSupported));
		Collections.sort(collated);
		assertEquals(Arrays.asList(allSupported, text, spreadsheet, unknown), collated);

		// Module first, then the office's order; wrappers compare like the filter they wrap.
		OpenOfficeFilter calc = filter("calc8", "ODF Spreadsheet", CALC, 3, 0, "ods");
		OpenOfficeFilter word = filter("MS Word 97", "Word 97", WRITER, 3, 7, "doc");
		OpenOfficeFilter odt = filter("writer8", "ODF Text Document", WRITER, 3, 5, "odt");
		List<ExtendedOpenOfficeFilter> single = new ArrayList<ExtendedOpenOfficeFilter>();
		for (OpenOfficeFilter filter : Arrays.asList(calc, word, odt)) {
			single.add(new ExtendedOpenOfficeFilter(filter));
		}
		Collections.sort(single);
		assertEquals(Arrays.asList("writer8", "MS Word 97", "calc8"),
				Arrays.asList(single.get(0).getFilterName(), single.get(1).getFilterName(), single.get(2).getFilterName()));
	}

	@Test
	public void unoEnumsMapOntoTheAssistantsValues() {
		AssistantStateListener.AssistantState[] mapped = { AssistantStateListener.AssistantState.ONLINE,
				AssistantStateListener.AssistantState.RECONNECTING, AssistantStateListener.AssistantState.OFFLINE,
				AssistantStateListener.AssistantState.CLOSING, AssistantStateListener.AssistantState.UNINSTALLING };
		for (AssistantStateListener.AssistantState state : mapped) {
			AssistantState plugin = AssistantStateMapper.getPluginAssistantState(state);
			assertSame(plugin, AssistantState.fromInt(plugin.getValue()));
			assertSame(state, AssistantStateMapper.getAssistantState(plugin));
		}
		assertNull(AssistantStateMapper.getPluginAssistantState(AssistantStateListener.AssistantState.INITIALIZING));

		Set<WorkplacePermission> permissions = new HashSet<WorkplacePermission>();
		for (int i = 0; FileSystemPermission.fromInt(i) != null; i++) {
			permissions.add(PermissionMapper.getAssistantPermission(FileSystemPermission.fromInt(i)));
		}
		assertEquals(10, permissions.size());
		assertSame(WorkplacePermission.FILE_CONTENTS_EDIT, PermissionMapper.getAssistantPermission(FileSystemPermission.FILE_CONTENTS_EDIT));
	}

	@Test
	public void legacyPackageTakesTheIdOfTheExtensionOfItsName() {
		ApplicationExtensionDescriptor plugin = answering(ApplicationExtensionDescriptor.class, "getName", "Workplace", "getId", "com.norvatro.workplace");
		List<Object> providers = Collections.<Object>singletonList(answering(OpenOfficeExtensionProvider.class, "getDescriptor", plugin));
		OsgiLauncher previous = ServiceLocator.getService(OsgiLauncher.class);
		ServiceLocator.getInstance().loadService(OsgiLauncher.class, answering(OsgiLauncher.class, "getServices", providers));
		try {
			XPackage legacy = answering(XPackage.class, "getName", "Workplace", "getIdentifier",
					new Optional<String>(true, "org.openoffice.legacy.Workplace.oxt"), "getVersion", "1.0");
			assertEquals("com.norvatro.workplace", new XPackageOfficeExtensionDescriptor(legacy).getId());
		} finally {
			if (previous == null) {
				ServiceLocator.getInstance().unloadService(OsgiLauncher.class);
			} else {
				ServiceLocator.getInstance().loadService(OsgiLauncher.class, previous);
			}
		}
	}

	/**
	 * A stand-in of the interface whose methods answer by name, from name, answer pairs; others
	 * answer null.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T answering(Class<T> type, final Object... answers) {
		return (T) Proxy.newProxyInstance(OooRulesTest.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				for (int i = 0; i < answers.length; i += 2) {
					if (answers[i].equals(method.getName())) {
						return answers[i + 1];
					}
				}
				return null;
			}
		});
	}

	private static PropertyValue value(String name, Object value) {
		return new PropertyValue(name, 0, value, PropertyState.DIRECT_VALUE);
	}

	/**
	 * A filter with the properties the office's filter factory gives.
	 */
	private static OpenOfficeFilter filter(String name, String uiName, String service, int flags, int order, String... extensions) {
		PropertyValueSet properties = new PropertyValueSet(new PropertyValue[] { value("Name", name), value("UIName", uiName),
				value("DocumentService", service), value("Type", name), value("Flags", Integer.valueOf(flags)) });
		return new OpenOfficeFilter(properties, Arrays.asList(extensions), order);
	}

	private static FileSystemObject named(final String name) {
		return (FileSystemObject) Proxy.newProxyInstance(OooRulesTest.class.getClassLoader(), new Class<?>[] { FileSystemObject.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getName".equals(method.getName()) ? name : null;
					}
				});
	}
}
