/*
 * Evicts a profile picture from the image repository's memory and disk caches the first time each
 * URL is seen. The set remembers evicted URLs, so a later call with the same URL leaves the cache
 * alone.
 */
package net.renroria.mobile.android.facebook.util;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.log.Logger;

public class ProfilePictureCacheCleaner {

    @Inject ImageRepository imageRepo;
    @Inject Logger log;

    /**
     * URLs already evicted by this instance; entries are only added, so each URL is cleared at
     * most once.
     */
    Set<String> profilePictureUrlSet = new HashSet<>();

    public void removeCacheIfNecessary(String profilePictureURL) {
        if(isCacheNotCleared(profilePictureURL)) {
            imageRepo.removeFromCache(profilePictureURL);
            profilePictureUrlSet.add(profilePictureURL);
            log.d("Cached image for url : " + profilePictureURL + ", removed from imageRepo!");
        }
    }

    private boolean isCacheNotCleared(String profilePictureURL) {
        return !profilePictureUrlSet.contains(profilePictureURL);
    }
}
