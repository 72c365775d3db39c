package com.norvatro.ricli.program.search;

import com.norvatro.WisRuntimeException;
import com.norvatro.plugins.discussions.forum.NoSuchForumException;
import com.norvatro.plugins.searchengine.ISearchResultSet;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.SearchSettings;
import com.norvatro.plugins.searchengine.lucene.LuceneSearcher;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.dualpane.DualPaneView;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.search.control.EmptySearchTermException;
import com.norvatro.ricli.program.search.control.SearchControl;
import com.norvatro.ricli.program.search.control.SearchControlModel;
import com.norvatro.ricli.program.search.result.SearchResult;
import com.norvatro.ricli.program.search.result.SearchResultModel;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;
import nextapp.echo.app.layout.ColumnLayoutData;
import nextapp.echo.app.layout.RowLayoutData;

import org.apache.log4j.Logger;

public class SearchProgram extends AbstractProgram {

  private static final Logger logger = Logger.getLogger(SearchProgram.class);

  private SearchResult searchResult;

  private SearchControl searchControl;

  public SearchProgram() {
    super(true, true);
    // Must run first: it creates searchControl and searchResult, which setTitle's caller chain and
    // every performSearch variant use.
    initComponents();
    setTitle(KeywordConstants.SEARCH_UCASE.getLocalized());
  }

  /**
   * Use this constructor if you
   * want the search to start instantly
   * @param searchSettings the settings of the search to run
   */
  public SearchProgram(SearchSettings searchSettings) {
    this();
    // this() has already built the control and result view, so the search can run at once during
    // construction.
    performSearch(searchSettings);
  }

  /**
   * Use this constructor to preset the search control with the given model
   * and, if requested, start the search instantly.
   *
   * @param controlModel the model to show in the search control
   * @param performSearch whether the search should be run at once
   */
  public SearchProgram(SearchControlModel controlModel,
                       boolean performSearch) {
    this();

    // The preset model is applied even when performSearch is false, so the control shows it
    // without running a search.
    searchControl.setModel(controlModel);
    if (performSearch) {
      performSearch(controlModel);
    }
  }

