/*
 * Declares what a presenter can push into the team screen: team, owner and relation summaries,
 * paged owner and friend lists with their counts, withdrawal records, poster pictures and a tip,
 * plus the signals that end a refresh or a page load.
 */
package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.FissionTipInfo;
import com.lanvatra.beikezhuan.presenter.bean.FriendInfo;
import com.lanvatra.beikezhuan.presenter.bean.MasterRelationInfo;
import com.lanvatra.beikezhuan.presenter.bean.OwnerInfo;
import com.lanvatra.beikezhuan.presenter.bean.OwnerListBean;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.TeamInfo;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawalList;

import java.util.List;

/**
 * The team tab as its presenter sees it: partner (level 1), owner (level 2) and fission (level 3) parts.
 */
public interface OrganizationView extends BaseFragmentView {

    void showTeamInfo(TeamInfo teamInfo);

    void showOwnerInfo(OwnerInfo ownerInfo);

    void showMasterRelationInfo(MasterRelationInfo masterRelationInfo);

    /**
     * The tab string travels with the owner list and with its error and empty calls, so each
     * outcome can be applied to the tab it was loaded for.
     */
    void showOwnerList(List<OwnerListBean.ListBean.DataBean> datas, boolean refresh, String vaildVisit, int count, String tab);

    void showFriendList(List<FriendInfo.ListBean.DataBean> datas, boolean refresh, int discipleCount, String todayTribute);

    void showWithdrawalList(WithdrawalList withdrawalList, boolean isOwner);

    void showPicture(boolean isFission, PictureBean pictureBean);

    void showFissionTipInfo(FissionTipInfo fissionTipInfo);

    void showOwnerListError(String tab);

    void showOwnerListEmpty(String tab);

    void finishLoading();

    void showNoMoreData();

    void finishRefreshing();

    void showEmptyFriendList();

    void showFriendListError();

    void showNoMoreItems();
}
