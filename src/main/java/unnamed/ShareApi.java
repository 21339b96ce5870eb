/*
 * Declares the Retrofit endpoints of the app's server. ApiClient.create builds an implementation
 * from this interface, and each method returns an RxJava Observable that sends its HTTP request
 * only when subscribed and then emits the parsed HttpResult envelope. Models such as TaskModel and
 * TeamMemberModel call a method and compose RxSchedulers.applySchedulers() before a presenter
 * subscribes. POST methods marked FormUrlEncoded send their Field values as a form body, and GET
 * methods put their Query values into the URL. Paths have no leading slash, so Retrofit resolves
 * them under the path of AppConfig.getBaseUrl() rather than at the host root.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.AlipayBean;
import com.lanvatra.beikezhuan.presenter.bean.ArticleListBean;
import com.lanvatra.beikezhuan.presenter.bean.ArtivleUpdataBean;
import com.lanvatra.beikezhuan.presenter.bean.CumulativeContributionBean;
import com.lanvatra.beikezhuan.presenter.bean.CumulativeIncomeBean;
import com.lanvatra.beikezhuan.presenter.bean.FillInviteCodeBean;
import com.lanvatra.beikezhuan.presenter.bean.FissionTipInfo;
import com.lanvatra.beikezhuan.presenter.bean.FriendInfo;
import com.lanvatra.beikezhuan.presenter.bean.FriendInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.HotListBean;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.IncomAndExpenditureBean;
import com.lanvatra.beikezhuan.presenter.bean.IncomeDetailBean;
import com.lanvatra.beikezhuan.presenter.bean.InviteAwardBean;
import com.lanvatra.beikezhuan.presenter.bean.InviteUserBean;
import com.lanvatra.beikezhuan.presenter.bean.MasterRelationInfo;
import com.lanvatra.beikezhuan.presenter.bean.MenuShowBean;
import com.lanvatra.beikezhuan.presenter.bean.MoneyListBean;
import com.lanvatra.beikezhuan.presenter.bean.MyMemberBean;
import com.lanvatra.beikezhuan.presenter.bean.MzLoginWithPasswordUserInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.OwnerInfo;
import com.lanvatra.beikezhuan.presenter.bean.OwnerListBean;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.PosterBean;
import com.lanvatra.beikezhuan.presenter.bean.SearchArticleBean;
import com.lanvatra.beikezhuan.presenter.bean.SearchBean;
import com.lanvatra.beikezhuan.presenter.bean.SearchDiscipleBean;
import com.lanvatra.beikezhuan.presenter.bean.ShareAppInfo;
import com.lanvatra.beikezhuan.presenter.bean.ShareBrowser;
import com.lanvatra.beikezhuan.presenter.bean.ShareUrlBean;
import com.lanvatra.beikezhuan.presenter.bean.TagBean;
import com.lanvatra.beikezhuan.presenter.bean.TaskInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.TbBushBean;
import com.lanvatra.beikezhuan.presenter.bean.TeamInfo;
import com.lanvatra.beikezhuan.presenter.bean.TeamListBean;
import com.lanvatra.beikezhuan.presenter.bean.TeamMemberInfo;
import com.lanvatra.beikezhuan.presenter.bean.TeamMenu;
import com.lanvatra.beikezhuan.presenter.bean.TeamShareUrlBean;
import com.lanvatra.beikezhuan.presenter.bean.UserDetailsBean;
import com.lanvatra.beikezhuan.presenter.bean.UserInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.UserWXInfoBean;
import com.lanvatra.beikezhuan.presenter.bean.WechatInfo;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawRecordListBean;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawalBean;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawalList;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's server API. Every answer is the envelope {"code","message","data"}; the signed-in
 * user is the one whose token ApiClient sends in the "token" header. Pages start at 1.
 */
public interface ShareApi {

    // ---- sign-in and account

    @FormUrlEncoded
    @POST("api/login")
    Observable<HttpResult<MzLoginWithPasswordUserInfoBean>> login(@Field("mobile") String mobile, @Field("password") String password);

    /**
     * Both values go into the URL query; Retrofit leaves a null Query value out of the URL instead
     * of sending the text null.
     */
    @GET("api/get_user_wx_info")
    Observable<HttpResult<UserWXInfoBean>> getUserWxInfo(@Query("code") String code, @Query("state") String state);

