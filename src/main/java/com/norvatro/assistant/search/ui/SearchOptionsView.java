/*
 * Builds a Swing options panel whose check boxes and file-type combo box edit a SearchQuery.
 * buildPanel creates the components, binds each check box to one query property through SwingBind,
 * and then adds a listener that writes the chosen filter's extensions into query.fileExtensions.
 * setQuery swaps queries by unbinding the check boxes from the old query and binding them to the
 * new one. Until buildPanel has run the components are null, so bind and unbind do nothing and
 * setQuery only stores the query. Captions and mnemonics come from the "local" message bundle, and
 * main shows the view in a frame with a fixed list of test filters.
 */
package com.norvatro.assistant.search.ui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.search.core.SearchQuery;
import com.norvatro.assistant.ui.api.AbstractView;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilterService;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.swing.FlippingPanel;
import com.norvatro.swing.Fonts;
import com.norvatro.util.StringListBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.java.dev.properties.binding.swing.adapters.SwingBind;

public class SearchOptionsView extends AbstractView {
	private IMessages messages = OsgiServiceLocator
			.getService(IMessagesProvider.class, "local")
			.getMessages();

	private JCheckBox completeWords;
	private JCheckBox allVersions;
	private JCheckBox name;
	private JCheckBox description;
	private JCheckBox comments;
	private JCheckBox contents;
	private JCheckBox folders;
	private JComboBox fileType;

	private SearchQuery query;
	private List<FileTypeFilter> fileTypeFilters;
    private FileTypeFilterService fileTypeFilterService;

	private JLabel searchInLabel;
	private JLabel filterLabel;

	/**
	 * Looks the filter service up through OsgiServiceLocator and only stores it; no component
	 * exists until buildPanel runs.
	 */
	public SearchOptionsView(SearchQuery query) {
		this(query, OsgiServiceLocator.getService(FileTypeFilterService.class));
	}

	public SearchOptionsView(SearchQuery query, FileTypeFilterService fileTypeFilterService) {
		this.query = query;
        this.fileTypeFilterService = fileTypeFilterService;
	}

	public void setQuery(SearchQuery query) {
		// Unbinding happens only when a query was already set, so the first call just binds.
		if (this.query != null) {
			unbind();
		}
		this.query = query;
		bind();
	}

	private void bind() {
		// completeWords serves as the "components built" marker, because initComponents creates
		// every check box together and bind only runs usefully after it.
		if (completeWords == null) {
			return;
		}
		SwingBind bind = SwingBind.get();
		bind.bind(query.completeWords, completeWords);
		// The allVersions box is tied to includeArchive; the combo box is not bound here and is
		// driven by the listener from initListeners instead.
		bind.bind(query.includeArchive, allVersions);
		bind.bind(query.includeName, name);
		bind.bind(query.includeDescription, description);
		bind.bind(query.includeComments, comments);
		bind.bind(query.includeContents, contents);
		bind.bind(query.includeFolders, folders);
	}

	private void unbind() {
		if (completeWords == null) {
			return;
		}
		SwingBind bind = SwingBind.get();
		bind.unbind(completeWords);
		bind.unbind(allVersions);
		bind.unbind(name);
		bind.unbind(description);
		bind.unbind(comments);
		bind.unbind(contents);
		bind.unbind(folders);
	}

