/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Each method maps to a
 * relative path, and Retrofit builds the implementation, which sends the request when the returned
 * RxJava Observable is subscribed. Read calls use GET with query parameters. Account changes and
 * payment requests use form-encoded POST fields, and the avatar upload uses a multipart body.
 * Calls that take a token receive it as an explicit argument, and nothing in this interface
 * attaches it automatically, so every caller must carry it through.
 */
package com.albenix.ai.api;

import com.albenix.ai.model.AddCustomer;
import com.albenix.ai.model.Asset;
import com.albenix.ai.model.AssetHistory;
import com.albenix.ai.model.AssetOrderHistory;
import com.albenix.ai.model.ErrorResponse;
import com.albenix.ai.model.InnerSig;
import com.albenix.ai.model.JoinResult;
import com.albenix.ai.model.Login;
import com.albenix.ai.model.OutterSig;
import com.albenix.ai.model.PlatformInfo;
import com.albenix.ai.model.Profile;
import com.albenix.ai.model.Rank;
import com.albenix.ai.model.SigStar;
import com.albenix.ai.model.SingleBooleanResult;
import com.albenix.ai.model.SingleStringResult;
import com.albenix.ai.model.SingleSuccessResult;
import com.albenix.ai.model.Source;
import com.albenix.ai.model.SourceHistory;
import com.albenix.ai.model.VersionUpdate;
import com.albenix.ai.model.WePay;
import com.albenix.ai.model.WeekStar;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    //*****************************    Start 服务接口(start) &独立于用户的&   ******************************//
    /**
     * 平台信息
     */
    @GET("platformInfo")
    Observable<List<PlatformInfo>> platformInfo();

    /**
     * 服务器竞争
     */
    @GET("serverSet")
    Observable<List<String>> serverSet();

    /**
     * sig达人
     */
    @GET("sigStar")
    Observable<SigStar> sigStar();

    /**
     * 周排行
     */
    @GET("weekStar")
    Observable<WeekStar> weekStar();

    /**
     * 年排行
     */
    @GET("rank")
    Observable<Rank> rank();

    /**
     * 资讯
     */
    @GET("tips")
    Observable<String> tips();

    /**
     * Android 系统版本更新
     */
    @GET("andriodVersionInfo")
    Observable<VersionUpdate> sysVersionUpdate();

    //*****************************  End 服务接口(end) &独立于用户的&   ******************************//


    //*****************************   Start 服务接口(start) &依赖于用户的&   ******************************//
    /**
     * 验证码 检测
     */
    @GET("valid_code")
    Observable<SingleBooleanResult> valid_code(@Query("cellphone") String cellphone);

    /**
     * 身份 验证
     */
    @GET("auth")
    Observable<Login> auth(@Query("cellphone") String cellphone, @Query("code") String code);

    /**
     * profile 信息
     */
    @GET("profile")
    Observable<Profile> profile(@Query("cellphone") String cellphone, @Query("token") String token);

    /**
     * 上传头像 信息
     */
    @Multipart
    @POST("uploadAvatar")
    Observable<SingleStringResult> uploadAvatar(@Part MultipartBody.Part avatar, @Part("cellphone") String cellphone);

    /**
     * 手机 添加 客服
     */
    @FormUrlEncoded
    @POST("addCustomer")
    Observable<AddCustomer> addCustomer(@Field("cellphone") String cellphone, @Field("account") String account, @Field("server") String server, @Field("password") String password, @Field("token") String token);

    /**
     * 申请 接入
     */
    @FormUrlEncoded
    @POST("join")
    Observable<JoinResult> join(@Field("account") String account, @Field("password") String password, @Field("token") String token);

    /**
     * 执行状态
     */
    @GET("setSource")
    Observable<SingleStringResult> setSource(@Query("account") String account, @Query("token") String token);

    /**
     * 执行 方案
     */
    @GET("setSource")
    Observable<SingleStringResult> setSource(@Query("account") String account, @Query("source") String source, @Query("token") String token, @Query("factor") String factor, @Query("risk") String risk);

    /**
     * 停止方案
     */
    @GET("closeAll")
    Observable<SingleStringResult> closeAll(@Query("cellphone") String cellphone, @Query("account") String account, @Query("token") String token);

    /**
     * 恢复 方案
     */
    @GET("resumeAll")
    Observable<ErrorResponse> resumeAll(@Query("cellphone") String cellphone, @Query("account") String account, @Query("token") String token);

    /**
     * 移除客服
     */
    @GET("disjoin")
    Observable<SingleSuccessResult> disjoin(@Query("account") String account, @Query("token") String token);

    //*****************************   End 服务接口(end) &依赖于用户的&   ******************************//


    //*****************************     Start 服务接口(start) &业务品牌&     ******************************************//

    /**
     * 服务方案
     */
    @GET("source")
    Observable<Source> source(@QueryMap Map<String, String> options);

    /**
     * 内部方案排行
     */
    @GET("innersig")
    Observable<List<InnerSig>> innersig(@Query("account") String account);

    /**
     * 外部方案排行
     */
    @GET("outtersig")
    Observable<List<OutterSig>> outtersig(@Query("account") String account);

    /**
     * 历史方案排行
     */
    @GET("assetHistory")
    Observable<AssetHistory> assetHistory(@Query("account") String account);

    /**
     * 品牌 资产信息
     */
    @GET("asset")
    Observable<Asset> asset(@Query("account") String account, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 品牌 订单信息
     */
    @GET("assetOrderHistory")
    Observable<AssetOrderHistory> assetOrderHistory(@Query("account") String account, @Query("source") String source, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 某方案 订单信息
     */
    @GET("sourceHistory")
    Observable<SourceHistory> sourceHistory(@Query("source") String source, @Query("account") String account, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //******************************      End 服务接口(end) &业务品牌&     ******************************************//


    //******************************      Start 服务接口(start) &支付宝和微信&     ******************************************//

    /**
     * 微信预支付接口
     */
    @FormUrlEncoded
    @POST("wxAppPay")
    Observable<WePay> wxAppPay(@Field("account") String account, @Field("payType") String payType);

    /**
     * 支付宝预支付接口
     */
    @FormUrlEncoded
    @POST("aliAppPay")
    Observable<String> aliAppPay(@Field("account") String account, @Field("payType") String payType);

    //******************************      End 服务接口(end) &支付宝和微信&     ******************************************//

}
