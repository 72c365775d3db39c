package com.norvatro.util.msi.install;

import com.norvatro.util.xml.IterableNodeList;
import com.norvatro.util.xml.XmlUtilities;

import java.io.IOException;
import java.util.Properties;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Runs the installer to determine the properties and execute commands
 */
public class InstallRunner
{
    /**
     * Values of a Result attribute map onto these names ignoring case, so "SuccessReboot" and
     * "fail" are both accepted.
     */
    public enum InstallResult
    {
        SUCCESS,
        SUCCESSREBOOT,
        FAIL
    }
    
    private static final Logger logger = Logger.getLogger(InstallRunner.class);
   
    /**
     * Element names accepted under /Install/InstallChecks. Any other name throws
     * UnsupportedOperationException.
     */
    private static final String CHECK_REGISTRY = "RegistryCheck";
    private static final String CHECK_EXTERNAL = "ExternalCheck";
    private static final String CHECK_MSI = "MsiProductCheck";
    
    /**
     * Element names accepted under /Install/Commands.
     */
    private static final String CMD_MSI_EXEC = "InstallMSICommand";
    private static final String CMD_COMMAND_EXEC = "ExecCommand";
    
    private static final String ATTR_PROPERTY = "Property";
    private static final String ATTR_REG_KEY = "Key";
    private static final String ATTR_VALUE = "Value";
    private static final String ATTR_MSI = "Msi";
    private static final String ATTR_PRODUCT = "Product";
    private static final String ATTR_PACKAGE = "PackageFile";
    private static final String ATTR_EXECUTABLE = "Executable";
    private static final String ATTR_ARGUMENTS = "Arguments";
    private static final String ATTR_COMPARE = "Compare";
    private static final String ATTR_RESULT = "Result";
    
    /**
     * The only element name accepted under a command's InstallConditions.
     */
    private static final String COND_BYPASS = "BypassIf";
    
    private final InstallChecker installChecker;
    
    private final CommandRunner commandRunner;
    
    /**
     * Filled by the install checks and read by the command conditions. It is never cleared, so a
     * second run sees values left by the first.
     */
    private final Properties properties;
    
    private final ConditionEvaluator conditionEvaluator;
    
    /**
     * Constructs the class
     * 
     * @param installChecker the utility that executes various value checks
     * @param commandRunner the utility that will run commands
     * @param conditionEvaluator the utility that can test various conditions
     */
    public InstallRunner(InstallChecker installChecker, CommandRunner commandRunner, ConditionEvaluator conditionEvaluator)
    {
        this.installChecker = installChecker;
        this.commandRunner = commandRunner;
        this.conditionEvaluator = conditionEvaluator;
        properties = new Properties();
    }
    
    /**
     * Runs the installer
     * 
     * @param installXml the XML file that details how to install
     * 
     * @return the result of the run
     * 
     * @throws Exception in case of install problems
     */
    public InstallResult run(Document installXml) throws Exception
    {                 
        // Checks must run before commands because command conditions read the properties the
        // checks set.
        if (logger.isDebugEnabled())
            logger.debug("Running InstallChecks");
        
        // Run the install checks to fetch some properties
        runInstallChecks(installXml);
        
        if (logger.isDebugEnabled())
            logger.debug("Running Commands");
        
        // Run the commands that will do the real install
        return runCommands(installXml);
    }

    /**
     * Runs the commands to do the real installation
     * 
     * @param installXml the XML document that defines the installation
     * 
     * @return the result of the run
     * 
     * @throws Exception when unexpected problems occur
     */
    private InstallResult runCommands(Document installXml) throws Exception
    {
        InstallResult commandsResult = InstallResult.SUCCESS;
        IterableNodeList commands = XmlUtilities.search(installXml, "/Install/Commands/*");
        
        // Commands run in document order. The first FAIL returns at once and skips the rest, and
        // commands already run stay done.
        for (Node commandNode : commands)
        {
            // A bypassed command produces no result, so it can never fail the run.
            if (!mustExecuteCommand(commandNode))
                continue;
            
            String commandName = commandNode.getNodeName();
            
            int exitCode;
            
            // An unknown command element throws only when it is reached, after earlier commands
            // have already run.
            if (commandName.equals(CMD_MSI_EXEC))
            {
                String msiName = XmlUtilities.getAttribute(commandNode, ATTR_MSI);
                exitCode = commandRunner.installMsi(msiName);
            }
            else if (commandName.equals(CMD_COMMAND_EXEC))
            {
                String exeName = XmlUtilities.getAttribute(commandNode, ATTR_EXECUTABLE);
                String arguments = XmlUtilities.getAttribute(commandNode, ATTR_ARGUMENTS);
                
                exitCode = commandRunner.execCommand(exeName, arguments);
            }
            else
                throw new UnsupportedOperationException("Command: " + commandName + " not supported.");

            // SUCCESS and SUCCESSREBOOT both let the loop go on to the next command.
            InstallResult installResult = getInstallResult(commandNode, exitCode);
            
            if (installResult == InstallResult.FAIL)
            {
                logger.error("Command failed with errorcode " + exitCode + ".\nFailed command: " + XmlUtilities.xml2string(commandNode));
                
                return InstallResult.FAIL;
            }
            
            if (installResult == InstallResult.SUCCESSREBOOT)
                commandsResult = InstallResult.SUCCESSREBOOT;
        }
        
        return commandsResult;
    }
    
