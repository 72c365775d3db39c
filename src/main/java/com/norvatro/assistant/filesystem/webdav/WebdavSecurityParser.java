package com.norvatro.assistant.filesystem.webdav;

import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.util.xml.IterableNodeList;
import com.norvatro.util.xml.XmlUtilities;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.webdav.dom.ElementEditor;
import org.eclipse.webdav.dom.MalformedElementException;
import org.eclipse.webdav.dom.QualifiedName;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebdavSecurityParser {

  /**
   * Collects the "WIS:"-qualified children of every privilege element below securityDiscovery.
   * Other qualifiers and non-element nodes are skipped. Returns an empty array when none match.
   */
  public static Permission[] parsePermissions(Element securityDiscovery) {

    final List<WorkplacePermission> result = new ArrayList<WorkplacePermission>();
    final IterableNodeList privilegeNodes = XmlUtilities.search(securityDiscovery, "privilege/*");

    for (final Node node : privilegeNodes) {
      if (node instanceof Element) {
        final Element element = (Element)node;
        QualifiedName name;
        try {
          name = ElementEditor.getQualifiedName(element);
        } catch (MalformedElementException mee) {
          throw new RuntimeException("Error while getting qualifiedName", mee);
        }
        if (name.getQualifier().equals("WIS:")) {
          final WorkplacePermission permission = convertName2Enum(name.getLocalName());
          if (permission != null) {
            result.add(permission);
          }
        }
      }
    }

    return result.toArray(new Permission[result.size()]);
  }

  /**
   * We do a dumb conversion from the WebDav Local Name definition to Java constant names.
   * This is to keep the parsing code as generic as possible.
   * @param localName XML Local Name
   * @return the matching permission constant, or null if there is none
   */
  private static WorkplacePermission convertName2Enum(final String localName) {
    // Example: the local name "read-content" becomes the constant name "READ_CONTENT".
    final String enumName = localName.toUpperCase().replaceAll("-", "_");
    try {
      return WorkplacePermission.valueOf(enumName);
    } catch (IllegalArgumentException iae) {
      return null;
    }
  }
}
