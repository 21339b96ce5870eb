/*
 * Holds one parsed page of entries as nested plain objects: the root wraps a ListBean, whose data
 * list holds DataBean records, and each record may carry an ItemBean with two user snapshots.
 * Nothing here validates or computes anything; each getter returns its field as stored and each
 * setter overwrites it, so nulls and default values pass straight through. No field has
 * @SerializedName, so a reflection-based mapper such as Gson, which other beans in this package
 * use, matches JSON keys to these snake_case field names exactly, and renaming a field changes the
 * key it reads. Callers go from the root to list, then data, then item, and check each level for
 * null.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import java.util.List;

/**
 * The root object. list is null when the payload has no list key or sends null, so callers must
 * check getList() before calling getData() on it.
 */
public class BillListBean {

    public ListBean list;

    public ListBean getList() {
        return list;
    }

    /**
     * Stores the reference without copying, so the caller and this bean share the same ListBean
     * instance afterwards.
     */
    public void setList(ListBean list) {
        this.list = list;
    }

    /**
     * Sits between the root and the records. data is null, not empty, when its key is absent. Gson
     * builds a present array as an ArrayList, so an empty JSON array gives an empty list rather
     * than null.
     */
    public static class ListBean {
        public List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Keeps the caller's list reference as is, so later changes to that list show through
         * getData(). Passing null clears it.
         */
        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One entry. Numeric keys map to int fields, so a missing or null key leaves 0, which
         * cannot be told apart from a real zero id. Text fields stay null instead.
         */
        public static class DataBean {

            public int id;
            /**
             * user_id here and item.user_id are separate fields, and nothing in this class
             * compares them.
             */
            public int user_id;
            /**
             * Kept as text so the value arrives exactly as sent: "12.50" stays "12.50" with its
             * trailing zero. Anything that does arithmetic must parse it, and a null or
             * non-numeric value fails there, not here.
             */
            public String amount;
            public String remark;
            /**
             * item_id and item_type are stored beside the nested item object. Nothing here checks
             * that item.id equals item_id, or that item is present at all.
             */
            public int item_id;
            public String item_type;
            /**
             * A raw int with no mapping to meaning in this class. An absent key also produces 0.
             */
            public int log_type;
            /**
             * Timestamps are plain strings, not parsed dates, so their format is whatever the
             * server sends. Sorting them as strings is chronological only if that format has a
             * fixed width.
             */
            public String created_at;
            public String updated_at;
            public String name;
            /**
             * item is null when its key is missing or null, so a getItem() result needs a null
             * check before its nested fields are read.
             */
            public ItemBean item;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getItem_id() {
                return item_id;
            }

            public void setItem_id(int item_id) {
                this.item_id = item_id;
            }

            public String getItem_type() {
                return item_type;
            }

            public void setItem_type(String item_type) {
                this.item_type = item_type;
            }

            public int getLog_type() {
                return log_type;
            }

