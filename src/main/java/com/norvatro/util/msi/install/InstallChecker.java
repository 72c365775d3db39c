package com.norvatro.util.msi.install;

import java.io.IOException;

/**
 * Fetches various values to determine install properties
 * 
 */
public interface InstallChecker
{
    /**
     * Fetches a value from the registry.
     * <br/>
     * The value is the result of reading <code>value</code> at <code>registryKey</code>
     * 
     * @param registryKey the registryKey  to read
     * @param value the value to read from the registryKey
     * 
     * @return the value of value if it exists or<br/>
     * null if the property could not be found
     */
    public String getRegistryValue(String registryKey, String value);
    
    /**
     * Executes an executable with the given arguments to determine the installState of the MSIs
     * 
     * @param executable the (partial) path to the executable
     * @param arguments the arguments to the executable
     * 
     * @return the errorcode of the executable
     * 
     * @throws IOException in case of problems
     */
    public String getReturnCode(String executable, String arguments) throws IOException;
    
    /**
     * Checks if a certain msi product is installed.
     * <br/>
     * The installState is the result of the check as it is saved in the registry.
     * (can be found in the "Installed" value for the "Products\&lt;packedProductCode&gt;" key)
     * 
     * @param productCode the product to check
     * 
     * @return the installState of productCode if it exists
     * <br/>
     * -1 if the productCode could not be found
     */
    public String checkMsiProduct(String productCode);
}
