/*
 * Implements every team-tab load as one subscription, stored in disposables, and each handler
 * returns early once the view has detached. Paging lives in fields: two maps keyed by tab for the
 * owner lists and two ints for the friend list, each pair updated only when a page with rows
 * arrives. Failures are handled differently per load: some become an empty or null view update,
 * some a toast built from ErrorHandler.getMessage, and the picture load only writes a log line.
 */
package unnamed;

import android.util.Log;

import com.lanvatra.beikezhuan.presenter.bean.FissionTipInfo;
import com.lanvatra.beikezhuan.presenter.bean.FriendInfo;
import com.lanvatra.beikezhuan.presenter.bean.HttpResult;
import com.lanvatra.beikezhuan.presenter.bean.MasterRelationInfo;
import com.lanvatra.beikezhuan.presenter.bean.OwnerInfo;
import com.lanvatra.beikezhuan.presenter.bean.OwnerListBean;
import com.lanvatra.beikezhuan.presenter.bean.PictureBean;
import com.lanvatra.beikezhuan.presenter.bean.TeamInfo;
import com.lanvatra.beikezhuan.presenter.bean.WithdrawalList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class OrganizationPresenterImpl extends OrganizationPresenter {

    /**
     * Log tag for the picture-load failure, the only log call in this class.
     */
    public static final String TAG = "OrganizationPresenter";

    // next page to ask for and last page known, per owner tab ("1", "2", "3")
    public Map<String, Integer> ownerPages = new HashMap<>();
    /**
     * An absent key means the tab was never loaded; loadMoreOwnerList then asks for page 1 with no
     * last-page limit.
     */
    public Map<String, Integer> ownerLastPages = new HashMap<>();
    /**
     * Next friend page to request; a refresh with rows sets it to 2, and loadMore sets it to the
     * fetched page plus one.
     */
    public int friendPage = 1;
    /**
     * Last friend page the server reported; loadMoreFriendList stops without a request once
     * friendPage exceeds it.
     */
    public int friendLastPage = 1;

    public static OrganizationPresenterImpl newInstance() {
        return new OrganizationPresenterImpl();
    }

    @Override
    public OrganizationModel createModel() {
        return new OrganizationModel();
    }

    @Override
    public void loadTeamInfo() {
        disposables.add(model.getTeamInfo().subscribe(new Consumer<HttpResult<TeamInfo>>() {
            @Override
            public void accept(HttpResult<TeamInfo> result) {
                if (view == null) return;
                // The payload goes to the view even when null, and the error path sends null too,
                // so showTeamInfo has to accept null.
                view.showTeamInfo(result.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                // a null TeamInfo ends the refresh and tells the user
                view.showTeamInfo(null);
            }
        }));
    }

    @Override
    public void loadOwnerInfo() {
        disposables.add(model.getOwnerInfo().subscribe(new Consumer<HttpResult<OwnerInfo>>() {
            @Override
            public void accept(HttpResult<OwnerInfo> result) {
                if (view == null) return;
                // A null payload is dropped without any view call.
                if (result.getData() != null) {
                    view.showOwnerInfo(result.getData());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                // Errors become a toast with ErrorHandler's message, and the owner info on screen
                // is left as it was.
                view.showToast(ErrorHandler.getMessage(e));
            }
        }));
    }

    @Override
    public void refreshOwnerList(final String tab) {
        // tab is final so both handlers can report which tab the answer belongs to.
        disposables.add(model.getOwnerList(tab, 1).subscribe(new Consumer<HttpResult<OwnerListBean>>() {
            @Override
            public void accept(HttpResult<OwnerListBean> result) {
                if (view == null) return;
                OwnerListBean bean = result.getData();
                // Any missing level or an empty first page shows that tab's empty state and leaves
                // its paging entries untouched.
                if (bean == null || bean.mList == null || bean.mList.mData == null || bean.mList.mData.isEmpty()) {
                    view.showOwnerListEmpty(tab);
                    return;
                }
                // Example: tab "2" with mLastPage 4 stores next page 2 and last page 4 under "2"
                // only; other tabs keep their own entries.
                ownerPages.put(tab, 2);
                ownerLastPages.put(tab, bean.mList.mLastPage);
                view.showOwnerList(bean.mList.mData, true, bean.mTotalValidVisit, bean.mMemberCount, tab);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                view.showOwnerListError(tab);
            }
        }));
    }

    @Override
    public void loadMoreOwnerList(final String tab) {
        Integer next = ownerPages.get(tab);
        // A tab that was never refreshed starts at page 1.
        final int page = next == null ? 1 : next;
        Integer last = ownerLastPages.get(tab);
        // A null last page skips the limit check, so the first loadMore on an unknown tab always
        // sends a request.
        if (last != null && page > last) {
            view.showNoMoreData();
            return;
        }
        disposables.add(model.getOwnerList(tab, page).subscribe(new Consumer<HttpResult<OwnerListBean>>() {
            @Override
            public void accept(HttpResult<OwnerListBean> result) {
                if (view == null) return;
                OwnerListBean bean = result.getData();
                if (bean == null || bean.mList == null || bean.mList.mData == null || bean.mList.mData.isEmpty()) {
                    view.showNoMoreData();
                    return;
                }
                ownerPages.put(tab, page + 1);
                ownerLastPages.put(tab, bean.mList.mLastPage);
                // page == 1 marks the result as a refresh; stored next pages are always 2 or more,
                // so this happens only for a tab with no stored entry.
                view.showOwnerList(bean.mList.mData, page == 1, bean.mTotalValidVisit, bean.mMemberCount, tab);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                // finishLoading is called because neither showOwnerList nor showNoMoreData runs on
                // this path.
                view.finishLoading();
                view.showToast(ErrorHandler.getMessage(e));
            }
        }));
    }

    @Override
    public void loadWithdrawalList(final boolean isOwner) {
        disposables.add(model.getWithdrawalList().subscribe(new Consumer<HttpResult<WithdrawalList>>() {
            @Override
            public void accept(HttpResult<WithdrawalList> result) {
                if (view == null) return;
                WithdrawalList data = result.getData();
                // A null payload becomes an empty WithdrawalList, so the view never gets null from
                // this method; isOwner chooses the target flipper.
                view.showWithdrawalList(data == null ? new WithdrawalList() : data, isOwner);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                // an empty list hides a flipper that never had entries
                view.showWithdrawalList(new WithdrawalList(), isOwner);
            }
        }));
    }

    @Override
    public void loadMasterRelationInfo() {
        disposables.add(model.getMasterRelationInfo().subscribe(new Consumer<HttpResult<MasterRelationInfo>>() {
            @Override
            public void accept(HttpResult<MasterRelationInfo> result) {
                if (view == null) return;
                // The payload is passed on even when null; errors only raise a toast, so the view
                // keeps its previous master info.
                view.showMasterRelationInfo(result.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                view.showToast(ErrorHandler.getMessage(e));
            }
        }));
    }

    @Override
    public void loadPicture(final boolean isFission) {
        // Example: loadPicture(true) requests module 3 and loadPicture(false) module 4; isFission
        // is passed back so the view knows which slot to fill.
        disposables.add(model.getPicture(isFission ? 3 : 4).subscribe(new Consumer<HttpResult<PictureBean>>() {
            @Override
            public void accept(HttpResult<PictureBean> result) {
                if (view == null) return;
                if (result.getData() != null) {
                    view.showPicture(isFission, result.getData());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // the current picture stays
                Log.w(TAG, "loadPicture: " + ErrorHandler.getMessage(e));
            }
        }));
    }

    @Override
    public void loadFissionTipInfo() {
        disposables.add(model.getFissionTipInfo().subscribe(new Consumer<HttpResult<FissionTipInfo>>() {
            @Override
            public void accept(HttpResult<FissionTipInfo> result) {
                if (view == null) return;
                // Without data the view only has its refresh ended; on error it also gets a toast.
                if (result.getData() != null) {
                    view.showFissionTipInfo(result.getData());
                } else {
                    view.finishRefreshing();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                view.finishRefreshing();
                view.showToast(ErrorHandler.getMessage(e));
            }
        }));
    }

    @Override
    public void refreshFriendList() {
        disposables.add(model.getFriendList(1).subscribe(new Consumer<HttpResult<FriendInfo>>() {
            @Override
            public void accept(HttpResult<FriendInfo> result) {
                if (view == null) return;
                FriendInfo info = result.getData();
                List<FriendInfo.ListBean.DataBean> list = info == null || info.mList == null ? null : info.mList.mData;
                // An empty or missing first page shows the empty state and leaves friendPage and
                // friendLastPage unchanged.
                if (list == null || list.isEmpty()) {
                    view.showEmptyFriendList();
                    return;
                }
                friendPage = 2;
                friendLastPage = info.mList.mLastPage;
                // disciple_num and today_tribute go along with every page, whether from a refresh
                // or not.
                view.showFriendList(list, true, info.disciple_num, info.today_tribute);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                view.showFriendListError();
            }
        }));
    }

    @Override
    public void loadMoreFriendList() {
        // Example: after a refresh with mLastPage 2, friendPage is 2 and friendLastPage 2; one
        // loadMore fetches page 2 and sets friendPage to 3, so the next call stops here.
        if (friendPage > friendLastPage) {
            view.showNoMoreItems();
            return;
        }
        // The requested page is captured so the handler advances from it, not from whatever
        // friendPage holds by then.
        final int page = friendPage;
        disposables.add(model.getFriendList(page).subscribe(new Consumer<HttpResult<FriendInfo>>() {
            @Override
            public void accept(HttpResult<FriendInfo> result) {
                if (view == null) return;
                FriendInfo info = result.getData();
                List<FriendInfo.ListBean.DataBean> list = info == null || info.mList == null ? null : info.mList.mData;
                if (list == null || list.isEmpty()) {
                    view.showNoMoreItems();
                    return;
                }
                friendPage = page + 1;
                friendLastPage = info.mList.mLastPage;
                // page == 1 holds only before any refresh with rows, while friendPage still has
                // its initial 1.
                view.showFriendList(list, page == 1, info.disciple_num, info.today_tribute);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (view == null) return;
                // finishLoading is called because neither showFriendList nor showNoMoreItems runs
                // on this path.
                view.finishLoading();
                view.showToast(ErrorHandler.getMessage(e));
            }
        }));
    }
}
