package com.lanvatra.beikezhuan.presenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// 资讯列表 bean

public class ArticleListBean implements Parcelable {

    /**
     * browse_show and keep are not written to the parcel, so a parceled copy comes back with both
     * at 0.
     */
    public int browse_show;
    public int keep;
    public List<ListBean> list;
    public List<ListBean> top_list;

    /**
     * Reads must follow writeToParcel order: list, then top_list. A list written as null is read
     * back as null.
     */
    public ArticleListBean(Parcel in) {
        list = in.createTypedArrayList(ListBean.CREATOR);
        top_list = in.createTypedArrayList(ListBean.CREATOR);
    }

    /**
     * Parcel uses this to rebuild instances, for example when the object travels in an Intent
     * extra or a Bundle.
     */
    public static final Creator<ArticleListBean> CREATOR = new Creator<ArticleListBean>() {
        @Override
        public ArticleListBean createFromParcel(Parcel in) {
            return new ArticleListBean(in);
        }

        @Override
        public ArticleListBean[] newArray(int size) {
            return new ArticleListBean[size];
        }
    };

    public int getBrowseShow() {
        return browse_show;
    }

    public int getKeep() {
        return keep;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<ListBean> getTop_list() {
        return top_list;
    }

    public void setBrowseShow(int browseShow) {
        browse_show = browseShow;
    }

    public void setKeep(int keep) {
        this.keep = keep;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setTop_list(List<ListBean> top_list) {
        this.top_list = top_list;
    }

    @Override
    public String toString() {
        return "ArticleListBean{" +
                "list=" + list +
                "toplist=" + top_list +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * A field added to the parcel must be written here and read in the constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeTypedList(top_list);
    }

    public static class ListBean implements Parcelable {

        /**
         * -1 marks an item whose id was never set. The parcel constructor always overwrites it.
         */
        public int id = -1;
        public String title;
        public int browse_number;
        public String author;
        public int tag_id;
        public int type;
        public int state;
        public String price;
        public String share_desc;
        public int browse_show;
        public String heat;
        public String video_time;
        public int is_top;
        public String created_at;
        public String updated_at;
        public String url;
        public int platform;
        public boolean isRead;
        public List<CoverBean> cover;

        /**
         * Reads mirror writeToParcel field by field. A parcel holds no field names, so reordering
         * or skipping one shifts every later value. Reading title before browse_show, for example,
         * would take an int slot as a string.
         */
        public ListBean(Parcel in) {
            id = in.readInt();
            browse_show = in.readInt();
            title = in.readString();
            browse_number = in.readInt();
            author = in.readString();
            tag_id = in.readInt();
            type = in.readInt();
            state = in.readInt();
            price = in.readString();
            share_desc = in.readString();
            heat = in.readString();
            video_time = in.readString();
            is_top = in.readInt();
            created_at = in.readString();
            updated_at = in.readString();
            url = in.readString();
            platform = in.readInt();
            // isRead is one byte, 1 for true and 0 for false. Any nonzero byte reads as true.
            isRead = in.readByte() != 0;
            // Read last, after platform and isRead, to match the final writeTypedList.
            cover = in.createTypedArrayList(CoverBean.CREATOR);
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        public String getAuthor() {
            return author;
        }

        public int getBrowseShow() {
            return browse_show;
        }

        public int getBrowse_number() {
            return browse_number;
        }

        public List<CoverBean> getCover() {
            return cover;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getHeat() {
            return heat;
        }

        public int getId() {
            return id;
        }

        public int getIs_top() {
            return is_top;
        }

        public int getPlatform() {
            return platform;
        }

        public String getPrice() {
            return price;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public int getState() {
            return state;
        }

        public int getTag_id() {
            return tag_id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getUrl() {
            return url;
        }

        public String getVideo_time() {
            return video_time;
        }

        public boolean isRead() {
            return isRead;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBrowseShow(int browseShow) {
            browse_show = browseShow;
        }

        public void setBrowse_number(int browse_number) {
            this.browse_number = browse_number;
        }

        public void setCover(List<CoverBean> cover) {
            this.cover = cover;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setHeat(String heat) {
            this.heat = heat;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRead(boolean read) {
            isRead = read;
        }

        public void setShare_desc(String share_desc) {
            this.share_desc = share_desc;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVideo_time(String video_time) {
            this.video_time = video_time;
        }

        /**
         * browse_show and platform are left out of this text.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", browse_number=" + browse_number +
                    ", author='" + author + '\'' +
                    ", tag_id=" + tag_id +
                    ", type=" + type +
                    ", state=" + state +
                    ", price='" + price + '\'' +
                    ", share_desc='" + share_desc + '\'' +
                    ", heat='" + heat + '\'' +
                    ", video_time='" + video_time + '\'' +
                    ", is_top=" + is_top +
                    ", created_at='" + created_at + '\'' +
                    ", updated_at='" + updated_at + '\'' +
                    ", url='" + url + '\'' +
                    ", isRead=" + isRead +
                    ", cover=" + cover +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is id, browse_show, title, browse_number, author, tag_id, type, state, price,
         * share_desc, heat, video_time, is_top, created_at, updated_at, url, platform, isRead,
         * cover. The constructor depends on it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(browse_show);
            dest.writeString(title);
            dest.writeInt(browse_number);
            dest.writeString(author);
            dest.writeInt(tag_id);
            dest.writeInt(type);
            dest.writeInt(state);
            dest.writeString(price);
            dest.writeString(share_desc);
            dest.writeString(heat);
            dest.writeString(video_time);
            dest.writeInt(is_top);
            dest.writeString(created_at);
            dest.writeString(updated_at);
            dest.writeString(url);
            dest.writeInt(platform);
            dest.writeByte((byte) (isRead ? 1 : 0));
            dest.writeTypedList(cover);
        }

        /**
         * Cover image entry, parceled as id, path, article_id, created_at, updated_at.
         */
        public static class CoverBean implements Parcelable {

            public int id;
            public String path;
            public int article_id;
            public String created_at;
            public String updated_at;

            /**
             * Must read in exactly the order writeToParcel writes.
             */
            public CoverBean(Parcel in) {
                id = in.readInt();
                path = in.readString();
                article_id = in.readInt();
                created_at = in.readString();
                updated_at = in.readString();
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

            public int getArticle_id() {
                return article_id;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getId() {
                return id;
            }

            public String getPath() {
                return path;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public void setArticle_id(int article_id) {
                this.article_id = article_id;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            @Override
            public String toString() {
                return "CoverBean{" +
                        "id=" + id +
                        ", path='" + path + '\'' +
                        ", article_id=" + article_id +
                        ", created_at='" + created_at + '\'' +
                        ", updated_at='" + updated_at + '\'' +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(path);
                dest.writeInt(article_id);
                dest.writeString(created_at);
                dest.writeString(updated_at);
            }
        }
    }
}
