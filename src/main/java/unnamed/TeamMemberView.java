package unnamed;

import com.lanvatra.beikezhuan.presenter.bean.TeamMemberInfo;

import java.util.List;

/**
 * View fed pages of team member entries, with empty and refreshing states.
 */
public interface TeamMemberView extends BaseView<List<TeamMemberInfo.ListBean.DataBean>> {
    void showEmpty();
    void setRefreshing(boolean state);
}
