/*
 * Declares the Retrofit calls of the express backend; each returns an unstarted Call whose body is
 * wrapped in NetResp, and the caller decides when to run it. Order-scoped paths take orderId as a
 * path segment, while evaluate, makeOrder and cancelOrder send a request body the caller has
 * already built.
 */
package cn.welverex.lzm.express.service;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import cn.welverex.lzm.common.data.NetResp;
import cn.welverex.lzm.express.entity.ExpressCompanyBean;
import cn.welverex.lzm.express.entity.ExpressOrderDetail;
import cn.welverex.lzm.express.entity.response.ExpressTypeResponse;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The express paths. */
public interface ExpressService {
    @POST("business/express/v1/evaluations")
    Call<NetResp<JsonObject>> evaluate(@Body RequestBody body);

    @GET("business/express/v1/auth")
    Call<NetResp<JsonObject>> getExpressAuth();

    @GET("business/express/v1/types")
    Call<NetResp<ExpressTypeResponse>> getExpressType();

    @POST("business/express/v1/orders")
    Call<NetResp<JsonObject>> makeOrder(@Body RequestBody body);

    /**
     * Posts to the order's status path with the caller's body, so the body sent determines the
     * change.
     */
    @POST("business/express/v1/orders/{orderId}/status")
    Call<NetResp<JsonObject>> cancelOrder(@Path("orderId") int orderId, @Body RequestBody body);

    @GET("business/express/v1/orders/{orderId}")
    Call<NetResp<ExpressOrderDetail>> getOrderDetail(@Path("orderId") int orderId);

    /**
     * No body; its JsonObject answer is the shape PayOrderObserver reads payType and payParameters
     * from.
     */
    @POST("business/express/v1/orders/{orderId}/pay")
    Call<NetResp<JsonObject>> payOrder(@Path("orderId") int orderId);

    /**
     * Companies come back grouped in lists under string keys.
     */
    @GET("business/express/v1/companies")
    Call<NetResp<Map<String, List<ExpressCompanyBean>>>> getCompanies();
}
