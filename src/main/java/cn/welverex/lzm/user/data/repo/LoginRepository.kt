/*
 * Wraps the account requests of UserService (login, logout, registration, verification, account
 * withdrawal and its check, password reset) so each returns a LiveData of Resource. Each method
 * builds an anonymous NetworkBoundResource or NetworkBoundResource2 whose loadFromNet runs the
 * Retrofit call through RetrofitManager.exec, then hands back asLiveData(). Login, logout and
 * register also override processResponse to record events with EventCollectUtil. Login
 * additionally saves the token and the user as JSON.
 */
package cn.welverex.lzm.user.data.repo

import androidx.lifecycle.LiveData
import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.util.BodyBuilder
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.user.data.bean.LoginInfo
import cn.welverex.lzm.user.data.bean.LoginResp
import cn.welverex.lzm.user.data.service.UserService
import com.google.gson.Gson
import java.util.Locale
import okhttp3.RequestBody
import org.greenrobot.essentials.StringUtils

/**
 * @desc: 登录Repo
 */
class LoginRepository {
    /**
     * Created once per repository instance and shared by every method below.
     */
    val service: UserService = RetrofitManager.create(UserService::class.java)

    /**
     * 登录。同时存token、user信息。
     */
    fun login(loginInfo: LoginInfo): LiveData<Resource<LoginResp>> {
        return object : NetworkBoundResource<LoginResp, LoginInfo>() {

            override fun loadFromNet(): LiveData<NetResp<LoginResp>> {
                return RetrofitManager.exec(service.login(loginInfo))
            }

            /**
             * Saving is keyed on the token. With no token, neither the token nor user_info is
             * written, yet the response data is still returned to observers.
             */
            override fun processResponse(response: NetResp<LoginResp>): LoginResp? {
                val loginResp = response.data
                loginResp?.token?.let {
                    ITokenProviderHelper.saveToken(it)

                    loginResp.user?.apply {
                        // A null userId is sent as an empty string rather than skipping the event.
                        EventCollectUtil.login(this.phone,this.userId?.toString() ?: "")
                    }

                    // If user is null but the token exists, Gson serializes it as the text "null",
                    // which is what gets stored under user_info.
                    val userInfo = Gson().toJson(loginResp.user)
                    SpAccessor.put("user_info", userInfo)
                }

                return loginResp
            }

        }.asLiveData()
    }

    /**
     * 退出登录
     */
    fun logout():LiveData<Resource<Map<String, Any?>>>{
        return object : NetworkBoundResource2<Map<String, Any?>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any?>>> {
                return RetrofitManager.exec(service.logout())
            }

            override fun processResponse(response: NetResp<Map<String, Any?>>): Map<String, Any?>? {
                // The logout event is recorded on every processResponse call, before and
                // regardless of what the parent implementation does with the response.
                EventCollectUtil.logout()
                return super.processResponse(response)
            }
        }.asLiveData()
    }

    //region 注册

    /**
     * 注册
     */
    fun register(phone:String, password:String, deviceType:Int, deviceId:String, nickname:String,
                 captcha:String, gender:Int):LiveData<Resource<Map<String,Any?>>> {
        // The body is built once, before the resource object, so loadFromNet sends these captured
        // values.
        val body= BodyBuilder()
                .put("phone",phone)
                .put("password",StringUtils.digest(password,"SHA-256","UTF-8").toLowerCase(Locale.getDefault()))
                .put("nickname",nickname)
                .put("gender",gender)
                .put("deviceId",deviceId)
                .put("captcha",captcha)
                .put("deviceType",deviceType)
                .build()
        return object : NetworkBoundResource2<Map<String,Any?>>(){
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any?>>> {
                return RetrofitManager.exec(service.register(body))
            }

            override fun processResponse(response: NetResp<Map<String, Any?>>): Map<String, Any?>? {
                // Only the phone is recorded for registration, and it is recorded whenever
                // processResponse runs.
                EventCollectUtil.userRegister(phone)
                return super.processResponse(response)
            }
        }.asLiveData()
    }

    /**
     * Sends phone and type with no processResponse override, so the result comes from
     * NetworkBoundResource2's default handling.
     */
    fun verify(phone:String,type:Int):LiveData<Resource<Map<String,Any?>>>{
        val body= BodyBuilder()
                .put("phone",phone)
                .put("type",type)
                .build()
        return object : NetworkBoundResource2<Map<String,Any?>>(){
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any?>>> {
                return RetrofitManager.exec(service.verify(body))
            }
        }.asLiveData()
    }

    //endregion

    //账户注销
    fun userWithdraw(captcha: String):LiveData<Resource<Map<String,Any>>>{
        // Only the captcha is sent; the server decides which account is withdrawn.
        val body = BodyBuilder().put("captcha",captcha).build()
        return object : NetworkBoundResource2<Map<String,Any>>(){
            override fun loadFromNet(): LiveData<NetResp<Map<String,Any>>> {
                return RetrofitManager.exec(service.userWithdraw(body))
            }
        }.asLiveData()
    }

    //check账户注销
    fun checkWithdraw():LiveData<Resource<List<String>>>{
        return object :NetworkBoundResource2<List<String>>(){
            override fun loadFromNet(): LiveData<NetResp<List<String>>> {
                return RetrofitManager.exec(service.checkWithdraw())
            }
        }.asLiveData()
    }

    //重置密码
    fun resetPassword(phone: String, password: String, deviceId: String, deviceType:Int,captcha: String)
            :LiveData<Resource<Map<String, Any?>>>{
        // The password is hashed exactly as in register, so a reset password and a registered one
        // reach the server in the same form.
        val body = BodyBuilder().put("phone",phone)
                .put("password",StringUtils.digest(password,"SHA-256","UTF-8")
                        .toLowerCase(Locale.getDefault()))
                .put("deviceId",deviceId)
                .put("captcha",captcha)
                .put("deviceType",deviceType)
                .build()
        return object : NetworkBoundResource2<Map<String, Any?>>() {
            override fun loadFromNet(): LiveData<NetResp<Map<String, Any?>>> {
                return RetrofitManager.exec(service.resetPassword(body))
            }
        }.asLiveData()
    }
}
