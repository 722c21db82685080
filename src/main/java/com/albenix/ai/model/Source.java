/*
 * Holds one source's display and account fields and round-trips them through an Android Parcel.
 * writeToParcel writes thirteen strings and one byte in a fixed sequence, then the nested
 * SourceBean as a Parcelable. The Parcel constructor reads them back in that same sequence, and
 * CREATOR calls that constructor. Adding a field means editing both methods at the same position,
 * or every later value is read into the wrong field.
 */
package com.albenix.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

// 服务方案 (source); 随 onSaveInstanceState 存进 Bundle, 所以是 Parcelable
public class Source implements Parcelable {

    private String id;

    private String name;

    private String avatar;

    /**
     * Text like every figure here. Parse it before doing arithmetic.
     */
    private String money;

    private String gear;

    private String equity;

    private String followerNum;

    private String infoComment;

    private String comment;

    private String factor;

    private String risk;

    private boolean isFollowed;

    /**
     * Text rather than a boolean. It is stored and parcelled as a string.
     */
    private String hasOrder;

    private String clientFrom;

    /**
     * The nested current-source record. It may be null and travels through the parcel as its own
     * Parcelable.
     */
    private SourceBean source;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMoney() {
        return money;
    }

    public String getGear() {
        return gear;
    }

    public String getEquity() {
        return equity;
    }

    public String getFollowerNum() {
        return followerNum;
    }

    public String getInfoComment() {
        return infoComment;
    }

    public String getComment() {
        return comment;
    }

    public String getFactor() {
        return factor;
    }

    public String getRisk() {
        return risk;
    }

    public boolean isIsFollowed() {
        return isFollowed;
    }

    public String getHasOrder() {
        return hasOrder;
    }

    public String getClientFrom() {
        return clientFrom;
    }

    public SourceBean getSource() {
        return source;
    }

    // 账户当前跟随的方案
    public static class SourceBean implements Parcelable {

        private String name;

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            // 0 because only strings are written, with no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only name is written, so the nested parcel holds exactly one string.
            dest.writeString(this.name);
        }

        /**
         * Leaves name null. It is the only way to build one outside a Parcel.
         */
        public SourceBean() {
        }

        protected SourceBean(Parcel in) {
            // Reads the single string written by writeToParcel. A null name round-trips as null.
            this.name = in.readString();
        }

        /**
         * readParcelable in Source finds this static field by reflection on the class recorded in
         * the parcel. newArray only allocates the array.
         */
        public static final Parcelable.Creator<SourceBean> CREATOR = new Parcelable.Creator<SourceBean>() {
            @Override
            public SourceBean createFromParcel(Parcel source) {
                return new SourceBean(source);
            }

            @Override
            public SourceBean[] newArray(int size) {
                return new SourceBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in Source(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.money);
        dest.writeString(this.gear);
        dest.writeString(this.equity);
        dest.writeString(this.followerNum);
        dest.writeString(this.infoComment);
        dest.writeString(this.comment);
        dest.writeString(this.factor);
        dest.writeString(this.risk);
        // Encoded as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        dest.writeString(this.hasOrder);
        dest.writeString(this.clientFrom);
        // writeParcelable records the class name before the data. A null source is written as a
        // null marker and read back as null.
        dest.writeParcelable(this.source, flags);
    }

    public Source() {
    }

    protected Source(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.money = in.readString();
        this.gear = in.readString();
        this.equity = in.readString();
        this.followerNum = in.readString();
        this.infoComment = in.readString();
        this.comment = in.readString();
        this.factor = in.readString();
        this.risk = in.readString();
        // Mirrors the byte written for isFollowed. 0 gives false and any other value gives true.
        this.isFollowed = in.readByte() != 0;
        this.hasOrder = in.readString();
        this.clientFrom = in.readString();
        // Uses SourceBean's class loader so the class recorded in the parcel can be resolved. The
        // framework loader alone may not see app classes.
        this.source = in.readParcelable(SourceBean.class.getClassLoader());
    }

    /**
     * Android looks up this static field when a Source is read from a Bundle or Parcel. newArray
     * only allocates and fills nothing.
     */
    public static final Parcelable.Creator<Source> CREATOR = new Parcelable.Creator<Source>() {
        @Override
        public Source createFromParcel(Parcel source) {
            return new Source(source);
        }

        @Override
        public Source[] newArray(int size) {
            return new Source[size];
        }
    };
}