    /**
     * Evaluates the exit code of a command to determine the result of command
     * 
     * @param commandNode the node with the command's definition
     * @param exitCode the exit code of execution
     * 
     * @return the result of command
     * 
     * @throws TransformerException in case of unexpected problems
     */
    private InstallResult getInstallResult(Node commandNode, int exitCode) throws TransformerException
    {
        // Exit code specified as normal
        Node exitCodeNode = XmlUtilities.searchNode(commandNode, "ExitCodes/ExitCode[@Value=" + exitCode + "]");
        
        // An exact Value match wins over the default. The XPath compares the attribute as a
        // number, so Value="03" matches exit code 3.
        if (exitCodeNode != null)
            return getInstallResult(XmlUtilities.getAttribute(exitCodeNode, ATTR_RESULT));
        
        // Default specified
        Node defaultExitCodeNode = XmlUtilities.searchNode(commandNode, "ExitCodes/DefaultExitCode");
        
        // The default covers every unlisted code, including 0. A default of Fail therefore makes
        // exit code 0 fail unless 0 is listed.
        if (defaultExitCodeNode != null)
            return getInstallResult(XmlUtilities.getAttribute(defaultExitCodeNode, ATTR_RESULT));
        
        // Use exitcode 0 is success
        return exitCode == 0 ? InstallResult.SUCCESS : InstallResult.FAIL; 
    }

    /**
     * Fetches the corresponding InstallResult from the result XML value
     * 
     * @param resultCode the value of the result XML attribute
     * 
     * @return the InstallResult if the input is a correct value
     */
    private InstallResult getInstallResult(String resultCode)
    {
        // Any Result other than Success, SuccessReboot or Fail makes valueOf throw
        // IllegalArgumentException.
        return InstallResult.valueOf(resultCode.toUpperCase());
    }
    
    /**
     * Determines whether a command must be executed or not
     * 
     * @param commandNode the node with the command's definition
     * 
     * @return true if the commandNode must be executed, false otherwise
     * 
     * @throws TransformerException in case of unexpected problems
     */
    private boolean mustExecuteCommand(Node commandNode) throws TransformerException
    {
        // Conditions are checked in document order, and the first BypassIf that holds skips the
        // command. A command without conditions always runs.
        IterableNodeList conditions = XmlUtilities.search(commandNode, "InstallConditions/*");
        
        for (Node conditionNode : conditions)
        {
            String propertyName = XmlUtilities.getAttribute(conditionNode, ATTR_PROPERTY);
            String compareOperator = XmlUtilities.getAttribute(conditionNode, ATTR_COMPARE);
            
            String value = XmlUtilities.getAttribute(conditionNode, ATTR_VALUE);
            // A property that no check set is null here. The evaluator decides what null means for
            // each operator.
            String propertyValue = properties.getProperty(propertyName);
            
            // Result of evaluating the condition
            boolean conditionResult = conditionEvaluator.evaluate(propertyValue, compareOperator, value);
            // The condition is evaluated before its element name is checked. An unsupported
            // element after a matching BypassIf is never reached and does not throw.
            String conditionName = conditionNode.getNodeName();
            
            // Process the condition
            if (conditionName.equals(COND_BYPASS))
            {
                // If the condition matches, then bypass!
                // Info: when none of the conditions applies, then the command
                // will be executed
                if (conditionResult)
                    return false;
            }
            else
                throw new UnsupportedOperationException("InstallCondition: " + conditionName + " not supported.");
        }
        
        return true;
    }

    /**
     * Runs the install checks as specified in the given XML document
     * 
     * @param installXml the XML document that defines the installation 
     *
     * @throws TransformerException in case of unexpected problems
     * @throws IOException in case of unexpected problems
     */
    private void runInstallChecks(final Document installXml) throws TransformerException, IOException
    {        
        // Checks run in document order, and a later check writing the same Property overwrites the
        // earlier value.
        IterableNodeList installChecks = XmlUtilities.search(installXml, "/Install/InstallChecks/*");
        
        for (Node installCheck : installChecks)
        {
            String checkName = installCheck.getNodeName();
            String propertyName = XmlUtilities.getAttribute(installCheck, ATTR_PROPERTY);
            
            String propertyValue;
            
            if (checkName.equals(CHECK_REGISTRY))
            {
                String key = XmlUtilities.getAttribute(installCheck, ATTR_REG_KEY);
                String valueName = XmlUtilities.getAttribute(installCheck, ATTR_VALUE);
                
                if (logger.isDebugEnabled())
                    logger.debug("Get registry value \"" + valueName + "\" for key [" + key + "]");
                
                propertyValue = installChecker.getRegistryValue(key, valueName);
            }
            else if (checkName.equals(CHECK_EXTERNAL))
            {
                String packageFile = XmlUtilities.getAttribute(installCheck, ATTR_PACKAGE);
                String arguments = XmlUtilities.getAttribute(installCheck, ATTR_ARGUMENTS);
                
                propertyValue = installChecker.getReturnCode(packageFile, arguments);
            }
            else if (checkName.equals(CHECK_MSI))
            {
                String productCode = XmlUtilities.getAttribute(installCheck, ATTR_PRODUCT);
                
                propertyValue = installChecker.checkMsiProduct(productCode);
            }
            else
                throw new UnsupportedOperationException("InstallCheck: " + checkName + " not supported.");
            
            // A null result leaves any earlier value for this property in place instead of
            // removing it.
            if (propertyValue == null)
            {
                if (logger.isDebugEnabled())
                    logger.debug("No value for property " + propertyName);                
            }
            else
            {
                if (logger.isDebugEnabled())
                    logger.debug("Set property (" + propertyName + "=" + propertyValue + ")");                
                
                properties.setProperty(propertyName, propertyValue);
            }
        }           
    }
    
    /**
     * Returns the properties found by the install checker
     * 
     * @return the properties found by the install checker
     */
    public Properties getProperties()
    {
        // Returns the live object, so changes made by the caller affect conditions evaluated by a
        // later run.
        return properties;
    }
}
