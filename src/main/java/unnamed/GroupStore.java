package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friend/group share channels pushed by the server (PushMessageReceiver): key -> package name.
 */
public class GroupStore {

    /** From a "切换分享" push. */
    public static Map<String, String> switchPackages = new HashMap<>();
    /** From an "OtherSharing" push. */
    public static Map<String, String> otherPackages = new HashMap<>();
    /** From a "MySharing" push: the keys to use, in order. */
    public static List<String> mySharingKeys = new ArrayList<>();
}
