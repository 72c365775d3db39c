package com.norvatro.ricli.program.search;

import com.norvatro.plugins.searchengine.SearchSettings;
import com.norvatro.ricli.program.AbstractProgramStarter;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.search.control.SearchControlModel;

/**
 * Each constructor sets at most one of searchSettings and controlModel. Settings win in both
 * getProgram and openExistingProgram, and the no-arg starter opens an empty search.
 */
public class SearchProgramStarter extends AbstractProgramStarter {

  /**
   * The search query to perform if the program has not started yet
   */
  private SearchSettings searchSettings = null;

  /**
   * The search control model to search with, if given
   */
  private SearchControlModel controlModel = null;

  private SearchProgram program;

  public SearchProgramStarter(SearchSettings searchSettings) {
    this.searchSettings = searchSettings;
  }

  /**
   * This constructor is used when the search should be
   * started from a complete search control model
   * @param controlModel the model to search with
   */
  public SearchProgramStarter(SearchControlModel controlModel) {
    this.controlModel = controlModel;
  }

  public SearchProgramStarter() {
  }

  public SearchProgram getProgram() {
    // Created once and cached. Later calls return the same program and do not search again.
    if (program == null) {
      if (searchSettings != null) {
        program = new SearchProgram(searchSettings);
      }
      else if (controlModel != null) {
        program = new SearchProgram(controlModel, true);
      }
      else {
        program = new SearchProgram();
      }
    }
    return program;
  }

  public void openExistingProgram(IProgram prog) {
    // The cast relies on isSameProgram having matched. With neither field set, an open program is
    // left unchanged.
    SearchProgram program = (SearchProgram) prog;
    if (searchSettings != null) {
      program.performSearch(searchSettings);
    }
    else if (controlModel != null) {
      program.performSearch(controlModel);
    }
  }

  public boolean isSameProgram(IProgram program) {
    // Any SearchProgram counts as the same, so an open search program is reused instead of opening
    // a second one.
    return program instanceof SearchProgram;
  }
}
