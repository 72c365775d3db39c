/*
 * Parses a mappings XML document into one SpiderEntityInfo per /mappings/mapping element, in
 * document order, named by its alias attribute. Each mapping may name a compass core mapping
 * resource, an entity provider class and an entity security provider class. The resource is
 * resolved and the classes are loaded through the SearchConfigClassLoader given at construction,
 * so a bundle loader resolves the names inside that bundle. Provider classes are type-checked,
 * then instantiated with their no-argument constructor. Read, parse, lookup and reflective
 * failures surface as ConfigurationException.
 */
package com.norvatro.kernel.search.config;

import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.kernel.search.gps.SpiderEntityInfo;
import com.norvatro.kernel.search.gps.api.SpiderEntityProvider;
import com.norvatro.util.xml.IterableNodeList;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Parses a mappings.xml file that contains all meta-data about domain objects that
 * should be mirrored.
 *
 */
public class MappingConfigProcessor {

    private SearchConfigClassLoader classLoader;

    public MappingConfigProcessor() {
        // Defaults to the class loader that loaded this class, so names resolve against its class
        // path.
        this(new DefaultSearchConfigClassLoader(MappingConfigProcessor.class.getClassLoader()));
    }

    public MappingConfigProcessor(SearchConfigClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Opens the URL and delegates. The stream variant already closes the stream, so the close in
     * finally may run a second time; closeQuietly ignores any IOException from it.
     */
    public List<SpiderEntityInfo> process(final URL url) throws ConfigurationException {
        InputStream in = null;
        try {
            in = url.openStream();
            return process(in);
        } catch (IOException e) {
            throw new ConfigurationException("Error reading mappings configuration file.", e);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Takes ownership of the stream, which is closed in finally whether parsing succeeds or not.
     */
    public List<SpiderEntityInfo> process(final InputStream in) throws ConfigurationException {
        try {
            List<SpiderEntityInfo> result = new LinkedList<SpiderEntityInfo>();

            Document document = XMLParser.parse(in);

            IterableNodeList nodes = XmlUtilities.search(document, "/mappings/mapping");

            for (Node node : nodes) {
                // A ConfigurationException from one mapping is not caught here, so it aborts the
                // whole file and reaches the caller unchanged.
                result.add(processMapping(node));
            }
            return result;

        } catch (SAXException e) {
            throw new ConfigurationException("Error parsing mappings configuration file.", e);
        } catch (IOException e) {
            throw new ConfigurationException("Error reading mappings configuration file.", e);
        }
        finally {
            IOUtils.closeQuietly(in);
        }
    }

    private SpiderEntityInfo processMapping(Node mappingNode) throws ConfigurationException {
        String alias = XmlUtilities.getAttribute(mappingNode, "alias");
        SpiderEntityInfo info = new SpiderEntityInfo(alias);

        // Each child element is optional and handled on its own; a mapping with none of them still
        // yields an info that holds only the alias.
        Node compassCoreMapping = XmlUtilities.searchNode(mappingNode, "compass-core-mapping");
        if (compassCoreMapping != null) {
            processCompassCoreMapping(compassCoreMapping, info);
        }

        Node entityProvider = XmlUtilities.searchNode(mappingNode, "entity-provider");
        if (entityProvider != null) {
            processEntityProvider(entityProvider, info);
        }
        Node entitySecurityProvider = XmlUtilities.searchNode(mappingNode, "entity-security-provider");
        if (entitySecurityProvider != null) {
            processEntitySecurityProvider(entitySecurityProvider, info);
        }
        return info;
    }

    private void processEntitySecurityProvider(Node node, SpiderEntityInfo info) throws ConfigurationException {
        String nodeValue = XmlUtilities.getNodeTextValue(node);
        try {
            // The element's text is used as a fully qualified class name and is resolved through
            // the configured loader.
            Class clazz = classLoader.loadClass(nodeValue);

            // The type is checked before instantiation, so a class of the wrong type is rejected
            // without its constructor running.
            if (!SpiderEntitySecurityProvider.class.isAssignableFrom(clazz)) {
                throw new ConfigurationException("configured entity security provider class '" +
                        clazz.getName() + "' is not of type '" + SpiderEntitySecurityProvider.class.getName() + "'");
            }
            // Needs an accessible no-argument constructor; exceptions thrown by the constructor
            // itself are not among those caught below.
            SpiderEntitySecurityProvider entityProvider =
                    SpiderEntitySecurityProvider.class.cast(clazz.newInstance());
            info.setSecurityProvider(entityProvider);
        } catch (ClassNotFoundException e) {
            throw new ConfigurationException(e.getMessage(), e);
        } catch (InstantiationException e) {
            throw new ConfigurationException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new ConfigurationException(e.getMessage(), e);
        }
    }

    /**
     * Follows the same path as the security provider, but checks the class against
     * SpiderEntityProvider and stores it as the entity provider.
     */
    private void processEntityProvider(Node node, SpiderEntityInfo info) throws ConfigurationException {
        String nodeValue = XmlUtilities.getNodeTextValue(node);
        try {
            Class clazz = classLoader.loadClass(nodeValue);

            if (!SpiderEntityProvider.class.isAssignableFrom(clazz)) {
                throw new ConfigurationException("configured entity provider class '" +
                        clazz.getName() + "' is not of type '" + SpiderEntityProvider.class.getName() + "'");
            }
            SpiderEntityProvider entityProvider = SpiderEntityProvider.class.cast(clazz.newInstance());
            info.setEntityProvider(entityProvider);
        } catch (ClassNotFoundException e) {
            throw new ConfigurationException(e.getMessage(), e);
        } catch (InstantiationException e) {
            throw new ConfigurationException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new ConfigurationException(e.getMessage(), e);
        }
    }

    private void processCompassCoreMapping(Node node, SpiderEntityInfo info) throws ConfigurationException {
        String nodeValue = XmlUtilities.getNodeTextValue(node);

        // The text is a resource name looked up through the loader; with a bundle loader this is
        // an entry path inside that bundle.
        URL url = classLoader.getResource(nodeValue);
        // A missing resource fails here during parsing rather than later, when the mapping URL
        // would be added to the Compass configuration.
        if (url == null) {
            throw new ConfigurationException("The mapping file could not be found on the class path: " + nodeValue);
        }
        info.setMappingUrl(url);
    }
}
