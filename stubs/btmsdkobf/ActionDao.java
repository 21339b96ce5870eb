// Stand-in for the TMS SDK's ad-action table access (btmsdkobf.ActionDao), which is not served.
package btmsdkobf;

public class ActionDao {
    public static final String TABLE = "ad_action";

    public final AdDbHelper helper;

    public ActionDao(AdDbHelper helper) {
        this.helper = helper;
    }
}
