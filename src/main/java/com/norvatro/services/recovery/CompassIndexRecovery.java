/*
 * Recovery tool that rebuilds the search module's Compass index by calling index() on its
 * CompassGps. Acting as its own factory, it ignores the request parameters and returns a fresh
 * instance.
 */
package com.norvatro.services.recovery;

import com.norvatro.kernel.search.SearchModule;
import com.norvatro.server.BaseServer;

import java.util.Map;

public class CompassIndexRecovery implements RecoveryTool, RecoveryToolFactory {

    @Override
    public void run() throws Exception {
        BaseServer.getInstance().
                getKernelModuleController().
                getModule(SearchModule.class).
                getCompassGps().
                index();
    }

    @Override
    public RecoveryTool createTool(Map<String, String[]> parameters) {
        return new CompassIndexRecovery();
    }
}
