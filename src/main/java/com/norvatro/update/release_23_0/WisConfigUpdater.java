/*
 * Migrates the WIS configuration document held by the update manager in place, using DOM edits.
 * update looks up the /WIS/Settings element and runs five steps in a fixed order: login and chat
 * entries go inside Settings, Backup and ServerManagement sections are appended to the root
 * element, and a share field is renamed. Every step reads the wisConfig field, which update
 * assigns first, so the private steps cannot run on their own. The backup and management steps
 * return early when their element already exists, and the share step acts only when the old field
 * is found.
 */
package com.norvatro.update.release_23_0;

import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.xml.XmlUtilities;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Update the configuration document for WIS
 * 
 * Add login-, chat-, backup-, management- and group-share-settings.
 * 
 */
public class WisConfigUpdater extends WisUpdateAdapter {

  /**
   * Line break used with tab text nodes so that inserted nodes print indented: one tab for
   * children of the root, two inside Settings, Backup or ServerManagement.
   */
  private String sep = "\n";
  private Document wisConfig;

  @Override
  public void update() throws UpdateException {

    wisConfig = getUpdateManager().getWisConfigDocument();
    Node settingsNode = XmlUtilities.searchNode(wisConfig, "/WIS/Settings");
    try {
      updateLoginConfig(settingsNode);
      updateChat(settingsNode);
      updateBackupConfig();
      updateManagementConfig();
      updateGroupShareConfig();
    } catch (TransformerException e) {
      // A TransformerException, declared by the login and share steps, is rethrown with its
      // message and cause kept; an UpdateException from any step passes through unchanged.
      throw new UpdateException(e.getMessage(), e);
    }
  }

  private void updateBackupConfig() throws UpdateException {
    Node backupNode = XmlUtilities.searchNode(wisConfig, "/WIS/Backup");
    if (backupNode != null) {
      // allready updated
      return;
    }
    // Whitespace before the new element puts it on its own line at one tab; the newline appended
    // after it keeps the root's closing tag on a separate line.
    wisConfig.getDocumentElement().appendChild(wisConfig.createTextNode(sep + "\t"));
    Element backupElement = wisConfig.createElement("Backup");
    backupElement.appendChild(wisConfig.createTextNode(sep + "\t\t"));
    // The sample Job is written inside a comment, so the Backup section is added empty and no job
    // is active until that markup is uncommented.
    backupElement.appendChild(wisConfig.createComment(sep 
        + "\t\t<Job>" + sep 
        + "\t\t\t<Name>Daily</Name>" + sep 
        + "\t\t\t<Time>3:00:00 am</Time>" + sep 
        + "\t\t\t<Recurring>daily</Recurring>" + sep 
        + "\t\t\t<Location></Location>" + sep 
        + "\t\t\t<Store>3</Store>" + sep 
        + "\t\t</Job>" + sep 
        + "\t\t"));
    backupElement.appendChild(wisConfig.createTextNode(sep + "\t"));

    wisConfig.getDocumentElement().appendChild(backupElement);
    wisConfig.getDocumentElement().appendChild(wisConfig.createTextNode(sep));
  }

  private void updateManagementConfig() throws UpdateException {
    Node mngtNode = XmlUtilities.searchNode(wisConfig, "/WIS/ServerManagement");
    if (mngtNode != null) {
      // allready updated
      return;
    }
    wisConfig.getDocumentElement().appendChild(wisConfig.createTextNode(sep + "\t"));
    Element mngtElement = wisConfig.createElement("ServerManagement");
    mngtElement.appendChild(wisConfig.createTextNode(sep + "\t\t"));

    mngtElement.appendChild(wisConfig.createComment("127.0.0.1 is allowed by default"));
    mngtElement.appendChild(wisConfig.createTextNode(sep + "\t\t"));

    // AllowedIps gets only a commented-out Ip template, so the list starts with no entries.
    Element allowedElem = wisConfig.createElement("AllowedIps");
    allowedElem.appendChild(wisConfig.createTextNode(sep + "\t\t\t"));
    allowedElem.appendChild(wisConfig.createComment("<Ip></Ip>"));
    allowedElem.appendChild(wisConfig.createTextNode(sep + "\t\t"));
    mngtElement.appendChild(allowedElem);

    mngtElement.appendChild(wisConfig.createTextNode(sep + "\t"));

    wisConfig.getDocumentElement().appendChild(mngtElement);
    wisConfig.getDocumentElement().appendChild(wisConfig.createTextNode(sep));
  }

  /**
   * Update the chat-server settings with chat-url and -port
   * 
   * @param settingsNode
   */
  private void updateChat(Node settingsNode) throws UpdateException {

    // ServerAddress must exist and hold a child node, since its value is copied into ChatUrl;
    // otherwise a NullPointerException escapes update.
    Node addressNode = XmlUtilities.searchNode(settingsNode, "ServerAddress");
    // Every insert uses this same reference, so the new nodes land right after ServerAddress in
    // the order written, and the node that followed it ends up after ChatPort. If ServerAddress is
    // the last child, the reference is null and the DOM appends at the end.
    Node beforeNode = addressNode.getNextSibling();

    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(
        wisConfig.createComment("The URL to use when connecting to chat"), beforeNode);
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);

