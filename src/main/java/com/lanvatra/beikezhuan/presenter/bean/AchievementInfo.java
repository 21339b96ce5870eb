package com.lanvatra.beikezhuan.presenter.bean;

// 我的业绩
public class AchievementInfo {
    public LevelBean level;
    public float pre_income;
    public int today_visit;
    public int week_visit;

    public LevelBean getLevel() {
        return level;
    }

    public float getPre_income() {
        return pre_income;
    }

    public int getToday_visit() {
        return today_visit;
    }

    public int getWeek_visit() {
        return week_visit;
    }

    public void setLevel(LevelBean level) {
        this.level = level;
    }

    /**
     * Takes an int although the field is a float, so income set here is always whole: 12 is stored
     * as 12.0.
     */
    public void setPre_income(int pre_income) {
        this.pre_income = pre_income;
    }

    public void setToday_visit(int today_visit) {
        this.today_visit = today_visit;
    }

    public void setWeek_visit(int week_visit) {
        this.week_visit = week_visit;
    }

    @Override
    public String toString() {
        return "AchievementInfo{" +
                "week_visit=" + week_visit +
                ", today_visit=" + today_visit +
                ", level=" + level +
                ", pre_income=" + pre_income +
                '}';
    }

    public static class LevelBean {
        public String level_name;
        public String logo;

        public String getLevel_name() {
            return level_name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        /**
         * The logo field is printed under the label ic_logo.
         */
        @Override
        public String toString() {
            return "LevelBean{" +
                    "level_name='" + level_name + '\'' +
                    ", ic_logo='" + logo + '\'' +
                    '}';
        }
    }
}
