/*
 * Holds process-wide share settings in static collections. Two maps go from a package name or a
 * browser app name to an app id, and a plain list holds ids.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Share settings for WeChat friends and groups, filled by MainActivity from the share-config
 * requests.
 */
public class GroupShareConfig {

    /** package name -> WeChat app id */
    public static Map<String, String> appIdsByPackage = new HashMap<>();
    /** browser app name -> WeChat app id */
    public static Map<String, String> browserAppIdsByName = new HashMap<>();
    public static List<String> appIds = new ArrayList<>();
}
