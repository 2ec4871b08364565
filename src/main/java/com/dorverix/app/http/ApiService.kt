/*
 * Declares the Retrofit contract for the app's backend and the helper that signs request bodies.
 * Every endpoint is a POST whose body is a Gson JsonObject; the response is parsed into a BaseBean
 * wrapper around the typed payload and delivered as an RxJava Observable. The paths are grouped
 * under four service prefixes: wfboot_cus, wfboot_web, wfboot_fs and ymi_fs. The companion's sign
 * method mutates a JsonObject. It adds the user and company ids, builds an HMAC-SHA1 over those
 * fields plus a nonce, timestamp and token, then appends the auth fields and the Base64 signature.
 * Two endpoints use sign as their default body.
 */
package com.dorverix.app.http

import android.util.Base64

import com.base.library.bean.BaseBean
import com.google.gson.JsonObject
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.AgentOperateRecord
import com.dorverix.app.bean.ArticleColumn
import com.dorverix.app.bean.CompanyAllInfoList
import com.dorverix.app.bean.CompanyFilter
import com.dorverix.app.bean.CompanyInfo
import com.dorverix.app.bean.CompanyList
import com.dorverix.app.bean.CompanyScale
import com.dorverix.app.bean.CountCustomer
import com.dorverix.app.bean.CusSourceExts
import com.dorverix.app.bean.CusSourceInfo
import com.dorverix.app.bean.CusSourceQuerys
import com.dorverix.app.bean.CusSourcesNew
import com.dorverix.app.bean.CustomerCluesList
import com.dorverix.app.bean.CustomerInfo
import com.dorverix.app.bean.CustomerList
import com.dorverix.app.bean.FenLeiBean
import com.dorverix.app.bean.FollowList
import com.dorverix.app.bean.FollowTypeList
import com.dorverix.app.bean.HangYeBean
import com.dorverix.app.bean.HttpBaseBean
import com.dorverix.app.bean.ImMessageList
import com.dorverix.app.bean.IndexDatas
import com.dorverix.app.bean.Init
import com.dorverix.app.bean.InputDealList
import com.dorverix.app.bean.ListIndexArticles
import com.dorverix.app.bean.MessageList
import com.dorverix.app.bean.OSSToken
import com.dorverix.app.bean.PlanList
import com.dorverix.app.bean.QuerySourcesList
import com.dorverix.app.bean.QuerySourcesResult
import com.dorverix.app.bean.ReprintArticle
import com.dorverix.app.bean.SeeCardList
import com.dorverix.app.bean.SelectUserCommonList
import com.dorverix.app.bean.ServicePhones
import com.dorverix.app.bean.ShareBean
import com.dorverix.app.bean.ShareCompany
import com.dorverix.app.bean.StsUpLoadInfo
import com.dorverix.app.bean.SupplierAllInfo
import com.dorverix.app.bean.TreeBean
import com.dorverix.app.bean.TreeIndustrys
import com.dorverix.app.bean.UserCard
import com.dorverix.app.bean.UserInfo
import com.dorverix.app.bean.SwapCompanyResult
import com.dorverix.app.bean.UserInfoBean
import com.dorverix.app.bean.VisitRankingList
import com.dorverix.app.bean.WebHelps

import io.reactivex.Observable

