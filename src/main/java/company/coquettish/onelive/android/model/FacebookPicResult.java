/*
 * Holds a single FacebookPicInfo in the field data, with a getter and setter.
 */
package company.coquettish.onelive.android.model;

public class FacebookPicResult {

    private FacebookPicInfo data;

    public FacebookPicInfo getData() {
        return data;
    }

    public void setData(FacebookPicInfo data) {
        this.data = data;
    }

}
