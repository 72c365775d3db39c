package com.norvatro.assistant.config.office.openoffice.conn.installer;

import java.util.ArrayList;

public interface IOpenOfficeProgramController {

    /**
     * @return the names of what could not be closed; empty if the office closed. Never null.
     */
    ArrayList<String> close();

    boolean hasOpenDocuments();

}