import java.util.Calendar
import java.util.Random

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    /**
     * The body is sent as-is. This interface adds no fields to it, so any identity or signature
     * fields must already be in params when it is passed.
     */
    @POST("/wfboot_cus/api/appapi/source/smsCode")
    fun getSmsCode(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/oneClickLogin")
    fun onKeyLogin(@Body params: JsonObject): Observable<BaseBean<UserInfo>>

    @POST("/wfboot_cus/api/appapi/source/checkSmsCode")
    fun checkSmsCode(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/bangPhone")
    fun bangPhone(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    /**
     * This endpoint and the other login-style calls nearby return a UserInfo payload. sign reads
     * userId, companyId and token from that type.
     */
    @POST("/wfboot_cus/api/appapi/source/appLogin")
    fun authLogin(@Body params: JsonObject): Observable<BaseBean<UserInfo>>

    @POST("/wfboot_cus/api/appapi/source/phoneLogin")
    fun phoneLogin(@Body params: JsonObject): Observable<BaseBean<UserInfo>>

    @POST("/wfboot_cus/api/appapi/source/getUserInfo")
    fun getUserInfo(@Body params: JsonObject): Observable<BaseBean<UserInfoBean>>

    @POST("/wfboot_cus/api/appapi/source/changeCustomer")
    fun changeCustomer(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/getCustomer")
    fun getCustomer(@Body params: JsonObject): Observable<BaseBean<CustomerList>>

    @POST("/wfboot_cus/api/appapi/source/countCustomer")
    fun countCustomer(@Body params: JsonObject): Observable<BaseBean<CountCustomer>>

    /**
     * This endpoint and the two after it share the CompanyScale list payload, so one parser and
     * adapter shape fits all three responses.
     */
    @POST("/wfboot_cus/api/appapi/source/getCompanyScale")
    fun getCompanyScale(@Body params: JsonObject): Observable<BaseBean<MutableList<CompanyScale>>>

    @POST("/wfboot_cus/api/appapi/source/getCusLevel")
    fun getCusLevel(@Body params: JsonObject): Observable<BaseBean<MutableList<CompanyScale>>>

    @POST("/wfboot_cus/api/appapi/source/getCusSourceFrom")
    fun getCusSourceFrom(@Body params: JsonObject): Observable<BaseBean<MutableList<CompanyScale>>>

    @POST("/wfboot_cus/api/appapi/source/getList")
    fun getList(@Body params: JsonObject): Observable<BaseBean<HangYeBean>>

    @POST("/wfboot_cus/api/appapi/source/addPlan")
    fun addPlan(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/getFollowType")
    fun getFollowType(@Body params: JsonObject): Observable<BaseBean<MutableList<FollowTypeList>>>

    @POST("/wfboot_cus/api/appapi/source/addFollow")
    fun addFollow(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/getPlans")
    fun getPlans(@Body params: JsonObject): Observable<BaseBean<MutableList<PlanList>>>

    @POST("/wfboot_cus/api/appapi/source/getFollowList")
    fun getFollowList(@Body params: JsonObject): Observable<BaseBean<FollowList>>

    @POST("/wfboot_cus/api/appapi/source/updCustomer")
    fun updCustomer(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/getVisitRankingList")
    fun getVisitRankingList(@Body params: JsonObject): Observable<BaseBean<VisitRankingList>>

    @POST("/wfboot_cus/api/appapi/source/getCustomerInfo")
    fun getCustomerInfo(@Body params: JsonObject): Observable<BaseBean<CustomerInfo>>

    @POST("/wfboot_cus/api/appapi/source/manualAdd")
    fun manualAdd(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/uploadSources")
    fun uploadSources(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    /**
     * This method and the next one take the same kind of body and return the same CompanyList
     * payload type. They differ only in the server route they call.
     */
    @POST("/wfboot_cus/api/appapi/source/getCompanyListByPhone")
    fun getCompanyListByPhone(@Body params: JsonObject): Observable<BaseBean<MutableList<CompanyList>>>
    @POST("/wfboot_cus/api/appapi/source/getNewCompanyListByPhone")
    fun getNewCompanyListByPhone(@Body params: JsonObject): Observable<BaseBean<MutableList<CompanyList>>>


    @POST("/wfboot_cus/api/appapi/source/getCompanyListByName")
    fun getCompanyListByName(@Body params: JsonObject): Observable<BaseBean<MutableList<CompanyList>>>

    /**
     * This method returns a UserInfo, while newSwapCompany below returns a SwapCompanyResult.
     * Callers switching between the two must handle different payload shapes.
     */
    @POST("/wfboot_cus/api/appapi/source/swapCompany")
    fun swapCompany(@Body params: JsonObject): Observable<BaseBean<UserInfo>>

    @POST("/wfboot_cus/api/appapi/source/newSwapCompany")
    fun newSwapCompany(@Body params: JsonObject): Observable<BaseBean<SwapCompanyResult>>

    @POST("/wfboot_cus/api/appapi/source/newAddCompany")
    fun newAddCompany(@Body params: JsonObject):Observable<BaseBean<HttpBaseBean>>
    @POST("/wfboot_cus/api/appapi/source/addCompany")
    fun addCompany(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/getSupplierAllInfo")
    fun getSupplierAllInfo(@Body params: JsonObject): Observable<BaseBean<SupplierAllInfo>>

    @POST("/wfboot_cus/api/appapi/source/getTree")
    fun getTree(@Body params: JsonObject): Observable<BaseBean<TreeBean>>

    @POST("/wfboot_cus/api/appapi/source/updCompany")
    fun updCompany(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    /**
     * This path has no leading slash. Retrofit therefore resolves it relative to the base URL's
     * path rather than from the host root.
     */
    @POST("wfboot_cus/api/appapi/source/getCompanyId")
    fun getCompanyId(@Body params: JsonObject): Observable<BaseBean<CompanyInfo>>

    @POST("/wfboot_cus/api/appapi/source/quitCompany")
    fun quitCompany(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/receiveCustomerClues")
    fun receiveCustomerClues(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/customerCluesList")
    fun customerCluesList(@Body params: JsonObject): Observable<BaseBean<CustomerCluesList>>

    @POST("/wfboot_cus/api/appapi/source/receiveHandle")
    fun receiveHandle(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/inputDealMoney")
    fun inputDealMoney(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/getInputDealList")
    fun getInputDealList(@Body params: JsonObject): Observable<BaseBean<InputDealList>>

    @POST("/wfboot_cus/api/appapi/source/deleteCustomer")
    fun deleteCustomer(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/deleteAccount")
    fun deleteAccount(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    /**
     * The Kotlin name and the route segment differ. Renaming this method leaves the request path
     * unchanged, and editing the path leaves callers untouched.
     */
    @POST("/wfboot_cus/api/appapi/source/getAdeminRecordList")
    fun getAgentOperateRecordList(@Body params: JsonObject): Observable<BaseBean<MutableList<AgentOperateRecord>>>

    @POST("/wfboot_cus/api/appapi/source/seeCardList")
    fun seeCardList(@Body params: JsonObject): Observable<BaseBean<MutableList<SeeCardList>>>

    @POST("/wfboot_cus/api/appapi/source/createCard")
    fun createCard(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/getUserCard")
    fun getUserCard(@Body params: JsonObject): Observable<BaseBean<UserCard>>

    /**
     * The payload is typed Any, so Gson hands back whatever structure the response contains.
     * Callers must inspect or cast it themselves.
     */
    @POST("/wfboot_cus/api/appapi/source/setCardNum")
    fun setCardNum(@Body params: JsonObject): Observable<BaseBean<Any>>

    /**
     * This call goes to the wfboot_fs service and has no default body, unlike the two ymi_fs token
     * calls below. The caller must build and pass params.
     */
    @POST("/wfboot_fs/api/fs/file/getStsToken")
    fun getOssToken(@Body params: JsonObject): Observable<BaseBean<OSSToken>>

    /**
     * The default body is computed on every call that omits params. Each such request therefore
     * gets its own nonce, timestamp and signature, for the currently logged-in user.
     */
    @POST("ymi_fs/api/fs/file/getPlayStsToken")
    fun getStsToken(@Body params: JsonObject = sign(JsonObject())):Observable<BaseBean<OSSToken>>

    /**
     * Like getStsToken, this call signs an empty object by default. The body ends up holding only
     * userId, the company id and the auth fields that sign adds.
     */
    @POST("ymi_fs/api/fs/file/getVodUpAuth")
    fun getStsUpLoadToken(@Body params: JsonObject = sign(JsonObject())):Observable<BaseBean<StsUpLoadInfo>>

    @POST("/wfboot_cus/api/appapi/source/addVideo")
    fun addVideo(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/delVideo")
    fun delVideo(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/reviseWXAccount")
    fun reviseWXAccount(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/updateCard")
    fun updateCard(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/insertUserCommonList")
    fun insertUserCommonList(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/selectUserCommonList")
    fun selectUserCommonList(@Body params: JsonObject): Observable<BaseBean<SelectUserCommonList>>

    @POST("/wfboot_cus/api/appapi/source/delUserCommonList")
    fun delUserCommonList(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/moveUserCommon")
    fun moveUserCommon(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/addLableList")
    fun addLableList(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    /**
     * This endpoint and several below live under the company route group rather than source. The
     * path prefix, not the method name, decides the route.
     */
    @POST("/wfboot_cus/api/appapi/company/getTreeIndustrys")
    fun getTreeIndustrys(@Body params: JsonObject): Observable<BaseBean<MutableList<TreeIndustrys>>>

    @POST("/wfboot_cus/api/appapi/source/getCompanyAllInfo")
    fun getCompanyAllInfo(@Body params: JsonObject): Observable<BaseBean<CompanyAllInfoList>>

    @POST("/wfboot_cus/api/appapi/message/getImMessage")
    fun getImMessage(@Body params: JsonObject): Observable<BaseBean<MutableList<ImMessageList>>>

    @POST("/wfboot_cus/api/appapi/source/dissolutionCompany")
    fun dissolutionCompany(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/finishPlan")
    fun finishPlan(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/message/getMessage")
    fun getMessage(@Body params: JsonObject): Observable<BaseBean<MutableList<MessageList>>>

    @POST("/wfboot_cus/api/appapi/message/sendMsg")
    fun sendMsg(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/querySources")
    fun querySources(@Body params: JsonObject): Observable<BaseBean<MutableList<QuerySourcesList>>>

    @POST(" /wfboot_cus/api/appapi/source/querySourcesResult")
    fun querySourcesResult(@Body params: JsonObject): Observable<BaseBean<MutableList<QuerySourcesResult>>>

    @POST("/wfboot_cus/api/appapi/company/queryCusSourcesNew")
    fun queryCusSourcesNew(@Body params: JsonObject): Observable<BaseBean<MutableList<CusSourcesNew>>>

    @POST("/wfboot_cus/api/appapi/source/getCusSourceQuerys")
    fun getCusSourceQuerys(@Body params: JsonObject):Observable<BaseBean<MutableList<CusSourceQuerys>>>

    @POST("/wfboot_cus/api/appapi/company/getCusSourceExts")
    fun getCusSourceExts(@Body params: JsonObject): Observable<BaseBean<MutableList<CusSourceExts>>>



    @POST("/wfboot_cus/api/appapi/company/getCusSourceInfo")
    fun getCusSourceInfo(@Body params: JsonObject):Observable<BaseBean<CusSourceInfo>>

    @POST("/wfboot_cus/api/appapi/company/getCusSourceExt")
    fun getCusSourceExt(@Body params: JsonObject): Observable<BaseBean<CusSourceExts>>

    @POST("/wfboot_cus/api/appapi/source/deleReceive")
    fun deleReceive(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/deleReceiveCon")
    fun deleReceiveCon(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/batchUpdateQueryResult")
    fun batchUpdateQueryResult(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_cus/api/appapi/source/deleteSourceQuery")
    fun deleteSourceQuery(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    /**
     * From here on, most routes target the wfboot_web service under the index group.
     */
    @POST("/wfboot_web/api/appapi/index/getWebArticle")
    fun getWebArticle(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_web/api/appapi/index/saveWebBack")
    fun saveWebBack(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_web/api/appapi/index/getWebHelps")
    fun getWebHelps(@Body params: JsonObject): Observable<BaseBean<MutableList<WebHelps>>>

    @POST("/wfboot_web/api/appapi/index/updateWebHelp")
    fun updateWebHelp(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_web/api/appapi/index/writeWebArticle")
    fun writeWebArticle(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_web/api/appapi/index/reprintArticle")
    fun reprintArticle(@Body params: JsonObject): Observable<BaseBean<ReprintArticle>>

    @POST("/wfboot_web/api/appapi/index/getArticleColumn")
    fun getArticleColumn(@Body params: JsonObject): Observable<BaseBean<MutableList<ArticleColumn>>>

    /**
     * The payload is a plain String rather than a bean.
     */
    @POST("/wfboot_web/api/appapi/index/getArticleNum")
    fun getArticleNum(@Body params: JsonObject): Observable<BaseBean<String>>

    @POST("/wfboot_web/api/appapi/index/listIndexArticles")
    fun listIndexArticles(@Body params: JsonObject): Observable<BaseBean<MutableList<ListIndexArticles>>>

    @POST("/wfboot_cus/api/appapi/share/getSharePoster")
    fun getSharePoster(@Body params: JsonObject): Observable<BaseBean<ShareBean>>

    @POST("/wfboot_cus/api/appapi/company/getCompanyFiltrate")
    fun getCompanyFiltrate(@Body params: JsonObject): Observable<BaseBean<MutableList<CompanyFilter>>>

    @POST("/wfboot_cus/api/appapi/share/getShareArticle")
    fun getShareArticle(@Body params: JsonObject): Observable<BaseBean<ShareBean>>

    @POST("/wfboot_web/api/appapi/index/deleArticle")
    fun deleArticle(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    /**
     * The Kotlin name and the route segment differ. The request goes to getCompanyProductSort
     * whatever the method is called.
     */
    @POST("/wfboot_cus/api/appapi/company/getCompanyProductSort")
    fun getGoodsTypes(@Body params: JsonObject): Observable<BaseBean<MutableList<FenLeiBean>>>

    /**
     * The payload is a list of plain strings.
     */
    @POST("/wfboot_cus/api/appapi/company/getIndustrys")
    fun getIndustrys(@Body params: JsonObject): Observable<BaseBean<MutableList<String>>>

    @POST("/wfboot_web/api/appapi/index/updateReadNum")
    fun updateReadNum(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_web/api/appapi/index/updateShareNum")
    fun updateShareNum(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    @POST("/wfboot_web/api/appapi/index/shareCompany")
    fun shareCompany(@Body params: JsonObject): Observable<BaseBean<ShareCompany>>

    @POST("/wfboot_web/api/appapi/index/indexDatas")
    fun indexDatas(@Body params: JsonObject): Observable<BaseBean<IndexDatas>>

    @POST("/wfboot_web/api/appapi/index/servicePhones")
    fun servicePhones(@Body params: JsonObject): Observable<BaseBean<ServicePhones>>

    @POST("/wfboot_web/api/appapi/index/inRegardToLyk")
    fun inRegardToLyk(@Body params: JsonObject): Observable<BaseBean<HttpBaseBean>>

    /**
     * The payload is deserialized into the Init bean.
     */
    @POST("/wfboot_web/api/appapi/index/init")
    fun init(@Body params: JsonObject): Observable<BaseBean<Init>>

    /**
     * Holds the service constants and sign. Because they live in the companion, they are reached
     * as ApiService.sign and ApiService.ApiUrl without an instance.
     */
    companion object {

        // This is public, unlike the id and key below, so other code can read it.
        const val ApiUrl = "https://crm-api.example"
        // Sent in clear both inside the signed text and as the appid field.
        private const val AppId = "YOUR_APP_ID"
        // Used only as the HMAC key in sign. It never appears in the request body.
        private const val AppKey = "YOUR_APP_KEY"
        // Appears twice, as v in the signed text and as the v field, and the two must match for
        // the server to rebuild the same text.
        private const val ApiVersion = "1.0"

        // Adds user, company and auth fields to the request and signs it with HMAC-SHA1 over the link text.
        fun sign(params: JsonObject, addUserId: Boolean = true, addCompanyId: Boolean = true, user: UserInfo? = YouMiApplication.getLoginData()): JsonObject {
            // The ids are added before the link text is built, so they become part of the signed
            // model. With no logged-in user, user is null and the ids added here are null. Passing
            // false for addUserId or addCompanyId leaves those keys out of both the body and the
            // signature.
            if (addUserId) params.addProperty("userId", user?.userId)
            if (addCompanyId) params.addProperty("cpmpanyId", user?.companyId)

            // The timestamp is milliseconds since the epoch. The same value goes into the signed
            // text and the timestamp field.
            val current = Calendar.getInstance()
            val timestamp = current.timeInMillis
            // A new Random is created per call. nextInt(999999999) yields 0 through 999999998, so
            // the nonce has at most nine digits.
            val nonce = Random().nextInt(999999999)
            // Keys appear in alphabetical order. The model is the JSON text of params at this
            // moment, which holds the caller's fields plus the ids added above. For example, with
            // nonce 42, timestamp 1000 and token t, the text is
            // appid=…&model={…}&nonce=42&timestamp=1000&token=t&v=1.0. A null user or null token
            // gives an empty token part, matching the token field set below.
            val linkText = "appid=$AppId&model=$params&nonce=$nonce&timestamp=$timestamp&token=${user?.token ?: ""}&v=$ApiVersion"
            // Kotlin's toByteArray uses UTF-8 by default. The key bytes and the signed text bytes
            // are both encoded that way.
            val secretKeySpec = SecretKeySpec(AppKey.toByteArray(), "HmacSHA1")
            // A fresh Mac is obtained and initialized on every call, so no instance is shared
            // between concurrent callers of sign.
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(secretKeySpec)
            // HMAC-SHA1 always produces a 20-byte digest, whatever the length of the link text.
            val rawHmac = mac.doFinal(linkText.toByteArray())

            // The auth fields are added only after the digest is taken, so they are not part of
            // the model that was signed. The server has to rebuild the text from these fields plus
            // the body without them. If sign runs twice on the same object, the second model
            // already contains the first pass's auth fields.
            params.addProperty("appid", AppId)
            params.addProperty("nonce", nonce)
            params.addProperty("timestamp", timestamp)
            params.addProperty("token", user?.token ?: "")
            params.addProperty("v", ApiVersion)
            // With NO_WRAP, the 20-byte digest becomes 28 Base64 characters with no trailing
            // newline. The signature therefore stays a single clean JSON string.
            params.addProperty("sign", Base64.encodeToString(rawHmac, Base64.NO_WRAP))
            // The same instance is returned after being modified in place. The caller's object has
            // gained all these fields too, and reusing it for another request carries the old
            // signature along.
            return params
        }
    }
}