            public void setLog_type(int log_type) {
                this.log_type = log_type;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returns the stored reference or null. It never creates an empty ItemBean.
             */
            public ItemBean getItem() {
                return item;
            }

            public void setItem(ItemBean item) {
                this.item = item;
            }

            /**
             * Nested record attached to an entry. It declares a wide union of keys, and any key
             * the payload omits stays null for text or 0 for ints, so the class itself does not
             * say which fields a given entry fills.
             */
            public static class ItemBean {

                public int id;
                public int user_id;
                /**
                 * type and state are raw ints with no constants or checks here. An absent key and
                 * a real 0 read the same.
                 */
                public int type;
                /**
                 * total_amount and price are strings like amount above, but withdraw_amount is an
                 * int. A fractional JSON number such as 1.5 under withdraw_amount therefore makes
                 * Gson throw rather than truncate it.
                 */
                public String total_amount;
                public int state;
                public String remark;
                public String created_at;
                public String updated_at;
                public String avatar;
                public int total_visit;
                /**
                 * A login time kept as text, in the same form as the copies inside both user
                 * snapshots below.
                 */
                public String last_login_time;
                /**
                 * Held as text, so leading zeros and a leading plus sign survive; an int field
                 * would drop them.
                 */
                public String phone;
                public String sub_msg;
                public int withdraw_amount_id;
                public int withdraw_amount;
                public String price;
                /**
                 * order_id and inner_no are strings, so a long numeric identifier sent as a JSON
                 * number is kept as its digits and cannot overflow an int. Gson reads a number
                 * into a String field as its text.
                 */
                public String order_id;
                public String inner_no;
                public String pay_time;
                /**
                 * The two user snapshots share their keys but not all their types. user uses
                 * userBean and tribute_user uses TributeUserBean, and the two classes differ only
                 * in the types of master and grandmaster, so one cannot be assigned to the other.
                 */
                public userBean user;
                public TributeUserBean tribute_user;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getTotal_amount() {
                    return total_amount;
                }

                public void setTotal_amount(String total_amount) {
                    this.total_amount = total_amount;
                }

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public void setCreated_at(String created_at) {
                    this.created_at = created_at;
                }

                public String getUpdated_at() {
                    return updated_at;
                }

                public void setUpdated_at(String updated_at) {
                    this.updated_at = updated_at;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public int getTotal_visit() {
                    return total_visit;
                }

                public void setTotal_visit(int total_visit) {
                    this.total_visit = total_visit;
                }

                public String getLast_login_time() {
                    return last_login_time;
                }

                public void setLast_login_time(String last_login_time) {
                    this.last_login_time = last_login_time;
                }

                public String getPhone() {
                    return phone;
                }

                public void setPhone(String phone) {
                    this.phone = phone;
                }

                public String getSub_msg() {
                    return sub_msg;
                }

                public void setSub_msg(String sub_msg) {
                    this.sub_msg = sub_msg;
                }

                public int getWithdraw_amount_id() {
                    return withdraw_amount_id;
                }

                public void setWithdraw_amount_id(int withdraw_amount_id) {
                    this.withdraw_amount_id = withdraw_amount_id;
                }

                public int getWithdraw_amount() {
                    return withdraw_amount;
                }

                public void setWithdraw_amount(int withdraw_amount) {
                    this.withdraw_amount = withdraw_amount;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getOrder_id() {
                    return order_id;
                }

                public void setOrder_id(String order_id) {
                    this.order_id = order_id;
                }

                public String getInner_no() {
                    return inner_no;
                }

                public void setInner_no(String inner_no) {
                    this.inner_no = inner_no;
                }

                public String getPay_time() {
                    return pay_time;
                }

                public void setPay_time(String pay_time) {
                    this.pay_time = pay_time;
                }

                /**
                 * Returns null when the user key was absent or null.
                 */
                public userBean getUser() {
                    return user;
                }

                public void setUser(userBean user) {
                    this.user = user;
                }

                public TributeUserBean getTribute_user() {
                    return tribute_user;
                }

                public void setTribute_user(TributeUserBean tribute_user) {
                    this.tribute_user = tribute_user;
                }

                /**
                 * A user snapshot in which master, grandmaster and system are typed Object, so
                 * Gson stores whatever JSON value arrives. A null stays null, a number becomes a
                 * Double (7 reads back as 7.0), and a nested object becomes a map, so callers must
                 * check the runtime type before casting.
                 */
                public static class userBean {

                    public int id;
                    public String nickname;
                    public int channel_id;
                    public String phone;
                    public String last_login_time;
                    public int state;
                    public String created_at;
                    public String updated_at;
                    public String invite_code;
                    public String avatar;
                    /**
                     * Text like the other money fields. Parse it before comparing, because string
                     * order puts "9.00" after "10.00".
                     */
                    public String balance;
                    public Object master;
                    public Object grandmaster;
                    public Object system;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getNickname() {
                        return nickname;
                    }

                    public void setNickname(String nickname) {
                        this.nickname = nickname;
                    }

                    public int getChannel_id() {
                        return channel_id;
                    }

                    public void setChannel_id(int channel_id) {
                        this.channel_id = channel_id;
                    }

                    public String getPhone() {
                        return phone;
                    }

                    public void setPhone(String phone) {
                        this.phone = phone;
                    }

                    public String getLast_login_time() {
                        return last_login_time;
                    }

                    public void setLast_login_time(String last_login_time) {
                        this.last_login_time = last_login_time;
                    }

                    public int getState() {
                        return state;
                    }

                    public void setState(int state) {
                        this.state = state;
                    }

                    public String getCreated_at() {
                        return created_at;
                    }

                    public void setCreated_at(String created_at) {
                        this.created_at = created_at;
                    }

                    public String getUpdated_at() {
                        return updated_at;
                    }

                    public void setUpdated_at(String updated_at) {
                        this.updated_at = updated_at;
                    }

                    public String getInvite_code() {
                        return invite_code;
                    }

                    public void setInvite_code(String invite_code) {
                        this.invite_code = invite_code;
                    }

                    public String getAvatar() {
                        return avatar;
                    }

                    public void setAvatar(String avatar) {
                        this.avatar = avatar;
                    }

                    public String getBalance() {
                        return balance;
                    }

                    public void setBalance(String balance) {
                        this.balance = balance;
                    }

                    /**
                     * Returns the raw Object stored by the mapper. A caller expecting a number
                     * must handle Double and null, not Integer.
                     */
                    public Object getMaster() {
                        return master;
                    }

                    public void setMaster(Object master) {
                        this.master = master;
                    }

                    public Object getGrandmaster() {
                        return grandmaster;
                    }

                    public void setGrandmaster(Object grandmaster) {
                        this.grandmaster = grandmaster;
                    }

                    public Object getSystem() {
                        return system;
                    }

                    public void setSystem(Object system) {
                        this.system = system;
                    }
                }

                /**
                 * Has the same keys as userBean, except that master and grandmaster are int. Here
                 * a null or absent value reads as 0, and a nested object or a non-numeric string
                 * under those keys makes parsing fail. system stays an Object, as in userBean.
                 */
                public static class TributeUserBean {

                    public int id;
                    public String nickname;
                    public int channel_id;
                    public String phone;
                    public String last_login_time;
                    public int state;
                    public String created_at;
                    public String updated_at;
                    public String invite_code;
                    public String avatar;
                    public String balance;
                    /**
                     * 0 here means the key was absent, was JSON null, or held an actual 0; the int
                     * type cannot tell these apart.
                     */
                    public int master;
                    public int grandmaster;
                    public Object system;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getNickname() {
                        return nickname;
                    }

                    public void setNickname(String nickname) {
                        this.nickname = nickname;
                    }

                    public int getChannel_id() {
                        return channel_id;
                    }

                    public void setChannel_id(int channel_id) {
                        this.channel_id = channel_id;
                    }

                    public String getPhone() {
                        return phone;
                    }

                    public void setPhone(String phone) {
                        this.phone = phone;
                    }

                    public String getLast_login_time() {
                        return last_login_time;
                    }

                    public void setLast_login_time(String last_login_time) {
                        this.last_login_time = last_login_time;
                    }

                    public int getState() {
                        return state;
                    }

                    public void setState(int state) {
                        this.state = state;
                    }

                    public String getCreated_at() {
                        return created_at;
                    }

                    public void setCreated_at(String created_at) {
                        this.created_at = created_at;
                    }

                    public String getUpdated_at() {
                        return updated_at;
                    }

                    public void setUpdated_at(String updated_at) {
                        this.updated_at = updated_at;
                    }

                    public String getInvite_code() {
                        return invite_code;
                    }

                    public void setInvite_code(String invite_code) {
                        this.invite_code = invite_code;
                    }

                    public String getAvatar() {
                        return avatar;
                    }

                    public void setAvatar(String avatar) {
                        this.avatar = avatar;
                    }

                    public String getBalance() {
                        return balance;
                    }

                    public void setBalance(String balance) {
                        this.balance = balance;
                    }

                    /**
                     * Returns 0 for a missing or null value and never returns null, unlike the
                     * Object getter in userBean.
                     */
                    public int getMaster() {
                        return master;
                    }

                    public void setMaster(int master) {
                        this.master = master;
                    }

                    public int getGrandmaster() {
                        return grandmaster;
                    }

                    public void setGrandmaster(int grandmaster) {
                        this.grandmaster = grandmaster;
                    }

                    public Object getSystem() {
                        return system;
                    }

                    public void setSystem(Object system) {
                        this.system = system;
                    }
                }
            }
        }
    }
}
