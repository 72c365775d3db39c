package com.norvatro.services.download.provider.impl;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.download.provider.DownloadProvider;
import com.norvatro.services.download.provider.DownloadProviderRegistration;
import com.norvatro.services.tracking.OnlineStateEvent;
import com.norvatro.services.tracking.OnlineStateListener;
import com.norvatro.services.tracking.UserTracker;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Implementation of provider registration. See comments on individual methods for details.
 */
public class DownloadProviderRegistrationImpl implements DownloadProviderRegistration {

    /**
     * Maps a download id to its provider. The two maps below map a providerId and a user to lists
     * of download ids.
     */
    private final ConcurrentMap<String,DownloadProvider> idLookup;
    private final ConcurrentMap<String,List<String>> providerLookup;
    private final ConcurrentMap<User,List<String>> userLookup;

    /**
     * Assigned only in start(). stop() removes whatever listener this holds.
     */
    private RemovingStateListener listener;

    public DownloadProviderRegistrationImpl() {
        idLookup = new ConcurrentHashMap<String,DownloadProvider>();
        providerLookup = new ConcurrentHashMap<String,List<String>>();
        userLookup = new ConcurrentHashMap<User,List<String>>();
    }

    /**
     * Until this registers the listener, downloads are not removed when their user goes offline.
     */
    public void start() {
        // Add listener
        listener = new RemovingStateListener();
        UserTracker.getInstance().addOnlineStateListener(listener);
    }

    /**
     * The listener is removed first so that offline events stop arriving before the providers are
     * cleaned up and the maps cleared.
     */
    public void stop() {
        // Remove listener
        UserTracker.getInstance().removeOnlineStateListener(listener);

        // Clean up any outstanding providers
        for (DownloadProvider provider : idLookup.values()) {
            // Every provider still registered is cleaned up here, whatever the online state of its
            // user.
            provider.cleanup();
        }

        // Clear out our maps
        idLookup.clear();
        providerLookup.clear();
        userLookup.clear();
    }

    /**
     * Register a download provider and return its unique ID.
     *
     * @param providerId a String uniquely identifying the provider-type. Required for unregisterDownloads(String).
     * @param provider the actual provider.
     * @throws IllegalArgumentException if providerId is null.
     * @throws IllegalStateException if the current user is anonymous.
     * @return the newly generated id of this provider.
     */
    public String registerDownload(String providerId, DownloadProvider provider) {
        // Check for anonymous
        if (UserContext.currentAnonymous()) {
            // getDownload rejects anonymous users too, so a download registered by one could never
            // be fetched.
            throw new IllegalStateException("Cannot register download for anonymous user");
        }

        // Generate id
        if (providerId == null) {
            // providerId becomes a key in providerLookup, and ConcurrentHashMap rejects null keys.
            throw new IllegalArgumentException("providerId");
        }
        String downloadId = UUID.randomUUID().toString();

        // Insert into lookup. The downloadId was randomly generated, so no other thread works with the same id.
        idLookup.put(downloadId, provider);

        // Insert into user lookup. The list is obtained through putIfAbsent, so all threads share the same list
        // instance for a user.
        getOrCreateUserList().add(downloadId);

        // Insert into provider lookup, the same way as into the user lookup.
        getOrCreateProviderList(providerId).add(downloadId);

        // Callers pass this id to getDownload and unregisterDownload.
        return downloadId;
    }

    private List<String> getOrCreateUserList() {
        return getOrCreateDownloadIdList(UserContext.currentUser(), userLookup);
    }


    private List<String> getOrCreateProviderList(String providerId) {
        return getOrCreateDownloadIdList(providerId, providerLookup);
    }

