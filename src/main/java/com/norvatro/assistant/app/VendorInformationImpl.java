/*
 * Exposes the vendor named in the command-line arguments through VendorInformation, reading it
 * from the held CmdArguments on every call.
 */
package com.norvatro.assistant.app;

import com.norvatro.assistant.CmdArguments;
import com.norvatro.assistant.VendorInformation;

public class VendorInformationImpl implements VendorInformation {

    private final CmdArguments arguments;

    public VendorInformationImpl(CmdArguments arguments) {
        this.arguments = arguments;
    }

    public String getVendor() {
        return arguments.getVendor();
    }

}
