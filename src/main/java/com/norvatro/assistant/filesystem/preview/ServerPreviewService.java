/*
 * Fetches preview images for file versions from a server preview servlet and caches the decoded
 * results in memory, keyed by file, version, maximum size and scale mode. getPreview looks in the
 * cache first and only makes an HTTP GET on a miss, then stores whatever ImageIO decoded under the
 * same key. getSupportedFileTypes reports every file type in the image category, building that
 * list once and reusing it.
 */
package com.norvatro.assistant.filesystem.preview;

import com.norvatro.assistant.api.J2eeSessionIdProvider;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.config.server.context.ServerContext;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.preview.api.PreviewService;
import com.norvatro.assistant.http.HttpClientCreator;
import com.norvatro.plugins.filesystem.filetypes.FileCategory;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.cache.Cache;
import com.norvatro.services.cache.CacheFactory;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;

public class ServerPreviewService implements PreviewService
{
    /**
     * Shared by every call to getPreview; a null from retrieve is treated as a miss.
     */
    private Cache<PreviewKey, BufferedImage> imagePreviewCache = CacheFactory.<PreviewKey, BufferedImage> createCache("PreviewImages", 250);
    
    /**
     * Built lazily by getSupportedFileTypes; stays null until its first call.
     */
    private List<FileType> types;
    
    public BufferedImage getPreview(FileSystemFileObject file, FileContentVersion version, Dimension maxSize, ScaleMode scaleMode) throws FileSystemException, IOException
    {
        // The key copies the version and size, so callers may reuse or change their objects after
        // the call without affecting the cached entry.
        PreviewKey key = new PreviewKey(file, version, maxSize, scaleMode);
        
        BufferedImage image = imagePreviewCache.retrieve(key);
        
        if(image == null)
        {
            J2eeSessionIdProvider idProvider = ServiceLocator.getService(J2eeSessionIdProvider.class);
            
            // The request URL comes from the configured preview servlet URL, with the session id
            // from the provider added as a jsessionid path parameter so the servlet sees the same
            // session.
            GetMethod method = new GetMethod(new URL(Config.getServerConfig().getServletURL(ServerContext.ServerServletId.PREVIEW), ";jsessionid="+idProvider.getSessionId()).toExternalForm());
            
            // Math.round on a Dimension's whole-number width gives a long without a fraction, so a
            // width of 120 is sent as "120"; the version goes as separate major and minor numbers.
            NameValuePair[] query = new NameValuePair[]{
                new NameValuePair("width", Math.round(maxSize.getWidth())+""),
                new NameValuePair("height", Math.round(maxSize.getHeight())+""),
                new NameValuePair("scalemode", scaleMode.toString()),
                new NameValuePair("id", file.getIdentifier()),
                new NameValuePair("major", version.getNumber().getMajor()+""),
                new NameValuePair("minor", version.getNumber().getMinor()+"")
                };
            
            method.setQueryString(query);
            HttpClient client = HttpClientCreator.createClient();
            try
            {
                // If executing the request or reading the body throws, the exception propagates
                // and nothing is cached, so the next call retries the server.
                client.executeMethod(method);
                // ImageIO.read returns null when no registered reader can decode the stream.
                image = ImageIO.read(method.getResponseBodyAsStream());
            }
            finally
            {
                // Runs on success and failure alike, returning the connection to the HttpClient.
                method.releaseConnection();
            }
            imagePreviewCache.store(key, image);
        }
        
        return image;
    }

    public List<FileType> getSupportedFileTypes()
    {
        // On later calls the same list instance is returned, so every caller shares it.
        if(types == null)
        {
            types = new ArrayList<FileType>();
            
            for(FileType type : FileType.values())
            {
                if(type.getCategory() == FileCategory.IMAGE)
                {
                    types.add(type);
                }
            }
        }
        
        return types;
    }
    
    /**
     * Cache key whose equality covers all four request parameters, so a different size or scale
     * mode for the same file and version is fetched and cached separately.
     */
    private class PreviewKey
    {
        private final FileSystemFileObject file;
        private final FileContentVersion version;
        private final Dimension maxSize;
        private final ScaleMode scaleMode;
        
        public PreviewKey(FileSystemFileObject file, FileContentVersion version, Dimension maxSize, ScaleMode scaleMode)
        {
            this.file = file;
            this.version = version.clone();
            // Dimension is mutable, so it is copied to keep the key's hash stable while it sits in
            // the cache.
            this.maxSize = new Dimension(maxSize);
            this.scaleMode = scaleMode;
        }
        
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // Each field is folded in with the factor 31 and null counts as 0, matching equals so
            // that equal keys hash alike.
            result = prime * result + ((file == null) ? 0 : file.hashCode());
            result = prime * result + ((maxSize == null) ? 0 : maxSize.hashCode());
            result = prime * result + ((scaleMode == null) ? 0 : scaleMode.hashCode());
            result = prime * result + ((version == null) ? 0 : version.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if(this == obj)
                return true;
            if(obj == null)
                return false;
            // Exact class comparison, so only another PreviewKey can be equal.
            if(getClass() != obj.getClass())
                return false;
            PreviewKey other = (PreviewKey) obj;
            if(file == null)
            {
                if(other.file != null)
                    return false;
            }
            else if(!file.equals(other.file))
                return false;
            if(maxSize == null)
            {
                if(other.maxSize != null)
                    return false;
            }
            else if(!maxSize.equals(other.maxSize))
                return false;
            if(scaleMode == null)
            {
                if(other.scaleMode != null)
                    return false;
            }
            else if(!scaleMode.equals(other.scaleMode))
                return false;
            if(version == null)
            {
                if(other.version != null)
                    return false;
            }
            else if(!version.equals(other.version))
                return false;
            return true;
        }
    }
}
