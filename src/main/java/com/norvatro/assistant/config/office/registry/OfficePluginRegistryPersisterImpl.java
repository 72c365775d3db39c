/*
 * Reads and writes the office plugin registry as an XML file. add fills an in-memory map from
 * application to plugin descriptors and their workplace id sets, and persist serialises that map.
 * load parses the file into the same map and wraps it in an OfficePluginRegistryImpl. It skips
 * applications that no longer resolve and plugins left without workplace ids. The map is not
 * cleared between calls, so a persist after load writes what load kept.
 */
package com.norvatro.assistant.config.office.registry;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationService;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.offices.api.DefaultOfficeExtensionDescriptor;
import com.norvatro.assistant.offices.api.OfficePluginRegistry;
import com.norvatro.assistant.offices.api.OfficePluginRegistryPersister;
import com.norvatro.assistant.offices.api.UnsupportedApplication;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class OfficePluginRegistryPersisterImpl implements OfficePluginRegistryPersister {
    
    private final File file;

    /**
     * Buffer shared by add, persist and load.
     */
    private Map<Application, Map<ApplicationExtensionDescriptor, Set<String>>> data;

    public OfficePluginRegistryPersisterImpl(File file) {
        this.file = file;
        data = new HashMap<Application, Map<ApplicationExtensionDescriptor,Set<String>>>();
    }
    
    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistryPersister#add(com.norvatro.assistant.integration.Application, com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor, java.util.Set)
     */
    public void add(Application application, ApplicationExtensionDescriptor plugin, Set<String> workplaceIds) {
        // A second add for the same application and plugin replaces the stored set instead of
        // merging with it; the given set itself is stored.
        Map<ApplicationExtensionDescriptor, Set<String>> dataPlugins = data.get(application);
        if (dataPlugins == null) {
            dataPlugins = new HashMap<ApplicationExtensionDescriptor, Set<String>>();
            data.put(application, dataPlugins);
        }
        dataPlugins.put(plugin, workplaceIds);
    }

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistryPersister#persist()
     */
    public void persist() throws Exception {
        // The output has a plugin-registry root, application elements with an id attribute, plugin
        // elements with id, name and version children, and a workplace-ids list.
        Document document = XmlUtilities.createDocument("plugin-registry");
        Node root = XmlUtilities.searchNode(document, "/plugin-registry");
        Set<Map.Entry<Application, Map<ApplicationExtensionDescriptor, Set<String>>>> entrySet = data.entrySet();
        for (Map.Entry<Application, Map<ApplicationExtensionDescriptor, Set<String>>> entry : entrySet) {
            Node applicationNode = XmlUtilities.appendNewNode(root, "application");
            // The application is written as its install location, which load later hands to
            // ApplicationService.resolveApplication.
            XmlUtilities.setAttribute(applicationNode, "id", entry.getKey().getInstallLocation().toString());
            appendPluginNodes(applicationNode, entry.getValue());
        }
        // The whole file is rewritten from the buffer each time.
        XmlUtilities.xml2file(document, file);
    }

    private void appendPluginNodes(Node parentNode, Map<ApplicationExtensionDescriptor, Set<String>> plugins) {
        Set<Map.Entry<ApplicationExtensionDescriptor, Set<String>>> entrySet = plugins.entrySet();
        for (Map.Entry<ApplicationExtensionDescriptor, Set<String>> entry : entrySet) {
            Node pluginNode = createPluginNode(parentNode, entry.getKey());
            Node workplacesNode = XmlUtilities.appendNewNode(pluginNode, "workplace-ids");
            appendWorkplaceNodes(workplacesNode, entry.getValue());
        }
    }

    private Node createPluginNode(Node parentNode, ApplicationExtensionDescriptor plugin) {
        Node node = XmlUtilities.appendNewNode(parentNode, "plugin");
        XmlUtilities.appendNewTextNode(node, "id", plugin.getId());
        XmlUtilities.appendNewTextNode(node, "name", plugin.getName());
        XmlUtilities.appendNewTextNode(node, "version", plugin.getVersion());
        return node;
    }

    private void appendWorkplaceNodes(Node parentNode, Set<String> workplaceIds) {
        for (String id : workplaceIds) {
            XmlUtilities.appendNewTextNode(parentNode, "workplace-id", id);
        }
    }

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistryPersister#load()
     */
    public OfficePluginRegistry load() throws Exception {
        // Without a file, an empty registry is returned and the buffer stays empty.
        if (!file.exists()) return new OfficePluginRegistryImpl();
        Document document = XMLParser.parse(file);
        Node registryNode = XmlUtilities.searchNode(document, "plugin-registry");
        ApplicationService appService = ServiceLocator.getService(ApplicationService.class);
        for (Node applicationNode : XmlUtilities.search(registryNode, "application")) {
            String appId = XmlUtilities.getAttribute(applicationNode, "id");
            // An application that can no longer be resolved gives null, and its plugins are
            // skipped.
            Application application = appService.resolveApplication(new File(appId));
            if (application != null) {
                readDescriptors(applicationNode, application);
            }
        }
        // The registry is built from the buffer that was just filled, and its constructor replays
        // every entry.
        return new OfficePluginRegistryImpl(data);
    }

    private void readDescriptors(Node node, Application application) throws Exception {
        for (Node pluginNode : XmlUtilities.search(node, "plugin")) {
            ApplicationExtensionDescriptor descriptor = createDescriptor(pluginNode);
            // Workplace ids are collected into a new mutable set, which is needed because the next
            // lines may remove an id from it.
            Set<String> workplaceIds = getWorkplaceIds(XmlUtilities.searchNode(pluginNode, "workplace-ids"));
            String localWorkplaceId = getWorkplaceId();
            // For an UnsupportedApplication the current workplace's claim is dropped. With ids {A,
            // local}, only A is kept; with just {local}, the set becomes empty.
            if (application instanceof UnsupportedApplication) workplaceIds.remove(localWorkplaceId);
            // Plugins left without any workplace id are not added.
            if (workplaceIds.size() > 0) {
                add(application, descriptor, workplaceIds);
            }
        }
    }

    private String getWorkplaceId() {
        URL url = ServiceLocator.getService(WorkplaceServer.class).getWebApplicationUrl();
        return url.toExternalForm();
    }

    /**
     * Rebuilds a descriptor from the id, name and version child elements written by
     * createPluginNode.
     */
    private ApplicationExtensionDescriptor createDescriptor(Node node) throws Exception {
        String id = XmlUtilities.searchNode(node, "id").getTextContent();
        String name = XmlUtilities.searchNode(node, "name").getTextContent();
        String version = XmlUtilities.searchNode(node, "version").getTextContent();
        return new DefaultOfficeExtensionDescriptor(id, name, version);
    }
    
    /**
     * A HashSet removes repeated workplace-id values and does not keep file order.
     */
    private Set<String> getWorkplaceIds(Node node) throws Exception {
        Set<String> result = new HashSet<String>();
        for (Node idNode : XmlUtilities.search(node, "workplace-id")) {
            result.add(idNode.getTextContent());
        }
        return result;
    }
}