    /** type: "modify"/"verify" (signed-in user's own phone, mobile may be empty), "forget", "bind" */
    @FormUrlEncoded
    @POST("api/send_code")
    Observable<HttpResult> sendCode(@Field("mobile") String mobile, @Field("type") String type);

    /** marks the signed-in user's phone verified (code from sendCode("", "verify")); withdraw answers 361 until then */
    @FormUrlEncoded
    @POST("api/verify_mobile")
    Observable<HttpResult> verifyMobile(@Field("code") String code);

    /**
     * No mobile is sent, so the account whose password changes is the signed-in one named by the
     * token header.
     */
    @FormUrlEncoded
    @POST("api/modify_password")
    Observable<HttpResult> modifyPassword(@Field("code") String code, @Field("password") String password);

    /**
     * Names the account by mobile rather than by the token. Both password fields are sent exactly
     * as given, so nothing in this interface checks that they match.
     */
    @FormUrlEncoded
    @POST("api/reset_password")
    Observable<HttpResult> resetPassword(@Field("mobile") String mobile, @Field("code") String code,
                                         @Field("password") String password, @Field("confirm_password") String confirmPassword);

    /**
     * Answers with the same data type as login, so a caller can read the bound account from it
     * just as after a password sign-in.
     */
    @FormUrlEncoded
    @POST("api/bind_mobile")
    Observable<HttpResult<MzLoginWithPasswordUserInfoBean>> bindMobile(@Field("mobile") String mobile, @Field("code") String code,
                                                                      @Field("user_we_chat_id") String weChatId);

    /** fields: user_we_chat_id, optional e (an invite code) */
    @FormUrlEncoded
    @POST("api/create_new_user")
    Observable<HttpResult<MzLoginWithPasswordUserInfoBean>> createNewUser(@FieldMap Map<String, String> params);

    /**
     * Has no FormUrlEncoded because it sends no fields, and Retrofit rejects a form-encoded method
     * that lacks at least one Field. The token header alone identifies the session.
     */
    @POST("api/logout")
    Observable<HttpResult> logout();

    @GET("api/get_team_menu")
    Observable<HttpResult<TeamMenu>> getTeamMenu();

    /**
     * Takes no parameters, like getTeamMenu and getMenu; the token header alone decides whose data
     * comes back.
     */
    @GET("api/get_user_info")
    Observable<HttpResult<UserInfoBean>> getUserInfo();

    @GET("api/get_menu")
    Observable<HttpResult<MenuShowBean>> getMenu();

    @FormUrlEncoded
    @POST("api/modify_nick_name")
    Observable<HttpResult> modifyNickName(@Field("nickname") String nickname);

    /**
     * Attaches an invite code to the account already signed in. createNewUser instead takes the
     * code as the optional e while creating a new user.
     */
    @FormUrlEncoded
    @POST("api/bind_invite")
    Observable<HttpResult<FillInviteCodeBean>> bindInvite(@Field("code") String code);

    /**
     * All four values are sent as text form fields, and Retrofit skips any that is null, so a
     * missing value simply does not reach the server.
     */
    @FormUrlEncoded
    @POST("api/save_system_info")
    Observable<HttpResult> saveSystemInfo(@Field("os") String os, @Field("system_version") String systemVersion,
                                          @Field("app_version") String appVersion, @Field("device") String device);

    // ---- money

    @GET("api/get_money_list")
    Observable<HttpResult<MoneyListBean>> getMoneyList();

    /**
     * Reads back the Alipay account that the alipay withdrawal mode refers to; it takes no
     * parameters, so the token header selects the user.
     */
    @GET("api/get_alipay_info")
    Observable<HttpResult<AlipayBean>> getAlipayInfo();

    /**
     * Answers with WechatInfo, the same data type that bindWechat returns after binding.
     */
    @GET("api/get_wechat_info")
    Observable<HttpResult<WechatInfo>> getWechatInfo();

    /** mode: "alipay" or "wechat"; code 361 when the phone isn't verified */
    @FormUrlEncoded
    @POST("api/withdraw")
    Observable<HttpResult<WithdrawalBean>> withdraw(@Field("money_id") int moneyId, @Field("mode") String mode);

    /**
     * Sends only the code; the answer carries the bound account as WechatInfo.
     */
    @FormUrlEncoded
    @POST("api/bind_wechat")
    Observable<HttpResult<WechatInfo>> bindWechat(@Field("code") String code);

