/*
 * Mutable holder for app version update details: an update mode, the newest version string, its
 * description text and the download address. Each field has a plain getter and setter with no
 * checks, so any field may be null until it is set.
 */
package company.coquettish.onelive.android.model;

public class VersionInfo {

    private String updateWay;
    private String latestVersion;
    private String versionDescribe;
    private String updateUrl;

    public String getUpdateWay() {
        return updateWay;
    }

    public void setUpdateWay(String updateWay) {
        this.updateWay = updateWay;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getVersionDescribe() {
        return versionDescribe;
    }

    public void setVersionDescribe(String versionDescribe) {
        this.versionDescribe = versionDescribe;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
