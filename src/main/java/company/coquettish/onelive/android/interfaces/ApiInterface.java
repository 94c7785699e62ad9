/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Retrofit generates the
 * implementation, and each method returns a Call that does nothing until it is executed or
 * enqueued, for example with a ResponseCallBack, which implements Callback. Most methods take the
 * full endpoint address through @Url and send either a form-encoded POST built from a field map or
 * a multipart POST built from a part map plus file parts. The generic response types decide how
 * each body is converted, so they must match what the server returns.
 */
package company.coquettish.onelive.android.interfaces;

import com.google.gson.JsonObject;

import company.coquettish.onelive.android.model.BaseDataModel;
import company.coquettish.onelive.android.model.BaseListDataModel;
import company.coquettish.onelive.android.model.BaseListModel;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.model.BlackListBean;
import company.coquettish.onelive.android.model.CallLogInfo;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.model.LoginInfo;
import company.coquettish.onelive.android.model.Order;
import company.coquettish.onelive.android.model.OwnInfo;
import company.coquettish.onelive.android.model.RechargeItemInfo;
import company.coquettish.onelive.android.model.RedEnvelope;
import company.coquettish.onelive.android.model.VersionInfo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiInterface {

    //将各种接口地址的请求封装在这个类中。
    //注解标注请求类型，参数为URL地址。 使用@Url是全路径复写
    //@FieldMap和@PartMap与@Field以及@Part功能一样，只是他们是以Map形式
    //@Part支持文件上传

    //注册
    @FormUrlEncoded
    @POST
    Call<BaseModel> register(@Url String url, @FieldMap Map<String, String> fields);

    //验证是否注册
    @FormUrlEncoded
    @POST
    Call<BaseModel> validateRegister(@Url String url, @FieldMap Map<String, String> fields);

    //邮件验证码
    @FormUrlEncoded
    @POST
    Call<BaseModel> getEmailCode(@Url String url, @FieldMap Map<String, String> fields);

    //登录
    @FormUrlEncoded
    @POST
    Call<BaseDataModel<LoginInfo>> login(@Url String url, @FieldMap Map<String, String> fields);

    //第三方登录
    @FormUrlEncoded
    @POST
    Call<BaseDataModel<LoginInfo>> thirdLogin(@Url String url, @FieldMap Map<String, String> fields);

    //检测session有效性
    @FormUrlEncoded
    @POST
    Call<BaseModel<Object>> checkSession(@Url String url, @FieldMap Map<String, String> fields);

    //完善个人资料
    @Multipart
    @POST
    Call<BaseDataModel> completionInfo(@Url String url, @PartMap Map<String, RequestBody> maps, @Part MultipartBody.Part file);

    //提交表单并返回字符串结果
    @FormUrlEncoded
    @POST
    Call<BaseModel<String>> postString(@Url String url, @FieldMap Map<String, String> fields);

    //获取个人资料
    @FormUrlEncoded
    @POST
    Call<BaseDataModel<LoginInfo>> getUserInfo(@Url String url, @FieldMap Map<String, String> fields);

    //获取用户资料
    @FormUrlEncoded
    @POST
    Call<BaseDataModel<HomeUser>> getProfile(@Url String url, @FieldMap Map<String, Object> fields);

    //修改密码
    @FormUrlEncoded
    @POST
    Call<BaseDataModel<LoginInfo>> updatePwd(@Url String url, @FieldMap Map<String, String> fields);

    //查询主页数据
    @FormUrlEncoded
    @POST
    Call<BaseListDataModel<HomeUser>> newPerson(@Url String url, @FieldMap Map<String, Object> fields);


    //    上传封面
    @Multipart
    @POST
    Call<BaseModel<String>> uploadCover(@Url String url, @PartMap Map<String, RequestBody> maps, @Part MultipartBody.Part file);

    //    删除图片
    @FormUrlEncoded
    @POST
    Call<BaseModel<String>> deleteImg(@Url String url, @FieldMap Map<String, String> fields);

    //    上传相册
    @Multipart
    @POST
    Call<BaseListModel<String>> uploadAblum(@Url String url, @PartMap Map<String, RequestBody> maps, @Part List<MultipartBody.Part> parts);

    /**
     * 检查更新
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseModel<VersionInfo>> checkVersion(@Url String url, @FieldMap Map<String, Object> fields);
    /**
     * 谷歌充值接口
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseModel<String>> googleWalletVerify(@Url String url, @FieldMap Map<String, Object> fields);
    /**
     * 获取订单
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseDataModel<Order>> getOrder(@Url String url, @FieldMap Map<String, Object> fields);

    /**
     * 存储订单
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseModel<String>> storeAccount(@Url String url, @FieldMap Map<String, String> fields);
    /**
     * 创建订单
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseDataModel<Order>> createOrder(@Url String url, @FieldMap Map<String, Object> fields);

    /**
     * 获取充值列表
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseDataModel<RechargeItemInfo>> getRechargeList(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * 获取个人资料
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseDataModel<OwnInfo>> getOwnInfo(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * 上报地址
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseModel<String>> userPosition(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * 上报视屏喜好
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseModel<String>> videoEnjoy(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * 获取谷歌秘钥
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseModel<String>> getGoogelKey(@Url String url, @FieldMap Map<String, Object> fields);

    /**
     * 不打扰
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseModel<String>> notrouble(@Url String url, @FieldMap Map<String, Object> fields);


    /**
     * 获取红包时间
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseDataModel<RedEnvelope>> getRedEnvelopeTime(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * 评价接口
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseModel<String>> evaluate(@Url String url, @FieldMap Map<String, Object> fields);

    /**
     * 获取通话记录
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseListDataModel<CallLogInfo>> getCallLog(@Url String url, @FieldMap Map<String, Object> fields);

    /**
     * 获取黑名单
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseListDataModel<BlackListBean>> getBlacklist(@Url String url, @FieldMap Map<String, String> fields);


    /**
     * 添加黑名单
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseModel<String>> addBlacklist(@Url String url, @FieldMap Map<String, Object> fields);

    /**
     * 移除黑名单
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseModel<String>> removeBlacklist(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * 更新昵称和简介
     * @param url
     * @param fields
     * @return
     */
    @FormUrlEncoded
    @POST
    Call<BaseModel> updateNickAndIntro(@Url String url, @FieldMap Map<String, String> fields);


    //**********************************************************************************************

    /**
     * 基本的 Get 请求  ，下载文件，当不指定具体的URL时，下载一个标准的zip文件
     */
    @Streaming
    @GET("/resource/example.zip")
    Call<ResponseBody> downloadFileWithFixedUrl();


    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    /**
     * 基本的 Post 请求（上传文件）
     */
    @Multipart
    @POST("upload")
    Call<ResponseBody> uploadFile(@Part("description") RequestBody description,
                                  @Part MultipartBody.Part file);

    /**
     * 多文件上传
     */
    @Multipart
    @POST("upload")
    Call<ResponseBody> uploadMultipleFiles(@Part("description") RequestBody description,
                                           @Part MultipartBody.Part file1,
                                           @Part MultipartBody.Part file2);


    @Multipart
    @POST("upload")
    Call<ResponseBody> uploadFileWithPartMap(@PartMap Map<String, RequestBody> descriptionMap,
                                             @Part MultipartBody.Part file);


    /**
     * Each element of the list is added as its own part in list order, so one call can send any
     * number of files, including none. A null list adds no parts. The description part is named by
     * its annotation, and its content type comes from the RequestBody.
     */
    @Multipart
    @POST("upload")
    Call<ResponseBody> uploadMultipleFilesDynamic(
            @Part("description") RequestBody description,
            @Part List<MultipartBody.Part> files);



    /**
     * 上传文件 实现进度监听
     */
    @Multipart
    @POST("/upload")
    Call<JsonObject> uploadImageProgress(@Part MultipartBody.Part file);
}
