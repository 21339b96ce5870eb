/*
 * Model of the team tab. Every method builds a ShareApi client for AppConfig's base URL through
 * api() and composes the request with the shared RxSchedulers transformer, so each call is
 * independent and keeps no state. OrganizationPresenterImpl is the caller that picks the tabs,
 * pages and modules.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.FissionTipInfo;
import com.lanvatra.beikezhuan.presenter.bean.FriendInfo;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MasterRelationInfo;
import com.lanvatra.beikezhuan.presenter.bean.OwnerInfo;
import com.lanvatra.beikezhuan.presenter.bean.OwnerListBean;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.TeamInfo;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawalList;

import io.reactivex.Observable;

/**
 * Data of the team tab, from ShareApi. Every request runs on io and answers on the main thread.
 */
public class OrganizationModel implements BaseModel {

    /**
     * Every request method calls this afresh rather than holding on to a client.
     */
    public ShareApi api() {
        return ApiClient.create(ShareApi.class, AppConfig.getBaseUrl());
    }

    public Observable<HttpResult<TeamInfo>> getTeamInfo() {
        return api().getTeamInfo().compose(RxSchedulers.<HttpResult<TeamInfo>>applySchedulers());
    }

    public Observable<HttpResult<OwnerInfo>> getOwnerInfo() {
        return api().getOwnerInfo().compose(RxSchedulers.<HttpResult<OwnerInfo>>applySchedulers());
    }

    /**
     * tab: "1" today, "2" yesterday, "3" all
     */
    public Observable<HttpResult<OwnerListBean>> getOwnerList(String tab, int page) {
        // page starts at 1; the presenter tracks the next page for each tab.
        return api().getOwnerList(tab, page).compose(RxSchedulers.<HttpResult<OwnerListBean>>applySchedulers());
    }

    public Observable<HttpResult<WithdrawalList>> getWithdrawalList() {
        // One list serves both flippers; the presenter decides where it goes.
        return api().getWithdrawalList().compose(RxSchedulers.<HttpResult<WithdrawalList>>applySchedulers());
    }

    public Observable<HttpResult<MasterRelationInfo>> getMasterRelationInfo() {
        return api().getMasterRelationInfo().compose(RxSchedulers.<HttpResult<MasterRelationInfo>>applySchedulers());
    }

    public Observable<HttpResult<FissionTipInfo>> getFissionTipInfo() {
        return api().getFissionTipInfo().compose(RxSchedulers.<HttpResult<FissionTipInfo>>applySchedulers());
    }

    /**
     * module: 3 fission invite icon, 4 fission cheats picture
     */
    public Observable<HttpResult<PictureBean>> getPicture(int module) {
        // OrganizationPresenterImpl maps loadPicture(true) to 3 and loadPicture(false) to 4.
        return api().getPicture(module).compose(RxSchedulers.<HttpResult<PictureBean>>applySchedulers());
    }

    public Observable<HttpResult<FriendInfo>> getFriendList(int page) {
        // page starts at 1; the presenter keeps friendPage and friendLastPage for it.
        return api().getFriendList(page).compose(RxSchedulers.<HttpResult<FriendInfo>>applySchedulers());
    }
}
