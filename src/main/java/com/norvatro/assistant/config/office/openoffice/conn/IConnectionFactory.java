/*
 * Creates an office connection, which gives builder access, for a given install.
 */
package com.norvatro.assistant.config.office.openoffice.conn;

import com.norvatro.assistant.offices.openoffice.api.OpenOfficeInstall;

public interface IConnectionFactory {

    IOOoConnection createConnection (OpenOfficeInstall install);
}
