/*
 * Declares the app's HTTP endpoints for Retrofit and builds the one shared client that implements
 * them. Callers fill a parameter map, call a method on SERVICE and subscribe to the returned
 * Observable. Gson turns each reply into a ResponseObject wrapping the listed data type. GET
 * methods send the map as query parameters, sendFeedback sends it as a form body, and
 * uploadResource takes a ready-made multipart body instead of a map.
 */
package com.obdelio.portrait.api;

import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.bean.Label;
import com.obdelio.portrait.bean.ResponseObject;
import com.obdelio.portrait.bean.SearchHot;
import com.obdelio.portrait.bean.UploadImg;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The app's server API. Every call takes the signed params map; values go as
 * String.valueOf(value), the same text the sign was made from.
 * The server comes from the system property "portrait.server" (default: the stub server
 * on this machine, http://127.0.0.1:18080/).
 */
public interface ApiService {

    /**
     * Built once, when the interface is first used, so the system property must be set before
     * then; later changes to it are ignored. Retrofit requires the base URL to end in a slash, and
     * the paths below are resolved against it. RxJava2CallAdapterFactory.create() adds no
     * scheduler, so a request is sent only when something subscribes, and it runs on the
     * subscribing thread.
     */
    ApiService SERVICE = new Retrofit.Builder()
            .baseUrl(System.getProperty("portrait.server", "http://127.0.0.1:18080/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService.class);

    /** Picture sets of a class: classId, type (0 recommend, 1 most praised), page, pageSize. */
    @GET("portrait/category/list")
    Observable<ResponseObject<List<DataInfo>>> listCategories(@QueryMap Map<String, Object> params);

    /** As listCategories, plus type 2 (newest) paged by minId. */
    @GET("portrait/category/items")
    Observable<ResponseObject<List<DataInfo>>> listCategoryItems(@QueryMap Map<String, Object> params);

    /** Picture sets of one label: labelId, page, pageSize. */
    @GET("portrait/label/items")
    Observable<ResponseObject<List<DataInfo>>> listLabelInfo(@QueryMap Map<String, Object> params);

    /** One picture set: id, classId. */
    @GET("portrait/category/detail")
    Observable<ResponseObject<DataInfo>> getCategoryDetail(@QueryMap Map<String, Object> params);

    /** Keyword search: keyWord, classId, type, page, pageSize. */
    @GET("portrait/search")
    Observable<ResponseObject<List<DataInfo>>> searchHome(@QueryMap Map<String, Object> params);

    /** Hot search words of a class: classId. */
    @GET("portrait/search/hot")
    Observable<ResponseObject<List<SearchHot>>> getHotSearch(@QueryMap Map<String, Object> params);

    /** The multipart form FeedbackActivity builds: signed text parts and "imgFiles[]" files. */
    @POST("portrait/resource/upload")
    Observable<ResponseObject<UploadImg>> uploadResource(@Body RequestBody body);

    /**
     * Posts the map as form fields rather than query parameters. The payload is untyped, so
     * callers can rely only on the code and message.
     */
    @FormUrlEncoded
    @POST("portrait/feedback")
    Observable<ResponseObject<Object>> sendFeedback(@FieldMap Map<String, Object> params);

    /** Labels of a class: classId. */
    @GET("portrait/label/list")
    Observable<ResponseObject<List<Label>>> getLabelList(@QueryMap Map<String, Object> params);
}
