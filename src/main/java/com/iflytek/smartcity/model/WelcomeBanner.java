/*
 * Keeps the welcome screen's wait time and picture list, and maps each picture to the local file
 * it is downloaded to. Paths are rebuilt from the picture names on every call, not stored, so a
 * renamed picture points to a new file. Equality covers the wait time and the whole list in order,
 * down to each picture's id, name and url, so a changed url makes two banners unequal.
 */
package com.iflytek.smartcity.model;

import com.iflytek.framebase.utils.ScFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The welcome screen's pictures and countdown. Each picture is kept on disk where DownloadService
 * writes it, as its name + ".png" in the download folder.
 */
public class WelcomeBanner {
    private int waitTime;
    /**
     * May be null; getPicPath, and isDown and deleteFiles through it, treat null as having no
     * pictures.
     */
    private List<Pic> picList;

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public List<Pic> getPicList() {
        return picList;
    }

    public void setPicList(List<Pic> picList) {
        this.picList = picList;
    }

    /**
     * The local files of the pictures, in order.
     */
    public List<String> getPicPath() {
        List<String> paths = new ArrayList<>();
        if (picList != null) {
            for (Pic pic : picList) {
                // A picture named "a" maps to the download path for "a.png", so two pictures with
                // the same name share one file.
                paths.add(ScFileUtil.createDownloadDir(pic.getName() + ".png"));
            }
        }
        return paths;
    }

    /**
     * True when every picture is on disk.
     */
    public boolean isDown() {
        // A null list counts as not downloaded, but an empty list skips the loop and counts as
        // downloaded.
        if (picList == null) {
            return false;
        }
        for (String path : getPicPath()) {
            if (!new File(path).exists()) {
                return false;
            }
        }
        return true;
    }

    public void deleteFiles() {
        for (String path : getPicPath()) {
            // The result of delete is ignored, so files that are missing or cannot be removed are
            // passed over silently.
            new File(path).delete();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WelcomeBanner)) {
            return false;
        }
        WelcomeBanner other = (WelcomeBanner) o;
        // Lists are compared element by element with Pic.equals, so the same pictures in another
        // order are unequal.
        return waitTime == other.waitTime && Objects.equals(picList, other.picList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(waitTime, picList);
    }

    public static class Pic {
        private String id;
        private String name;
        private String photoUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Pic)) {
                return false;
            }
            Pic other = (Pic) o;
            return Objects.equals(id, other.id) && Objects.equals(name, other.name)
                    && Objects.equals(photoUrl, other.photoUrl);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, name, photoUrl);
        }
    }
}
