/*
 * Lists and downloads the bundles the server offers. getAll uses Apache Axis calls to ask the OSGi
 * web service for provider endpoint names, then calls getOsgiBundles on each with this client's OS
 * name, VM version and architecture. It merges the replies into one map keyed by run level. Any
 * failure during listing is logged and yields an empty map. getContents fetches a single jar over
 * HTTP through the application's URLConnectionService.
 */
package com.norvatro.assistant.osgi;

import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.server.api.ServerConfig;
import com.norvatro.assistant.config.server.context.ServerContext;
import com.norvatro.assistant.http.api.URLConnectionService;
import com.norvatro.osgi.beans.BundleBean;
import com.norvatro.osgi.beans.BundleBeanFactory;
import com.norvatro.services.ServiceLocator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;
import org.apache.log4j.Logger;

/**
 * Bundle provider implementation where bundles are found on the server.
 */
@SuppressWarnings("unchecked")
public class RemoteBundleProvider implements BundleProvider {
	
    private static final Logger logger = Logger.getLogger(RemoteBundleProvider.class);

    /**
     * Returns an empty map on any failure, so callers cannot tell an error apart from a server
     * with no bundles.
     */
    public SortedMap<Integer, List<BundleBean>> getAll() {
		try {
			return getBundlesInternal();
		} catch (Exception e) {
			logger.fatal(e,e);
			return new TreeMap<Integer, List<BundleBean>>();
		}
	}

    public InputStream getContents(int runLevel, final BundleBean bundle) throws IOException {
        URLConnectionService connectionService = ServiceLocator.getService(URLConnectionService.class);
        ServerConfig serverConfig = ServiceLocator.getService(ServerConfig.class);
        URL serverUrl = serverConfig.getServerUrl();
        String contextPath = serverConfig.getServerContext().getPath();
        if (contextPath == null) {
        	contextPath="";
        }
        // Example: context path "/app", name "a.b" and version 1.0.0 give
        // "/app/osgi/assistant-bundle?symbolic-name=a.b&version=1.0.0", resolved against
        // serverUrl. Because the path starts with "/", it replaces any path already in serverUrl;
        // a null context path yields "/osgi/...".
        URL url = new URL(serverUrl, contextPath + "/osgi/assistant-bundle?symbolic-name=" 
                          + bundle.getSymbolicName() + "&version=" + bundle.getVersion());
        URLConnection conn = connectionService.createConnection(url);
        conn.connect();
        // The caller owns and must close the returned stream.
        return conn.getInputStream();
    }

	
    private SortedMap<Integer, List<BundleBean>> getBundlesInternal() throws Exception {
        Service axisService = new Service();
        String endPoint = Config.getServerConfig().getServletURL(ServerContext.ServerServletId.OSGI_WEBSERVICE).toExternalForm();
        // Each returned name is appended to endPoint, so provider names act as path suffixes of
        // the OSGi servlet URL.
        String remoteBundleProviders[] = getRemoteBundleProviders(axisService, endPoint);

        BundleBeanFactory bff = new BundleBeanFactory();

        SortedMap<Integer, List<BundleBean>> allBundles = new TreeMap<Integer, List<BundleBean>>();
        Map<String, String> properties = new HashMap<String, String>();
        // The same environment properties are sent to every provider.
        fillProperties(properties);

        for (String bundleProvider : remoteBundleProviders) {
            Call getBundlesCall = createGetBundlesCall(axisService, endPoint + bundleProvider);
            Map<Integer,Object[]> bundles = (Map<Integer,Object[]>) getBundlesCall.invoke(new Object[]{properties});
            ArrayList<Integer> runLevels = new ArrayList<Integer>(bundles.keySet());
            // Replies are merged by run level: entries for a level already seen are appended in
            // provider order, and duplicates are kept.
            for (Integer runLevel : runLevels) {
                List<BundleBean> levelBundles = allBundles.get(runLevel);
                if (levelBundles == null) {
                    levelBundles = new ArrayList<BundleBean>();
                    allBundles.put(runLevel, levelBundles);
                }
                Object levelBundlesInfo[] = bundles.get(runLevel);
                for (Object bundleInfoObj : levelBundlesInfo) {
                    // Each entry is a string array that BundleBeanFactory turns into a BundleBean.
                    String bundleInfo[] = (String[]) bundleInfoObj;
                    levelBundles.add(bff.createBundleBean(bundleInfo));
                }
            }
        	
        }

        return allBundles;
    }

    private void fillProperties(Map<String, String> properties) {
        properties.put("os.name", System.getProperty("os.name"));
        properties.put("java.vm.version", System.getProperty("java.vm.version"));
        properties.put("os.arch", System.getProperty("os.arch"));
    }


	private String[] getRemoteBundleProviders(Service axisService, String endPoint)
			throws ServiceException, RemoteException {
    	Call bundleProvidersCall = axisService.createCall();
        bundleProvidersCall.setTargetEndpointAddress(endPoint + "AssistantBundleProviders");
        bundleProvidersCall.setOperationName(new QName(endPoint, "getAssistantBundleProviders"));
        bundleProvidersCall.setReturnType(new QName(endPoint));
        // Expects a string array of provider names from the AssistantBundleProviders endpoint; the
        // call takes no arguments.
        return (String[]) bundleProvidersCall.invoke(new Object[0]);
	}


	private Call createGetBundlesCall(Service axisService, String endPoint)
			throws ServiceException {
        Call getBundlesCall = axisService.createCall();
        getBundlesCall.setTargetEndpointAddress(endPoint);
        getBundlesCall.setOperationName(new QName(endPoint, "getOsgiBundles"));
        // The single "properties" parameter is declared INOUT and typed with a QName that uses the
        // endpoint as its namespace.
        getBundlesCall.addParameter("properties", 
                                    new QName(endPoint), ParameterMode.INOUT);
        getBundlesCall.setReturnType(new QName(endPoint));
		return getBundlesCall;
	}

}