    Element chatUrlElement = wisConfig.createElement("ChatUrl");
    chatUrlElement.appendChild(wisConfig
        .createTextNode(addressNode.getFirstChild().getNodeValue()));
    settingsNode.insertBefore(chatUrlElement, beforeNode);

    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(wisConfig.createComment("Port to connect on for chat"), beforeNode);
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);

    // ChatPort is always given this fixed default rather than a value read from the document.
    Element chatPortElement = wisConfig.createElement("ChatPort");
    // Setup the default chat port
    chatPortElement.appendChild(wisConfig.createTextNode("4657"));

    settingsNode.insertBefore(chatPortElement, beforeNode);

  }

  /**
   * Update the login-config to allow domain-configuration for 23.0
   * 
   * @param settingsNode
   *          , the location for where the options should be added
   * @throws TransformerException
   */
  private void updateLoginConfig(Node settingsNode) throws TransformerException {

    // SystemUserID must exist under Settings; its next sibling is the fixed reference, so all
    // login entries appear directly after SystemUserID in the order inserted below.
    Node beforeNode = XmlUtilities.searchNode(settingsNode, "SystemUserID").getNextSibling();

    Element domainBasicLoginElem = wisConfig.createElement("DomainBasicLogin");
    domainBasicLoginElem.appendChild(wisConfig.createTextNode("false"));

    Element domainBasicLoginSecureElem = wisConfig.createElement("DomainBasicLoginSecureOnly");
    domainBasicLoginSecureElem.appendChild(wisConfig.createTextNode("true"));

    Element domainNtlmLoginElem = wisConfig.createElement("DomainNtlmLogin");
    domainNtlmLoginElem.appendChild(wisConfig.createTextNode("false"));

    // A missing Domain, or one whose text reads [Domain] in any case such as [domain], gives the
    // placeholder [DomainName]; a real value such as SALES is carried over unchanged.
    Node domainElem = XmlUtilities.searchNode(settingsNode, "Domain");
    Element domainNameElem = wisConfig.createElement("DomainName");
    String oldDomainValue = domainElem == null ? "[Domain]" : XmlUtilities
        .getNodeTextValue(domainElem);
    if ("[Domain]".equalsIgnoreCase(oldDomainValue)) {
      domainNameElem.appendChild(wisConfig.createTextNode("[DomainName]"));
    } else {
      domainNameElem.appendChild(wisConfig.createTextNode(oldDomainValue));
    }
    // The old Domain element is removed because DomainName replaces it. This happens before the
    // inserts, so the reference node must not be Domain itself, or insertBefore would be given a
    // node that is no longer a child.
    if (domainElem != null) {
      settingsNode.removeChild(domainElem);
    }

    // Basic login starts off, secure-only Basic starts on and NTLM starts off; the SMB account,
    // SPNEGO principal, controller and range are added only as commented templates.
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode
        .insertBefore(wisConfig.createComment("Allow Basic authentication"), beforeNode);
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(domainBasicLoginElem, beforeNode);

    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(wisConfig
        .createComment("Allow secure Basic authentication only"), beforeNode);
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(domainBasicLoginSecureElem, beforeNode);

    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(wisConfig
        .createComment("Allow NTLM and Negiotiate authentication"), beforeNode);
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(domainNtlmLoginElem, beforeNode);

    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode
        .insertBefore(wisConfig
            .createComment("Account for SMB-authentication, specify if server requires SMB-signatures"),
            beforeNode);
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(wisConfig
        .createComment("<DomainNtlmSMBUser>[DomainNtlmSMBUser]</DomainNtlmSMBUser>"), beforeNode);
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(wisConfig
        .createComment("<DomainNtlmSMBPassword>[DomainNtlmSMBPassword]</DomainNtlmSMBPassword>"),
        beforeNode);

    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(wisConfig
        .createComment("The principal to use for SPNEGO-protocol"), beforeNode);
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(wisConfig
        .createComment("<DomainSpnegoPrincipal>[DomainSpnegoPrincipal]</DomainSpnegoPrincipal>"),
        beforeNode);

    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode
        .insertBefore(wisConfig.createComment("The directory domain to logon to"), beforeNode);
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(domainNameElem, beforeNode);

    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(wisConfig
        .createComment("The IP of the domaincontroller"), beforeNode);
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(wisConfig
        .createComment("<DomainController>[DomainController]</DomainController>"), beforeNode);

    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(wisConfig
        .createComment("The IP-range of the domain, if not specified no restriction will be applied"),
        beforeNode);
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
    settingsNode.insertBefore(wisConfig
        .createComment("<DomainRange>[DomainRange]</DomainRange>"), beforeNode);
    // Ends the block with a line break so the original content that follows does not run on after
    // the last comment.
    settingsNode.insertBefore(wisConfig.createTextNode(sep + "\t\t"), beforeNode);
  }

  private void updateGroupShareConfig() throws TransformerException {

    // Searches the whole document for an addfield named wg_share; after the rename it no longer
    // matches, so a repeat run changes nothing.
    Node shareNode = XmlUtilities.searchNode(wisConfig, "//addfield[@name='wg_share']");
    if (shareNode != null) {
      NamedNodeMap attrs = shareNode.getAttributes();
      // The type and default attributes must be present, because getNamedItem returns null for a
      // missing one and setNodeValue would then throw.
      attrs.getNamedItem("name").setNodeValue("wg_sharemode");
      attrs.getNamedItem("type").setNodeValue("shareModeSelect");
      attrs.getNamedItem("default").setNodeValue("0");
    }
  }
}