	/**
	 * Must run before bind and initListeners, since both dereference the fields created here.
	 */
	private void initComponents() {
		// TOP: KEYWORDS + SEARCH IN
		completeWords = createCheckBox();
        setTexts(completeWords, "options.completeWords");

		allVersions = createCheckBox();
		setTexts(allVersions, "options.allFileVersions");

		searchInLabel = new JLabel(messages.getString("options.searchIn"));

		name = createCheckBox();
		setTexts(name, "options.name");

		description = createCheckBox();
		setTexts(description, "options.description");

		comments = createCheckBox();
		setTexts(comments, "options.comments");

		contents = createCheckBox();
		setTexts(contents, "options.contents");

		// FILTER
		filterLabel = new JLabel(messages.getString("options.filter.label"));
		// The mnemonic comes from the first character of "options.filter.mnemonic"; setLabelFor
		// below ties it to the combo box, so the key moves focus there.
		filterLabel.setDisplayedMnemonic(
				getMnemonic("options.filter").intValue());
		// The flags follow the order includeAllFilter, includeAllSupportedFilter,
		// includeSupportedTypes used by the implementation in main, so only the all-files entry is
		// requested besides the service's own list. Each item's toString becomes its displayed
		// text.
		fileTypeFilters = fileTypeFilterService.getUIFileTypeFilters(true, false, false);
		fileType = new JComboBox(fileTypeFilters.toArray());
		final int fileTypeWidth = 250;
		// The tooltip repeats the full item text, so an entry cut off by the fixed width can still
		// be read.
		fileType.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel result = (JLabel) super.getListCellRendererComponent(
						list, value, index, isSelected, cellHasFocus);
				result.setToolTipText(value.toString());
				return result;
			}
		});

		// Fixes the width at 250 pixels while keeping the height the combo box computed for
		// itself.
		fileType.setPreferredSize(new Dimension(fileTypeWidth,
				(int) fileType.getPreferredSize().getHeight()));

		fileType.setOpaque(false);
		filterLabel.setLabelFor(fileType);

		folders = createCheckBox();
		setTexts(folders, "options.folders");
	}

	/**
	 * Reads two keys from one base, for example "options.name" gives "options.name.caption" and
	 * "options.name.mnemonic".
	 */
	private void setTexts(JCheckBox cmp, String baseKey) {
        String text = messages.getString(baseKey + ".caption");
		cmp.setText(text);
		cmp.setMnemonic(getMnemonic(baseKey).intValue());
	}

	private Integer getMnemonic(String baseKey) {
		// The char is widened to its int code for use as a mnemonic key; an empty message value
		// makes charAt(0) throw StringIndexOutOfBoundsException.
		return new Integer(messages.getString(baseKey + ".mnemonic").charAt(0));
	}

	private JCheckBox createCheckBox() {
		JCheckBox checkBox = new JCheckBox();
		checkBox.setOpaque(false);
		return checkBox;
	}

    private void initListeners() {
        // JComboBox fires this for both the deselected and the selected item, but each call reads
        // the current selection, so the last write always holds the new filter's extensions.
        fileType.addItemListener(new ItemListener() {
            @SuppressWarnings({"unchecked"})
            public void itemStateChanged(ItemEvent e) {
                FileTypeFilter filter = (FileTypeFilter) fileType.getSelectedItem();
                Collection<String> extensions = null;
                if (filter != null) {
                    extensions = filter.getSupportedExtensions();
                    // A single "*" extension stands for all files and becomes an empty list. For
                    // example, the all-files filter in main gives an empty list, while the test
                    // filter built on {"ext1", "ext2"} passes both extensions on. With no
                    // selection, null is written.
                    if (extensions.size() == 1 && extensions.iterator().next().equals("*")) {
                        extensions = Collections.emptyList(); // no filter
                    }
                }
                query.fileExtensions.set(extensions);
            }
        });
    }

	@Override
	protected JPanel buildPanel() {

		// The order matters: bind and initListeners both use the components that initComponents
		// creates.
		initComponents();
		bind();
		initListeners();

		// There are five columns, with content in columns 1, 3 and 5 and gaps in 2 and 4. Content
		// rows are odd, separated by zero-height rows.
		FormLayout layout = new FormLayout(
				"p, \u0024lcg, p, \u0024ug, p",
				"p, 0, p, 0, p, 0, p, 0, p, 0, p");

		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setOpaque(false);

		// "1, 1, 3, 1" means column 1, row 1, spanning three columns and one row, so the two top
		// check boxes reach across the label and check box columns.
		builder.add(completeWords, "1, 1, 3, 1");
		builder.add(allVersions, "1, 3, 3, 1");
		builder.add(searchInLabel, "1, 5");
		builder.add(name, "3, 5");
		builder.add(description, "3, 7");
		builder.add(comments, "3, 9");
		builder.add(contents, "3, 11");

		builder.add(filterLabel, "5, 1");
		// "f, c" fills the cell horizontally and centers the combo box vertically in row 3 of the
		// right-hand column.
		builder.add(fileType, "5, 3, f, c");
		builder.add(folders, "5, 5");

		return builder.getPanel();
	}

	/**
	 * Runs the view on its own with a query whose includeArchive starts true, placed inside a
	 * FlippingPanel on a white background.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("test123");

		SearchQuery query = new SearchQuery();
		query.includeArchive.set(true);

		SearchOptionsView searchOptionsView = new SearchOptionsView(query, new FileTypeFilterService() {
            // Only includeAllFilter is used; the other two flags do not change the four fixed test
            // filters that are always added.
            public List<FileTypeFilter> getFileTypeFilters(boolean includeAllFilter, boolean includeAllSupportedFilter, boolean includeSupportedTypes) {
                List<FileTypeFilter> result = new ArrayList();
                if(includeAllFilter) {
                    result.add(new FileTypeFilter() {
                        public String createFileName(String name) {
                            return name;
                        }

                        public String getDescription() {
                            return "All files";
                        }

                        public String getExtensionsString() {
                            return "*.*";
                        }

                        public Collection<String> getSupportedExtensions() {
                            return Collections.singletonList("*");
                        }

                        public boolean match(FileSystemObject fso) {
                            return true;
                        }
                    });
                }
                result.add(new TestFileTypeFilter(new String[]{"ext1", "ext2"}));
                result.add(new TestFileTypeFilter(new String[]{"ext3"}));
                result.add(new TestFileTypeFilter(new String[]{"ext4", "ext5", "ext5"}));
                result.add(new TestFileTypeFilter(new String[]{"ext7"}));
                return result;
            }

            // Wraps every filter so the combo box shows "description (extensions)" through the
            // wrapper's toString.
            public List<FileTypeFilter> getUIFileTypeFilters(boolean includeAllFilter, boolean includeAllSupportedFilter, boolean includeSupportedTypes) {
                List<FileTypeFilter> filters = getFileTypeFilters(includeAllFilter, includeAllSupportedFilter, includeSupportedTypes);
                List<FileTypeFilter> result = new ArrayList();
                for(FileTypeFilter filter : filters) {
                    result.add(new FileTypeListCellWrapper(filter));
                }
                return result;
            }
        });
		FlippingPanel flippingPanel = new FlippingPanel();
		flippingPanel.setTitle("Options");
		JPanel optionsPanel = searchOptionsView.getPanel();
		flippingPanel.add(optionsPanel);
		flippingPanel.setBackground(Color.WHITE);
		flippingPanel.setFlipperToolTipText("FlipFlap");

		JPanel panel2 = new JPanel(new BorderLayout());
		panel2.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
		panel2.setBackground(Color.WHITE);
		panel2.add(flippingPanel, BorderLayout.NORTH);

		frame.setFont(Fonts.PLAIN_FONT);
		frame.add(panel2);
		System.out.println(flippingPanel.getUI());
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

    /**
     * A test filter with fixed extensions that matches every object. getSupportedExtensions
     * returns an Arrays.asList view of the array, which has a fixed size.
     */
    private static class TestFileTypeFilter implements FileTypeFilter {
        private final String[] extensions;

        public TestFileTypeFilter(String[] extensions) {
            this.extensions = extensions;
        }

        public String createFileName(String name) {
            return null;
        }

        public String getDescription() {
            return "files of certain types";
        }

        public String getExtensionsString() {
            StringListBuilder slb = new StringListBuilder();
            for(String extension : extensions) {
                slb.append(extension);
            }
            return slb.toString();
        }

        public Collection<String> getSupportedExtensions() {
            return Arrays.asList(extensions);
        }

        public boolean match(FileSystemObject fso) {
            return true;
        }
    }

    /**
     * Delegates every FileTypeFilter method to the wrapped filter and only adds a display string
     * for list cells. Equality and the hash code follow the wrapped filter.
     */
    public static class FileTypeListCellWrapper implements FileTypeFilter {

        private final FileTypeFilter fileTypeFilter;

        public FileTypeListCellWrapper(FileTypeFilter filter) {
            this.fileTypeFilter = filter;
        }

        public FileTypeFilter getFileTypeFilter() {
            return fileTypeFilter;
        }

        @Override
        public String toString() {
            String fullDescription = fileTypeFilter.getDescription();
            String extensionString = fileTypeFilter.getExtensionsString();
            // With a description of "files of certain types" and an extension string of "ext3",
            // the text becomes "files of certain types (ext3)". A null extension string leaves the
            // description alone.
            if (extensionString != null) {
                fullDescription = fullDescription + " (" + extensionString + ")";
            }
            return fullDescription;
        }

        @Override
        public int hashCode() {
            return fileTypeFilter.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // Only another wrapper can be equal, so comparing with the bare wrapped filter returns
            // false.
            if(obj instanceof FileTypeListCellWrapper)
            {
                return fileTypeFilter.equals(FileTypeListCellWrapper.class.cast(obj).getFileTypeFilter());
            }
            return false;
        }

        public String createFileName(String name) {
            return fileTypeFilter.createFileName(name);
        }

        public String getDescription() {
            return fileTypeFilter.getDescription();
        }

        public String getExtensionsString() {
            return fileTypeFilter.getExtensionsString();
        }

        public Collection<String> getSupportedExtensions() {
            return fileTypeFilter.getSupportedExtensions();
        }

        public boolean match(FileSystemObject object) {
            return fileTypeFilter.match(object);
        }
    }
}
