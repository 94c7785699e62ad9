/*
 * Abstract base giving subclasses a single hook, success, for a completed Retrofit response.
 */
package company.coquettish.onelive.android.httprequest;

import retrofit2.Response;

public abstract class BaseCallBack<T> {

    /**
     * 请求成功
     *
     * @param response
     */
    public abstract void success(Response<T> response);

}