    /**
     * The answer is a raw HttpResult whose data has no declared type, so callers only read code
     * and message from it.
     */
    @FormUrlEncoded
    @POST("api/bind_zhifubao")
    Observable<HttpResult> bindZhifubao(@Field("true_name") String trueName, @Field("alipay_account") String alipayAccount);

    /** type: "1" reading income, "2" forwarding income, "3" rewards, "4" withdrawal deductions */
    @GET("api/get_bill_list")
    Observable<HttpResult<IncomAndExpenditureBean>> getBillList(@Query("type") String type, @Query("page") int page);

    /**
     * Paged by page alone, starting at 1; because page is an int it is always sent, even as 0.
     */
    @GET("api/get_income_detail")
    Observable<HttpResult<IncomeDetailBean>> getIncomeDetail(@Query("page") int page);

    /** state: -1 all, 0 in progress, 1 failed, 2 succeeded */
    @GET("api/get_withdraw_record_list")
    Observable<HttpResult<WithdrawRecordListBean>> getWithdrawRecordList(@Query("state") int state, @Query("page") int page);

    /**
     * Takes no parameters; the total is for the signed-in user.
     */
    @GET("api/get_cumulative_income")
    Observable<HttpResult<CumulativeIncomeBean>> getCumulativeIncome();

    /**
     * TaskModel wraps this call for the task screen, and TaskPresenterImpl treats missing data or
     * an empty list as no tasks.
     */
    @GET("api/get_task_list")
    Observable<HttpResult<TaskInfoBean>> getTaskList();

    /**
     * Takes no parameters; the answer is the signed-in user's invite award summary.
     */
    @GET("api/get_invite_award")
    Observable<HttpResult<InviteAwardBean>> getInviteAward();

    /** state: 1 invitees who withdrew once (award got), 0 the others */
    @GET("api/get_invite_user_list")
    Observable<HttpResult<InviteUserBean>> getInviteUserList(@Query("state") int state, @Query("page") int page);

    // ---- content

    /** type: "1" article channels, "2" video channels */
    @GET("api/get_channel_list")
    Observable<HttpResult<TagBean>> getChannelList(@Query("type") String type);

    /** type: null articles and videos of the channel, "2" videos only; page 1 also has top_list */
    @GET("api/get_article_list")
    Observable<HttpResult<ArticleListBean>> getArticleList(@Query("tag_id") int tagId, @Query("type") String type, @Query("page") int page);

    /** type: "today", "week", "month" */
    @GET("api/get_hot_list")
    Observable<HttpResult<HotListBean>> getHotList(@Query("type") String type, @Query("page") int page);

    /** module: 1 home pop-up, 2 mine banner, 3 fission invite icon, 4 fission cheats, 5 posters, 8 home red packet, 9 home banner */
    @GET("api/get_picture")
    Observable<HttpResult<PictureBean>> getPicture(@Query("module") int module);