    /**
     * Given a key and a mapping, attempt to get a handle to the list associated with that key of download ids. If the
     * list does not yet exist, create one and add it to the mapping.
     */
    private <K> List<String> getOrCreateDownloadIdList(K key, ConcurrentMap<K, List<String>> values) {
        // This fast path avoids allocating a list when the key already has one.
        List<String> downloadIds = values.get(key);
        if (downloadIds != null) {
            return downloadIds;
        }

        downloadIds = new CopyOnWriteArrayList<String>();
        // putIfAbsent returns the list another thread stored first. Returning that list instead of
        // ours makes every caller append to the same instance.
        List<String> existingDownloadIds = values.putIfAbsent(key, downloadIds);
        return existingDownloadIds != null ? existingDownloadIds : downloadIds;
    }

    /**
     * Get download and return. If it is not registered, or it is registered for a different user, return null.
     *
     * @throws IllegalStateException if the current user is anonymous.
     */
    public DownloadProvider getDownload(String downloadId) {
        // Check for anonymous
        if (UserContext.currentAnonymous()) {
            throw new IllegalStateException("Cannot get download for anonymous user");
        }

        if (downloadId == null) {
            return null;
        }

        // Look it up
        DownloadProvider provider = idLookup.get(downloadId);
        // Unknown ids and already unregistered ids both end here.
        if (provider == null) {
            return null;
        }

        // Check on user. If user list does not exist, then user does not have the the download
        List<String> downloadIds = userLookup.get(UserContext.currentUser());
        // A download of another user gives null, just like an unknown id.
        if (downloadIds == null || !downloadIds.contains(downloadId)) {
            return null;
        }

        // Since the download exists for the user, return it
        return provider;
    }

    /**
     * Unregister a download.
     *
     * @param downloadId the id of the download or null. If null is
     * specified nothing is done.
     */
    public void unregisterDownload(String downloadId) {
        if (downloadId == null) {
            return;        // Nothing to do
        }

        // Unregister
        unregisterDownloadAndCleanup(downloadId);
        for (List<String> downloadIds : providerLookup.values()) {
            downloadIds.remove(downloadId);
        }
        for (List<String> downloadIds : userLookup.values()) {
            downloadIds.remove(downloadId);
        }
    }

    public void unregisterDownloads(String providerId) {
        // Ids removed this way are dropped from providerLookup and idLookup only. They remain in
        // the users' lists, where getDownload no longer finds a provider for them.
        unregisterDownloads(providerId, providerLookup);
    }

    /**
     * Given a key for a list of download ids in a mapping, remove the list from the mapping and unregister every
     * download id in it.
     */
    private <K> void unregisterDownloads(K key, ConcurrentMap<K, List<String>> values) {
        // Remove the entry from our lookup.
        List<String> downloadIds = values.remove(key);
        // The list is removed before it is walked, so a repeated call for the same key finds
        // nothing.
        if (downloadIds == null || downloadIds.isEmpty()) {
            return;        // Nothing to do
        }

        // Loop over list and unregister
        for (String downloadId : downloadIds) {
            unregisterDownloadAndCleanup(downloadId);
        }
    }

    /**
     * Given a downloadId, remove it from idLookup and cleanup the provider if that download id was found.
     * <br><br>
     * This method makes no attempt to modify any maps involving users or providers. That is the responsibility of
     * others.
     */
    private void unregisterDownloadAndCleanup(String downloadId) {
        // Remove it
        DownloadProvider provider = idLookup.remove(downloadId);
        if (provider != null) {
            // Only the caller whose remove returned the provider reaches this, so concurrent
            // unregisters of one id clean it up once.
            provider.cleanup();
        }
    }

    /**
     * Unregisters all downloads of a user when that user goes offline.
     */
    final class RemovingStateListener implements OnlineStateListener {
        public void onlineStateChanged(OnlineStateEvent event) {
            // If user went offline, remove the user's downloads
            if (event.getState() == OnlineStateEvent.State.OFFLINE) {
                // Removes the user's whole id list. The same ids stay in the providerLookup lists.
                unregisterDownloads(event.getUser(), userLookup);
            }
        }
    }
}
