/*
 * Gson builds the nested page as HotListBean, then ListBean, then a list of DataBean. DataBean and
 * CoverBean implement Parcelable so that items can travel in Intents and Bundles. writeToParcel
 * and the Parcel constructors must keep the same field order and types, or every field read after
 * a mismatch is corrupted.
 */
package com.lanvatra.beikezhuan.presenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a hot list (articles and videos ranked by reads).
 */
public class HotListBean {

    /**
     * The "list" key is a paging object, not an array; the items sit in mData.
     */
    @SerializedName("list")
    public ListBean mList;

    public static class ListBean {

        @SerializedName("current_page")
        public int mCurrentPage;
        @SerializedName("last_page")
        public int mLastPage;
        @SerializedName("total")
        public int mTotal;
        /**
         * per_page is the page size the server used, next to the current and last page numbers.
         */
        @SerializedName("per_page")
        public int mPerPage;
        @SerializedName("data")
        public List<DataBean> mData;

        public static class DataBean implements Parcelable {

            /**
             * Gson creates instances through the public no-arg constructor, so -1 remains whenever
             * the JSON has no id.
             */
            @SerializedName("id")
            public int id = -1;
            @SerializedName("title")
            public String title;
            // 1 article, 2 video
            @SerializedName("type")
            public int type;
            @SerializedName("browse_show")
            public int browse_show;
            @SerializedName("browse_number")
            public int browse_number;
            @SerializedName("price")
            public String price;
            @SerializedName("video_time")
            public String video_time;
            @SerializedName("cover")
            public List<CoverBean> cover;
            // local only: the user opened it
            public boolean isRead;

            public DataBean() {
            }

            /**
             * Reads in exactly the order writeToParcel writes: int, string, three ints, two
             * strings, typed list, byte.
             */
            public DataBean(Parcel in) {
                id = in.readInt();
                title = in.readString();
                type = in.readInt();
                browse_show = in.readInt();
                browse_number = in.readInt();
                price = in.readString();
                video_time = in.readString();
                // Pairs with writeTypedList; a null cover list is written as length -1 and comes
                // back as null, not as an empty list.
                cover = in.createTypedArrayList(CoverBean.CREATOR);
                // The flag is stored as one byte, so 1 reads back as true and 0 as false.
                isRead = in.readByte() != 0;
            }

            /**
             * Android looks this field up by the name CREATOR when unparcelling, so it must stay
             * public static final.
             */
            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel in) {
                    return new DataBean(in);
                }

                @Override
                public DataBean[] newArray(int size) {
                    // The array's slots start out null.
                    return new DataBean[size];
                }
            };

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public int getBrowse_show() {
                return browse_show;
            }

            public int getBrowse_number() {
                return browse_number;
            }

            public String getPrice() {
                return price;
            }

            public String getVideo_time() {
                return video_time;
            }

            public List<CoverBean> getCover() {
                return cover;
            }

            public boolean isRead() {
                return isRead;
            }

            /**
             * Only the local flag changes; it survives parcelling but is not sent back to the
             * server by anything shown here.
             */
            public void setRead(boolean read) {
                isRead = read;
            }

            @Override
            public int describeContents() {
                // 0 because neither class holds file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Any field added here also needs a matching read in DataBean(Parcel) at the same
                // position.
                dest.writeInt(id);
                dest.writeString(title);
                dest.writeInt(type);
                dest.writeInt(browse_show);
                dest.writeInt(browse_number);
                dest.writeString(price);
                dest.writeString(video_time);
                // Each element is written through CoverBean.writeToParcel, which is why CoverBean
                // must be Parcelable too.
                dest.writeTypedList(cover);
                dest.writeByte((byte) (isRead ? 1 : 0));
            }

            public static class CoverBean implements Parcelable {

                @SerializedName("path")
                public String path;

                public CoverBean() {
                }

                /**
                 * Reads the single path string that writeToParcel writes.
                 */
                public CoverBean(Parcel in) {
                    path = in.readString();
                }

                public static final Creator<CoverBean> CREATOR = new Creator<CoverBean>() {
                    @Override
                    public CoverBean createFromParcel(Parcel in) {
                        return new CoverBean(in);
                    }

                    @Override
                    public CoverBean[] newArray(int size) {
                        return new CoverBean[size];
                    }
                };

                public String getPath() {
                    return path;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(path);
                }
            }
        }
    }
}
