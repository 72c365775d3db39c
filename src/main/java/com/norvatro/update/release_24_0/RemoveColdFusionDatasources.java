/*
 * Removes the WIS datasources from the ColdFusion query configuration file lib/neo-query.xml. It
 * first asks the user, through the update manager's dialog handler, for the ColdFusion root,
 * starting two levels above WEB-INF. It parses the file, then deletes each ConfigMap var whose
 * name matches a Datasource Name in the WIS config document. When something was removed, it prunes
 * the empty ConfigMaps, moves the old file to a .bak name and writes the changed document back.
 * Dialog aborts, parse errors and write errors all surface as UpdateException.
 */
package com.norvatro.update.release_24_0;

import com.norvatro.update.updater.AbortedException;
import com.norvatro.update.updater.UpdateException;
import com.norvatro.update.updater.WisUpdateAdapter;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoveColdFusionDatasources extends WisUpdateAdapter {

    public void update() throws UpdateException {

        // Starts from the parent of WEB-INF and climbs one more level if possible; for example,
        // /app/site/WEB-INF gives /app/site and then /app.
        File webInfParent = getUpdateManager().getWebinfDir().getParentFile();
        if (webInfParent.getParentFile() != null) {
            webInfParent = webInfParent.getParentFile();
        }

        File neoQuery;

        String title = "Select Coldfusion root directory";
        String description = "Please select the Coldfusion root directory, normally found as c:\\CFusionMx\\.";
        try {
            File coldfusionRoot = getUpdateManager().getDialogHandler().getDirectory(title, description, webInfParent);

            neoQuery = new File(coldfusionRoot, "lib/neo-query.xml");
            // Keeps prompting, starting from the last choice, until the selected directory
            // contains lib/neo-query.xml.
            while (!neoQuery.exists()) {
                coldfusionRoot = getUpdateManager().getDialogHandler().getDirectory(title, description, coldfusionRoot);
                neoQuery = new File(coldfusionRoot, "lib/neo-query.xml");
            }
            if (!neoQuery.exists()) {
                throw new UpdateException("Could not locate neo-query.xml on location "
                        + neoQuery.getParentFile().getPath());
            }
        } catch (AbortedException e) {
            // An AbortedException from the dialog handler stops the update with a wrapped
            // UpdateException.
            throw new UpdateException("Aborted operation in updating the Coldfusion Query file.", e);
        }

        Node root;
        try {
            // The first child of the parsed document is used as the root for every later XPath
            // search and for the write-back.
            root = XMLParser.parse(neoQuery).getFirstChild();
        } catch (Exception e) {
            throw new UpdateException("Could not parse neo-query.xml", e);
        }

        try {
            // Collects every Name element under Datasources/Datasource in the WIS configuration;
            // its text is matched against the name attribute of the ColdFusion vars.
            NodeList datasources = XmlUtilities.search(getUpdateManager().getWisConfigDocument().getFirstChild(),
                    "./Datasources/Datasource/Name");
            boolean datasourcesRemoved = false;
            for (int i = 0; i < datasources.getLength(); i++) {
                Node wisDatasource = datasources.item(i);
                // Only vars inside structs typed coldfusion.server.ConfigMap are matched; a
                // datasource with no match is simply skipped.
                Node cfDatasource = XmlUtilities.searchNode(root,
                        "./data/array/struct[@type='coldfusion.server.ConfigMap']/var[@name='"
                                + XmlUtilities.getNodeTextValue(wisDatasource) + "']");
                if (cfDatasource != null) {
                    cfDatasource.getParentNode().removeChild(cfDatasource);
                    datasourcesRemoved = true;
                }
            }

            // The file is rewritten only if at least one datasource was removed, so an install
            // with no matching entries keeps neo-query.xml untouched and gets no backup.
            if (datasourcesRemoved) { // Remove empty configMaps
                NodeList configMaps = XmlUtilities.search(root,
                        "./data/array/struct[@type='coldfusion.server.ConfigMap' and count(var)=0]");
                // Keeps the first empty ConfigMap and removes the rest; with three empty structs,
                // the ones at index 1 and 2 go and the first remains.
                if (configMaps.getLength() > 1) {
                    for (int i = 1; i < configMaps.getLength(); i++) { // Let the first stay
                        configMaps.item(i).getParentNode().removeChild(configMaps.item(i));
                    }
                }
                // Delete old backup file
                new File(neoQuery.getParent(), "neo-query.release_24_0.1.bak").delete();

                // The rename moves the original out of the way before the new content is written
                // to the same path, so a failed rename aborts before any write happens.
                if (!neoQuery.renameTo(new File(neoQuery.getParent(), "neo-query.release_24_0.1.bak"))) {
                    // This UpdateException is caught by the surrounding catch and rewrapped as
                    // "Could not remove datasources".
                    throw new UpdateException("Could not rename neo-query.xml to its backup name");
                }

                // Serialises the whole modified document, reached through the root's owner
                // document, to the original neo-query.xml path.
                XmlUtilities.xml2file(root.getOwnerDocument(), neoQuery);
            }

        } catch (Exception e) {
            throw new UpdateException("Could not remove datasources", e);
        }
    }
}