  /**
   * This method populates the {@link #getDisplay} Component.
   */
  private void initComponents() {
    DualPaneView main = new DualPaneView(new Extent(212));
    getDisplay().add(main);

    searchControl = new SearchControl();

    // run a search whenever the search control fires a search action
    searchControl.addSearchActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The model is stored for the session before the settings are built. It is kept even when
        // the term turns out empty and no search runs.
        SearchControlModel.storeSessionModel(
            searchControl.getModel()
        );

        try {
          // Runs through performSearch(SearchSettings), which writes the built settings back into
          // the control before searching.
          performSearch(searchControl.getSearchSettings());
        } catch (EmptySearchTermException e1) {
          new NotificationMessage(
              KeywordConstants.SEARCH_UCASE.getLocalized(),
              e1.getLocalizedMessage()
          ).invoke();
        } catch (NoSuchForumException e1) {
          RicliApp.throwable(e1);
        }
      }
    });

    main.addSideBarComponent(buildSearchSection());
    main.addSideBarComponent(buildHelpSection());

    // fill the result area
    searchResult = SearchResult.createSearchResult(ISearchResultSet.EMPTY_SET);
    Component results = searchResult.getView().getComponent();
    main.setContentComponent(results);
  }

  private Component buildSearchSection() {
    // The cast requires the control's view component to be a FlipSection; otherwise a
    // ClassCastException is thrown here.
    FlipSection searchFlip = (FlipSection) searchControl.getView().getComponent();
    searchFlip.setInsets(InsetHelper.BETWEEN_COMPONENTS_MARGIN);
    return searchFlip;
  }

  private Component buildHelpSection() {
    hintFlip = new FlipSection(KeywordConstants.SEARCH_QUERY_HINT_TITLE.getLocalized());
    hintFlip.setInsets(InsetHelper.BETWEEN_COMPONENTS_MARGIN);

    // content
    Column hintContents = new Column();
    ColumnLayoutData hintHeaderLayout = new ColumnLayoutData();
    // Only the bottom inset is set, leaving 7 px between the header and the bullet list.
    hintHeaderLayout.setInsets(new Insets(0, 0, 0, 7));
    Label hintHeader = new Label(
        KeywordConstants.SEARCH_QUERY_HINT.getLocalized());
    hintHeader.setLayoutData(hintHeaderLayout);
    hintHeader.setLineWrap(true);
    hintHeader.setStyleName("DefaultLabel.Plain");
    hintHeader.setFont(FontHelper.DEFAULT_BOLD_FONT);

    // content list items
    ImageReference listItemImage = RicliImages.LISTITEM_ARROW.getImage();
    Component starItem = createInfoBullet(listItemImage,
                                          KeywordConstants.SEARCH_QUERY_HINT_STAR);
    Component questionMarkItem = createInfoBullet(listItemImage,
                                                  KeywordConstants.SEARCH_QUERY_HINT_QUESTION);
    Component andItem = createInfoBullet(listItemImage,
                                         KeywordConstants.SEARCH_QUERY_HINT_AND);
    Component orItem = createInfoBullet(listItemImage,
                                        KeywordConstants.SEARCH_QUERY_HINT_OR);
    Component quotedItem = createInfoBullet(listItemImage,
                                            KeywordConstants.SEARCH_QUERY_HINT_QUOTES);

    hintContents.add(hintHeader);
    hintContents.add(starItem);
    hintContents.add(questionMarkItem);
    hintContents.add(andItem);
    hintContents.add(orItem);
    hintContents.add(quotedItem);

    hintFlip.addContent(hintContents);
    // The hint section starts collapsed.
    hintFlip.setExpanded(false);

    return hintFlip;
  }

  /**
   * Creates a horizontal label combination of the given image and text.
   * Use this method to display list items.
   *
   * @param image The image for the label
   * @param keyword The text for the label
   * @return A horizontal container with both image and text for {@code
   * hintContents}
   */
  private Component createInfoBullet(ImageReference image,
                                     KeywordConstants keyword) {
    Row row = new Row();
    RowLayoutData layout = new RowLayoutData();
    // Top alignment keeps the arrow level with the first line when the text wraps. Both labels
    // share this one layout object.
    layout.setAlignment(new Alignment(Alignment.DEFAULT, Alignment.TOP));

    Label imgLabel = new Label(image);
    imgLabel.setLayoutData(layout);
    Label textLabel = new Label(keyword.getLocalized());
    textLabel.setLayoutData(layout);
    textLabel.setLineWrap(true);
    textLabel.setStyleName("DefaultLabel.Plain");

    row.add(imgLabel);
    row.add(textLabel);

    return row;
  }

  private FlipSection hintFlip;

  public ImageReference getIcon() {
    return RicliImages.ICON_SEARCH_SMALL.getImage();
  }

  /**
   * Starts the search with the given {@code searchControlModel}.
   * After this method it will be guaranteed that {@link
   * #performSearchInternal} has been called with the according {@link
   * SearchSettings} or no search will be performed at all if there is no valid
   * search.
   *
   * @param searchControlModel The {@code SearchControlModel} with which the
   * search
   * should be done
   */
  public void performSearch(SearchControlModel searchControlModel) {
    try {
      // The model must be set first, because getSearchSettings builds the settings from the
      // control's model.
      searchControl.setModel(searchControlModel);
      performSearchInternal(searchControl.getSearchSettings());
    } catch (EmptySearchTermException e) {
      new NotificationMessage(KeywordConstants.SEARCH_UCASE.getLocalized(),
                              e.getLocalizedMessage()
      ).invoke();
    } catch (NoSuchForumException e) {
      RicliApp.throwable(e);
    }
  }

  /**
   * Starts the search with the given {@code searchSettings}.
   * After this method it will be guaranteed that {@link #performSearchInternal}
   * has been called with the according {@link SearchSettings}
   *
   * @param searchSettings The {@code SearchSettings} with which the search
   * should be done
   */
  void performSearch(SearchSettings searchSettings) {
    // The control is updated to show the query, but the search uses the given settings as they are
    // and does not rebuild them from the control.
    searchControl.setModel(searchSettings);
    performSearchInternal(searchSettings);
  }

  // TODO Implement a validation

  /**
   * Checks if the given {@code searchQuery} is a valid search.
   * Currently every query is accepted.
   *
   * @param searchQuery The search query that should be checked
   * @return {@code true} if the given {@code searchQuery} is valid and {@code
   * false} if it is not
   */
  protected boolean isValidSearch(String searchQuery) {
    return true;
  }

  /**
   * Performs the search with the given search settings.
   * This method must only be called, after {@link #performSearch} did all
   * validation checks.
   * After this method is finished, the result {@code SearchResultSet} must be
   * updated according to the new search settings.
   *
   * @param searchSettings The {@code SearchSettings} that specify what and how
   * the search should work
   */
  private void performSearchInternal(SearchSettings searchSettings) {
    if (!isValidSearch(searchSettings.getQuery())) {
      new NotificationMessage(KeywordConstants.SEARCH_QUERY_INVALID_TITLE.getLocalized(),
                              KeywordConstants.SEARCH_QUERY_INVALID.getLocalized(searchSettings.getQuery())).invoke();
      return;
    }

    // The title is set before searching, so it shows the query even if the search then fails.
    setTitle(KeywordConstants.SEARCH_UCASE_TERM.getLocalized(searchSettings.getQuery()));

    try {
      // These calls change the caller's settings object. Every search includes subdirectories, and
      // a null language is added on each run.
      searchSettings.setSearchSubDirs(true);
      searchSettings.addLanguage(null);

      LuceneSearcher luceneSearcher = new LuceneSearcher();
      // A new searcher is created for every search.
      ISearchResultSet result = luceneSearcher.search(searchSettings);

      SearchResultModel resultModel = searchResult.getModel();
      // The existing result model is updated in place; the query is set before the result set.
      resultModel.setQuery(searchSettings.getQuery());
      resultModel.setResultSet(result);
    } catch (SearchEngineException e) {
      new NotificationMessage(
          KeywordConstants.ERROR_OCCURRED.getLocalized(),
          KeywordConstants.SEARCH_ERROR.getLocalized()
      ).invoke();
      logger.error(e, e);
    }
    catch (WisRuntimeException e) {
      RicliApp.throwable(e);
    }
  }

  public void dispose() {
    super.dispose();
    // searchResult can be null if construction failed before initComponents created it.
    if (searchResult != null) {
      searchResult.dispose();
    }
  }
}