    /**
     * The data here is a bare ArrayList of results rather than a bean, so no total or last-page
     * value comes with a page.
     */
    @GET("api/search_article")
    Observable<HttpResult<ArrayList<SearchArticleBean>>> searchArticle(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * Takes no page, unlike searchArticle, so one request returns whatever SearchBean the server
     * sends for the keyword.
     */
    @GET("api/search_friend")
    Observable<HttpResult<SearchBean>> searchFriend(@Query("keyword") String keyword);

    /**
     * Also unpaged; a single SearchDiscipleBean answers the keyword.
     */
    @GET("api/search_disciple")
    Observable<HttpResult<SearchDiscipleBean>> searchDisciple(@Query("keyword") String keyword);

    /**
     * Paged from page 1 like the other list calls.
     */
    @GET("api/get_upload_article_list")
    Observable<HttpResult<ArtivleUpdataBean>> getUploadArticleList(@Query("page") int page);

    /**
     * Names the article only by its URL, sent as a form field; the raw HttpResult answer carries
     * no typed data.
     */
    @FormUrlEncoded
    @POST("api/upload_article")
    Observable<HttpResult> uploadArticle(@Field("url") String url);

    /**
     * The answer's data is untyped, so callers read it from the raw HttpResult. package_name is
     * sent as a URL query value.
     */
    @GET("api/get_download_url")
    Observable<HttpResult> getDownloadUrl(@Query("package_name") String packageName);

    /** type: 1 friends, 2 moments; from: 1 app */
    @GET("api/get_share_link")
    Observable<HttpResult<ShareUrlBean>> getShareLink(@Query("id") String id, @Query("type") int type, @Query("from") int from);

    /**
     * Takes no parameters and answers with TbBushBean.
     */
    @GET("api/get_tb_code")
    Observable<HttpResult<TbBushBean>> getTbCode();

    // ---- share

    /** type: 1 friends (group), 2 moments (circle) */
    @GET("api/get_share_app_info")
    Observable<HttpResult<ShareAppInfo>> getShareAppInfo(@Query("type") int type);

    /**
     * Answers with the same ShareAppInfo type as getShareAppInfo but takes no type, so the answer
     * is not split by friends or moments.
     */
    @GET("api/get_share_app_ids")
    Observable<HttpResult<ShareAppInfo>> getShareAppIds();

    /**
     * Takes no parameters; the answer is a ShareBrowser.
     */
    @GET("api/get_share_browser")
    Observable<HttpResult<ShareBrowser>> getShareBrowser();

    /**
     * This call and the next two all answer with TeamShareUrlBean; they differ only in path, so
     * the same bean fields serve team, fission and general share links.
     */
    @GET("api/get_team_share_url")
    Observable<HttpResult<TeamShareUrlBean>> getTeamShareUrl();

    @GET("api/get_fission_share_url")
    Observable<HttpResult<TeamShareUrlBean>> getFissionShareUrl();

    @GET("api/get_share_url")
    Observable<HttpResult<TeamShareUrlBean>> getShareUrl();

    /**
     * Takes no parameters and answers with PosterBean.
     */
    @GET("api/get_poster_info")
    Observable<HttpResult<PosterBean>> getPosterInfo();

    // ---- team

    @GET("api/get_team_info")
    Observable<HttpResult<TeamInfo>> getTeamInfo();

    /**
     * Takes no parameters; getOwnerList below is the paged list that goes with it.
     */
    @GET("api/get_owner_info")
    Observable<HttpResult<OwnerInfo>> getOwnerInfo();

    /** tab: "1" today, "2" yesterday, "3" all */
    @GET("api/get_owner_list")
    Observable<HttpResult<OwnerListBean>> getOwnerList(@Query("tab") String tab, @Query("page") int page);

    /**
     * Not paged, unlike getWithdrawRecordList.
     */
    @GET("api/get_withdrawal_list")
    Observable<HttpResult<WithdrawalList>> getWithdrawalList();

    /**
     * Takes no parameters; the token header selects whose relation info comes back.
     */
    @GET("api/get_master_relation_info")
    Observable<HttpResult<MasterRelationInfo>> getMasterRelationInfo();

    /**
     * Takes no parameters and answers with FissionTipInfo.
     */
    @GET("api/get_fission_tip_info")
    Observable<HttpResult<FissionTipInfo>> getFissionTipInfo();

    /**
     * Paged by page alone, starting at 1.
     */
    @GET("api/get_friend_list")
    Observable<HttpResult<FriendInfo>> getFriendList(@Query("page") int page);

    /**
     * sub_uid is sent as text and names the friend whose details come back.
     */
    @GET("api/get_friend_info")
    Observable<HttpResult<FriendInfoBean>> getFriendInfo(@Query("sub_uid") String subUid);

    /** type: "1" all members, "2" new today, "3" active today */
    @GET("api/get_my_member_list")
    Observable<HttpResult<MyMemberBean>> getMyMemberList(@Query("type") String type, @Query("page") int page);

    /** type: "1" direct subordinates, "2" their subordinates */
    @GET("api/get_team_list")
    Observable<HttpResult<TeamListBean>> getTeamList(@Query("type") String type, @Query("page") int page);

    /**
     * TeamMemberModel calls this with a member id and a page; TeamMemberPresenter keeps track of
     * which page to ask for next.
     */
    @GET("api/get_team_member_list")
    Observable<HttpResult<TeamMemberInfo>> getTeamMemberList(@Query("id") String id, @Query("page") int page);

    /**
     * id is sent as text in the query and names the user whose details come back.
     */
    @GET("api/get_user_details")
    Observable<HttpResult<UserDetailsBean>> getUserDetails(@Query("id") String id);

    /**
     * This call and getFissionContribution share CumulativeContributionBean and differ only in
     * path.
     */
    @GET("api/get_organization_contribution")
    Observable<HttpResult<CumulativeContributionBean>> getOrganizationContribution();

    /**
     * Takes no parameters; only the path sets it apart from getOrganizationContribution.
     */
    @GET("api/get_fission_contribution")
    Observable<HttpResult<CumulativeContributionBean>> getFissionContribution();
}
