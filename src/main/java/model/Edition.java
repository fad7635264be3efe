package model;

import androidx.annotation.Nullable;

import app.model.Entity;

import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Stored magazine edition, filled by EditionLoader from the edition descriptions. localPath is
 * set once its package is downloaded and unpacked; the image, pdf and package json are file names
 * in that folder. articles are the articles that link to this edition.
 */
public class Edition extends RealmObject implements Entity {
    public String realmId;
    public String key;
    public String orderKey;
    @Nullable public String titleLong;
    @Nullable public String titleShort;
    @Nullable public String subtitle;
    @Nullable public String maintopic;
    @Nullable public String previewImage;
    @Nullable public String image;
    @Nullable public String packageJson;
    @Nullable public String zipPackage;
    @Nullable public Long size;
    @Nullable public String pdf;
    @Nullable public String localPath;
    public RealmResults<Article> articles;

    @Override
    public String getId() {
        return realmId;
    }

    public void setId(String id) {
        realmId = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return titleLong;
    }

    public void setTitleLong(String titleLong) {
        this.titleLong = titleLong;
    }

    public String getTitleShort() {
        return titleShort;
    }

    public void setTitleShort(String titleShort) {
        this.titleShort = titleShort;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getMainTopic() {
        return maintopic;
    }

    public void setMaintopic(String maintopic) {
        this.maintopic = maintopic;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getCoverFileName() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPackageJson() {
        return packageJson;
    }

    public void setPackageJson(String packageJson) {
        this.packageJson = packageJson;
    }

    public String getZipPackage() {
        return zipPackage;
    }

    public void setZipPackage(String zipPackage) {
        this.zipPackage = zipPackage;
    }

    public Long getDownloadSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getPdfFileName() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Only an edition with a zip package can be downloaded and installed.
     */
    public boolean isZipped() {
        return zipPackage != null;
    }

    public RealmResults<Article> getArticles() {
        return articles;
    }

    // Import state, kept by the magazine importers: confirmed by the running import, flags the
    // AppModule sources.
    boolean confirmed;
    int flags;

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
