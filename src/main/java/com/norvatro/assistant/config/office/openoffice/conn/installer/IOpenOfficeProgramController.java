package com.norvatro.assistant.config.office.openoffice.conn.installer;

import java.util.ArrayList;

public interface IOpenOfficeProgramController {

    /**
     * @return null if none of the open documents can get closed, otherwise a list of documents that were saved and  closed.
     */
    ArrayList<String> close();

    boolean hasOpenDocuments();

}
