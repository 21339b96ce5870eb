/*
 * Holds a single nested settings object whose safe_time and cost arrive as text. growth_setting is
 * null when its key is missing, so check getGrowth_setting() before reading them.
 */
package com.lanvatra.beikezhuan.presenter.bean;

public class CurrentUserLevelInfo {

    public GrowthSettingBean growth_setting;

    public GrowthSettingBean getGrowth_setting() {
        return growth_setting;
    }

    public static class GrowthSettingBean {
        public String safe_time;
        public String cost;

        public String getSafe_time() {
            return safe_time;
        }

        public void setSafe_time(String safe_time) {
            this.safe_time = safe_time;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }
    }
}
