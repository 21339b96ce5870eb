// Stand-in for the TMS SDK's cached-ad table access (btmsdkobf.CommonAdvertiseDao), which is not served.
package btmsdkobf;

public class CommonAdvertiseDao {
    public static final String TABLE = "common_advertise";

    public final AdDbHelper helper;

    public CommonAdvertiseDao(AdDbHelper helper) {
        this.helper = helper;
    }
}
