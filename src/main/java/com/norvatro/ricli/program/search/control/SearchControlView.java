package com.norvatro.ricli.program.search.control;

import com.norvatro.domain.IDisplayName;
import com.norvatro.echo.app.Strut;
import com.norvatro.plugins.contentmanagement.objects.types.IWisObjectType;
import com.norvatro.plugins.contentmanagement.objects.types.WisObjectTypeRegistration;
import com.norvatro.plugins.contentmanagement.objects.types.WorkplaceObjectTypeContainer;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.menu.dropdown.DefaultObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.ObjectDropDownMenu;
import com.norvatro.ricli.components.menu.dropdown.ObjectMenuModel;
import com.norvatro.ricli.components.menu.dropdown.converter.DisplayNameOptionModelConverter;
import com.norvatro.ricli.components.styled.DefaultCheckBox;
import com.norvatro.ricli.components.styled.button.WisButton;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.context.RequestContext;
import com.norvatro.services.language.KeywordConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.TextField;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.event.ChangeEvent;
import nextapp.echo.app.event.ChangeListener;
import nextapp.echo.app.layout.ColumnLayoutData;

/**
 * Object that displays all parameters available to search for content.
 */
public class SearchControlView {

	/**
	 * The model.
	 */
	private SearchControlModel model;

	/**
	 * Component containing the title.
	 */
	private FlipSection flipSection;

	/**
	 * Component containing the content.
	 */
	private Column content;

	/**
	 * Search field.
	 */
	private TextField searchField;

	/**
	 * Search complete word checkbox.
	 */
	private DefaultCheckBox searchCompleteWords;

	/**
	 * Search in workspaces checkbox.
	 */
	private DefaultCheckBox searchInWS;

	/**
	 * Workspaces content search type.
	 */
	private ObjectDropDownMenu wsContentTypesSelect;

	/**
	 * Search in files checkbox.
	 */
	private DefaultCheckBox searchInFiles;

	/**
	 * Search all versions for files.
	 */
	private DefaultCheckBox fSearchAllVersionsCheck;

	/**
	 * Search names in files.
	 */
	private DefaultCheckBox fSearchNameCheck;

	/**
	 * Search description in files.
	 */
	private DefaultCheckBox fSearchDescriptionCheck;

	/**
	 * Search reactions in files.
	 */
	private DefaultCheckBox fSearchReactionsCheck;

	/**
	 * Search in content of files.
	 */
	private DefaultCheckBox fSearchFilesContentCheck;

	/**
	 * Show folders in the files result.
	 */
	private DefaultCheckBox fSearchFoldersCheck;

	/**
	 * Files types.
	 */
	private ObjectDropDownMenu fFileTypesSelect;

	/**
	 * Search in discussions checkbox.
	 */
	private DefaultCheckBox searchInDiscussions;

	/**
	 * Search button.
	 */
	private WisButton searchButton;

	/**
	 * Listeners to fire events.
	 */
	private ArrayList<ActionListener> listeners;

	/**
	 * Forwards a search request to all registered listeners.
	 */
	private ActionListener searchActionForwarder = new ActionListener() {

		public void actionPerformed(ActionEvent modelEvent) {

			// The loop walks the live ArrayList, so a listener that adds or removes listeners
			// while being notified throws ConcurrentModificationException. Each listener gets a
			// fresh event whose source is this view and whose command is empty, and the incoming
			// event is dropped.
			Iterator<ActionListener> iter = listeners.iterator();
			while (iter.hasNext()) {

				ActionListener listener = iter.next();
				listener.actionPerformed(new ActionEvent(SearchControlView.this, ""));
			}
		}
	};

	/**
	 * Constructor.
	 */
	public SearchControlView() {

		// Starts with a fresh model with no previous search state.
		this(new SearchControlModel());
	}

	/**
	 * Constructor.
	 * 
	 * @param model A previous model of search.
	 */
	public SearchControlView(SearchControlModel model) {

		// The listener list has to exist before initComponents() registers searchActionForwarder,
		// which reads it when fired. initComponents, build and setComponentsFromModel must run in
		// this order because each step relies on the one before.
		listeners = new ArrayList<ActionListener>();
		this.model = model;

		initComponents();
		build();
		setComponentsFromModel();
	}

	/**
	 * Setter.
	 * 
	 * @param model The new model.
	 */
	public void setModel(SearchControlModel model) {

		// Every listener set up in initComponents reads the model field when it fires, not when it
		// was created. After this assignment, user edits go to the new model, and the widgets
		// built earlier are reused.
		this.model = model;
		// build() has to run before setComponentsFromModel() so that the widgets sit in the
		// rebuilt layout before their values and enabled states are set.
		build();
		setComponentsFromModel();
	}

	/**
	 * @return The model.
	 */
	public SearchControlModel getModel() {

		return model;
	}

	/**
	 * @return The component containing the whole view.
	 */
	public Component getComponent() {

		return flipSection;
	}

	/**
	 * Inits all components and set listeners.
	 */
	private void initComponents() {

		flipSection = new FlipSection();
		content = new Column();
		flipSection.addContent(content);
		flipSection.setTitle(KeywordConstants.SEARCH_UCASE.getLocalized());
		flipSection.setApplicationIcon(RicliImages.ICON_BINOCULARS_HEADER_MEDIUM.getImage(false));

		searchField = new TextField();
		searchField.setStyleName("TextField");
		// The width is 182 pixels.
		searchField.setWidth(new Extent(182));
		// Pressing Enter in the field starts a search, just like the search button does.
		searchField.addActionListener(searchActionForwarder);

		searchField.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {

				// Only changes to the "text" property are copied to the model. Other property
				// changes on the field are ignored.
				if (evt.getPropertyName().equals("text")) {

					model.setSearchString(searchField.getText());
				}
			}
		});

		searchCompleteWords = new DefaultCheckBox(KeywordConstants.SEARCH_COMPLETE_WORDS.getLocalized());
		searchCompleteWords.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				model.setSearchCompleteWords(searchCompleteWords.isSelected());
			}
		});

		searchInWS = new DefaultCheckBox(KeywordConstants.WORKSPACES_UCASE.getLocalized());
		searchInWS.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				model.setSearchInWorkspaces(searchInWS.isSelected());
			}
		});
		// The action listener above writes the model, and this change listener keeps the filter
		// menu enabled only while workspaces are searched.
		searchInWS.addChangeListener(new ToggleSearchWSListener());

		// This entry is listed first and has no object type. The selection listener below
		// recognises it both by identity and by its null type.
		ContentTypeItem wsContentAllTypesItem = new ContentTypeItem(KeywordConstants.SEARCH_ALL_CONTENT_TYPES
				.getLocalized());

		List<ContentTypeItem> contentTypeItems = new ArrayList<ContentTypeItem>();
		contentTypeItems.add(wsContentAllTypesItem);

		// Containers are flattened only one level. Their direct searchable subtypes are listed,
		// but the container itself never is, even if it is searchable. A container nested inside a
		// container is not expanded.
		for (IWisObjectType contentType : WisObjectTypeRegistration.getInstance().getObjectTypes()) {

			if (contentType.isContainer()) {

				// This cast assumes every type that reports isContainer() is a
				// WorkplaceObjectTypeContainer. Any other container type would throw
				// ClassCastException here.
				WorkplaceObjectTypeContainer container = (WorkplaceObjectTypeContainer) contentType;
				for (IWisObjectType subType : container.getWisObjectTypes()) {

					if (subType.isSearchable()) {

						contentTypeItems.add(new ContentTypeItem(subType));
					}
				}
			} else if (contentType.isSearchable()) {

				contentTypeItems.add(new ContentTypeItem(contentType));
			}
		}

		ObjectMenuModel wsContentTypesModel = new DefaultObjectMenuModel();
		wsContentTypesModel.addItems(contentTypeItems.toArray(new ContentTypeItem[contentTypeItems.size()]));
		wsContentTypesModel.setItemConverter(IDisplayName.class, DisplayNameOptionModelConverter.DEFAULT_INSTANCE);

		wsContentTypesSelect = new ObjectDropDownMenu(wsContentTypesModel);
		wsContentTypesSelect.setWidth(new Extent(100));
		wsContentTypesSelect.setSelectedItem(wsContentAllTypesItem);
		wsContentTypesSelect.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				ContentTypeItem item = (ContentTypeItem) wsContentTypesSelect.getSelectedItem();
				// A null selection, the "all types" entry (compared by identity) or an entry with
				// no type all mean no filter, so the model gets null instead of an empty array.
				// Any other choice becomes a one-element array.
				if (item == null || item == wsContentAllTypesItem || item.getObjectType() == null) {

					model.setWsContentTypes(null);
				} else {

					model.setWsContentTypes(new IWisObjectType[] { item.getObjectType() });
				}
			}
		});

		searchInFiles = new DefaultCheckBox(KeywordConstants.FILES_UCASE.getLocalized());
		searchInFiles.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				model.setSearchInFiles(searchInFiles.isSelected());
			}
		});
		// This works the same way for files. While files are not searched, all file sub-options
		// and the type menu are disabled.
		searchInFiles.addChangeListener(new ToggleSearchFilesListener());

		fSearchAllVersionsCheck = new DefaultCheckBox(KeywordConstants.SEARCH_ALL_FILE_VERSIONS.getLocalized());
		fSearchAllVersionsCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				model.setFilesSearchAllVersions(fSearchAllVersionsCheck.isSelected());
			}
		});

		fSearchNameCheck = new DefaultCheckBox(KeywordConstants.FOLDER_AND_FILE_NAME.getLocalized());
		fSearchNameCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				model.setFilesSearchName(fSearchNameCheck.isSelected());
			}
		});

		fSearchDescriptionCheck = new DefaultCheckBox(KeywordConstants.DESCRIPTION_UCASE.getLocalized());
		fSearchDescriptionCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				model.setFilesSearchDescription(fSearchDescriptionCheck.isSelected());
			}
		});

		fSearchReactionsCheck = new DefaultCheckBox(KeywordConstants.REACTIONS_UCASE.getLocalized());
		fSearchReactionsCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				model.setFilesSearchReactions(fSearchReactionsCheck.isSelected());
			}
		});

		fSearchFilesContentCheck = new DefaultCheckBox(KeywordConstants.FILES_CONTENT.getLocalized());
		fSearchFilesContentCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				model.setFilesSearchFilesContent(fSearchFilesContentCheck.isSelected());
			}
		});

		fSearchFoldersCheck = new DefaultCheckBox(KeywordConstants.SHOW_FOLDERS_IN_RESULT.getLocalized());
		fSearchFoldersCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				model.setFilesSearchFolders(fSearchFoldersCheck.isSelected());
			}
		});

		FileTypeItem allTypesItem = new FileTypeItem(KeywordConstants.SEARCH_ALL_FILE_TYPES.getLocalized());
		List<FileTypeItem> fileTypeItems = new ArrayList<FileTypeItem>();
		fileTypeItems.add(allTypesItem);

		// Every FileType constant is offered, in declaration order, after the "all" entry. None is
		// filtered out.
		FileType[] types = FileType.values();
		for (FileType fileType : types) {

			fileTypeItems.add(new FileTypeItem(fileType));
		}

		ObjectMenuModel fFileTypesModel = new ObjectMenuModel();
		fFileTypesModel.addItems(fileTypeItems.toArray(new FileTypeItem[fileTypeItems.size()]));

		fFileTypesSelect = new ObjectDropDownMenu(fFileTypesModel);
		fFileTypesSelect.setSelectedItem(allTypesItem);
		fFileTypesSelect.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				FileTypeItem item = (FileTypeItem) fFileTypesSelect.getSelectedItem();
				// This follows the same rule as the workspace filter. No selection, the "all"
				// entry or a missing file type set null, and any other choice sets a one-element
				// array.
				if (item == null || item == allTypesItem || item.getFileType() == null) {

					model.setFileTypes(null);
				} else {

					model.setFileTypes(new FileType[] { item.getFileType() });
				}
			}
		});
		// The drop-down list is capped at 100 px high, and the control is 100 px wide.
		fFileTypesSelect.setMenuHeight(new Extent(100));
		fFileTypesSelect.setWidth(new Extent(100));

		searchInDiscussions = new DefaultCheckBox(KeywordConstants.DISCUSSIONS_UCASE.getLocalized());
		searchInDiscussions.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				model.setSearchInDiscussions(searchInDiscussions.isSelected());
			}
		});

		ColumnLayoutData centerInColumn = new ColumnLayoutData();
		centerInColumn.setAlignment(new Alignment(Alignment.CENTER, Alignment.CENTER));
		// Echo Insets take left, top, right and bottom, so this puts 15 px above the search
		// button.
		centerInColumn.setInsets(new Insets(0, 15, 0, 0));

		searchButton = new WisButton(KeywordConstants.SEARCH_BTN_UCASE.getLocalized());
		searchButton.setLayoutData(centerInColumn);
		searchButton.addActionListener(searchActionForwarder);
	}

	/**
	 * Builds the whole component.
	 */
	private void build() {

		// build() also runs again from setModel, and clearing first keeps content from holding a
		// second copy of every row.
		content.removeAll();

		Label searchForLabel = new Label(KeywordConstants.SEARCH_FOR.getLocalized());
		searchForLabel.setStyleName("BoldLabel.Plain");
		content.add(searchForLabel);
		content.add(new Strut(1, 2));
		content.add(searchField);
		content.add(searchCompleteWords);

		Label searchInLabel = new Label(KeywordConstants.SEARCH_IN_UCASE.getLocalized());
		searchInLabel.setStyleName("DefaultLabel.Plain");
		content.add(searchInLabel);
		content.add(buildWorkspacesPart());
		content.add(buildFilesPart());
		content.add(buildDiscussionsPart());

		content.add(searchButton);
	}

	/**
	 * Sets all properties from the model to the components.
	 */
	private void setComponentsFromModel() {

		searchField.setText(model.getSearchString());
		searchCompleteWords.setSelected(model.isSearchCompleteWords());

		setWSComponentsFromModel();
		setFilesComponentsFromModel();
		setDiscussionsComponentsFromModel();
	}

	/**
	 * Builds all components related with workspaces.
	 * 
	 * @return The component.
	 */
	private Component buildWorkspacesPart() {

		Column outerColumn = new Column();
		Column innerColumn = new Column();

		ColumnLayoutData cld = new ColumnLayoutData();
		// The 20 px left inset indents the sub-options under their checkbox.
		cld.setInsets(new Insets(20, 0, 0, 0));
		innerColumn.setLayoutData(cld);

		outerColumn.add(searchInWS);
		outerColumn.add(innerColumn);

		Label filterResultLabel = new Label(KeywordConstants.FILTER_RESULT_UCASE.getLocalized());

		filterResultLabel.setStyleName("DefaultLabel.Plain");
		innerColumn.add(new Strut(1, 3));
		innerColumn.add(filterResultLabel);
		innerColumn.add(wsContentTypesSelect);

		return outerColumn;
	}

	/**
	 * Sets all properties from the model to workspaces components.
	 */
	private void setWSComponentsFromModel() {

		searchInWS.setSelected(model.isSearchInWorkspaces());
		// The enabled state is refreshed explicitly after setSelected, so the dependent options
		// match the checkbox even if setSelected sends no change event.
		toggleWSOptions();
	}

	/**
	 * Builds all components related with files.
	 * 
	 * @return The component.
	 */
	private Component buildFilesPart() {

		Column outerColumn = new Column();
		Column innerColumn = new Column();

		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setInsets(new Insets(20, 0, 0, 0));
		innerColumn.setLayoutData(cld);

		outerColumn.add(searchInFiles);
		outerColumn.add(innerColumn);

		Column wsFoldersColumn = new Column();
		ColumnLayoutData wsFoldersColumnLayout = new ColumnLayoutData();
		wsFoldersColumnLayout.setInsets(new Insets(20, 0, 0, 0));
		wsFoldersColumn.setLayoutData(wsFoldersColumnLayout);

		innerColumn.add(wsFoldersColumn);

		innerColumn.add(fSearchAllVersionsCheck);

		Label searchInLabel = new Label(KeywordConstants.SEARCH_IN_UCASE.getLocalized());
		searchInLabel.setStyleName("DefaultLabel.Plain");

		innerColumn.add(new Strut(1, 3));
		innerColumn.add(searchInLabel);
		innerColumn.add(fSearchNameCheck);
		innerColumn.add(fSearchDescriptionCheck);
		innerColumn.add(fSearchReactionsCheck);
		innerColumn.add(fSearchFilesContentCheck);

		Label filterResultLabel = new Label(KeywordConstants.FILTER_RESULT_UCASE.getLocalized());

		filterResultLabel.setStyleName("DefaultLabel.Plain");
		innerColumn.add(new Strut(1, 3));
		innerColumn.add(filterResultLabel);
		innerColumn.add(fFileTypesSelect);
		innerColumn.add(fSearchFoldersCheck);

		return outerColumn;
	}

	/**
	 * Sets all properties from the model to files components.
	 */
	private void setFilesComponentsFromModel() {

		searchInFiles.setSelected(model.isSearchInFiles());

		fSearchAllVersionsCheck.setSelected(model.isFilesSearchAllVersions());
		fSearchNameCheck.setSelected(model.isFilesSearchName());
		fSearchDescriptionCheck.setSelected(model.isFilesSearchDescription());
		fSearchReactionsCheck.setSelected(model.isFilesSearchReactions());
		fSearchFilesContentCheck.setSelected(model.isFilesSearchFilesContent());
		fSearchFoldersCheck.setSelected(model.isFilesSearchFolders());

		// The file options get their selected state from the model first and are then enabled or
		// disabled as a group from the searchInFiles checkbox.
		toggleFilesOptions();
	}

	/**
	 * Builds all components related with discussions.
	 * 
	 * @return The component.
	 */
	private Component buildDiscussionsPart() {

		Column outerColumn = new Column();

		outerColumn.add(searchInDiscussions);

		return outerColumn;
	}

	/**
	 * Sets all properties from the model to discussions components.
	 */
	private void setDiscussionsComponentsFromModel() {

		searchInDiscussions.setSelected(model.isSearchInDiscussions());
	}

	/**
	 * Toggles the enabling of workspace options depending on whether the workspaces must be searched or not.
	 */
	private void toggleWSOptions() {

		// The enabled state comes from the checkbox and not from the model, so it shows exactly
		// what the user sees.
		boolean enabled = searchInWS.isSelected();

		wsContentTypesSelect.setEnabled(enabled);
	}

	/**
	 * Toggles the enabling of files options depending on whether the files must be searched or not.
	 */
	private void toggleFilesOptions() {

		boolean enabled = searchInFiles.isSelected();

		fSearchAllVersionsCheck.setEnabled(enabled);
		fSearchNameCheck.setEnabled(enabled);
		fSearchDescriptionCheck.setEnabled(enabled);
		fSearchReactionsCheck.setEnabled(enabled);
		fSearchFilesContentCheck.setEnabled(enabled);
		fSearchFoldersCheck.setEnabled(enabled);

		fFileTypesSelect.setEnabled(enabled);
	}

	/**
	 * Adds a listener notified when a search is requested.
	 * 
	 * @param listener The listener to add.
	 */
	public void addActionListener(ActionListener listener) {

		// Duplicates are not checked. A listener added twice is notified twice per search.
		listeners.add(listener);
	}

	/**
	 * Removes a previously added listener.
	 * 
	 * @param listener The listener to remove.
	 */
	public void removeActionListener(ActionListener listener) {

		// ArrayList.remove drops only the first matching occurrence. A listener added twice stays
		// registered once.
		listeners.remove(listener);
	}

	/**
	 * Listener for the ws search option changes.
	 */
	private class ToggleSearchWSListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {

			toggleWSOptions();
		}
	}

	/**
	 * Listener for the files search option changes.
	 */
	private class ToggleSearchFilesListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {

			toggleFilesOptions();
		}
	}

	/**
	 * Holds basic info for a content type.
	 */
	private class ContentTypeItem {

		/**
		 * The type.
		 */
		private IWisObjectType type;

		/**
		 * The name of the item. It is cached separately instead of using the one returned by the type
		 */
		private String name;

		/**
		 * Constructor with a type.
		 * 
		 * @param type The type.
		 */
		public ContentTypeItem(IWisObjectType type) {

			this.type = type;
			// The label is resolved in the locale of the request that builds the item. The items
			// are created once, in initComponents, so the menu keeps that locale for the life of
			// the view.
			this.name = type.getName(RequestContext.getLocale());
		}

		/**
		 * Constructor with only a name. The type is set to null. This is used for unknown types, i.e. "All Types".
		 * 
		 * @param name The name of the item.
		 */
		public ContentTypeItem(String name) {

			// The type is left null, and the menu listener reads that as "no content-type filter".
			this.name = name;
		}

		/**
		 * @return The object type.
		 */
		public IWisObjectType getObjectType() {

			return type;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {

			// The menu shows this string, so the item shows the cached localized name.
			return name;
		}
	};

	/**
	 * Holds basic info for a file type.
	 */
	private class FileTypeItem {

		/**
		 * The type.
		 */
		private FileType fileType;

		/**
		 * The name of the item. It is cached separately instead of using the one returned by the type
		 */
		private String name;

		/**
		 * Constructor with a type.
		 * 
		 * @param fileType The type.
		 */
		public FileTypeItem(FileType fileType) {

			this.fileType = fileType;
			// Like ContentTypeItem, the description is fixed in the locale of the constructing
			// request.
			this.name = fileType.getDescription(RequestContext.getLocale());
		}

		/**
		 * Constructor with only a name. The type is set to null. This is used for unknown types, i.e. "All Types".
		 * 
		 * @param name The name of the item.
		 */
		public FileTypeItem(String name) {

			// With a null file type, this item is read as "no file-type filter".
			this.name = name;
		}

		/**
		 * @return The file type.
		 */
		public FileType getFileType() {

			return fileType;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {

			return name;
		}
	};
}
