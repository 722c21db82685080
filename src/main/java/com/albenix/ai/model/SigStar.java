/*
 * Holds one record of String fields plus a followed flag, with a getter and setter for each, and
 * lets Android pass it between components as a Parcelable. writeToParcel flattens the fields into
 * a Parcel. The protected Parcel constructor, reached through CREATOR, reads them back in the same
 * order to rebuild an equivalent object. Adding a field means adding it to both sequences at the
 * same position.
 */
package com.albenix.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

//超级信心
public class SigStar implements Parcelable {

/**
 * Returns 0 because no field is a file descriptor, so no special marshalling flag applies.
 */
@Override
public int describeContents() {
    return 0;
}

    /**
     * A Parcel stores no field names, so read order must match this write order exactly. For
     * example, swapping the writes of name and from would silently load each value into the other
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.profit);
        dest.writeString(this.from);
        dest.writeString(this.name);
        dest.writeString(this.comment);
        dest.writeString(this.keywords);
        dest.writeString(this.bossComment);
        dest.writeString(this.equity);
        dest.writeString(this.balance);
        dest.writeString(this.gear);
        dest.writeString(this.money);
        dest.writeString(this.avatar);
        dest.writeString(this.followerNum);
        dest.writeString(this.expectedProfit);
        // The boolean is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        dest.writeString(this.sigBG);
    }

    /**
     * Leaves every String field null and isFollowed false, for code that fills the object through
     * setters.
     */
    public SigStar() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a null string that was written comes back as
     * null.
     */
    protected SigStar(Parcel in) {
        this.id = in.readString();
        this.profit = in.readString();
        this.from = in.readString();
        this.name = in.readString();
        this.comment = in.readString();
        this.keywords = in.readString();
        this.bossComment = in.readString();
        this.equity = in.readString();
        this.balance = in.readString();
        this.gear = in.readString();
        this.money = in.readString();
        this.avatar = in.readString();
        this.followerNum = in.readString();
        this.expectedProfit = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for isFollowed.
        this.isFollowed = in.readByte() != 0;
        this.sigBG = in.readString();
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable instances.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<SigStar> CREATOR = new Parcelable.Creator<SigStar>() {
        @Override
        public SigStar createFromParcel(Parcel source) {
            return new SigStar(source);
        }

        @Override
        public SigStar[] newArray(int size) {
            return new SigStar[size];
        }
    };




    /**
     * Every value except isFollowed is a String, including numeric-looking ones such as profit,
     * balance and followerNum, so no number format is checked here.
     */
    private String id;

    private String profit;

    private String from;

    private String name;

    private String comment;

    private String keywords;

    private String bossComment;

    private String equity;

    private String balance;

    private String gear;

    private String money;

    private String avatar;

    private String followerNum;

    private String expectedProfit;

    private boolean isFollowed;

    private String sigBG;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getBossComment() {
        return bossComment;
    }

    public void setBossComment(String bossComment) {
        this.bossComment = bossComment;
    }

    public String getEquity() {
        return equity;
    }

    public void setEquity(String equity) {
        this.equity = equity;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getGear() {
        return gear;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(String followerNum) {
        this.followerNum = followerNum;
    }

    public String getExpectedProfit() {
        return expectedProfit;
    }

    public void setExpectedProfit(String expectedProfit) {
        this.expectedProfit = expectedProfit;
    }

    /**
     * Returns the only non-String field, the flag that writeToParcel stores as a byte.
     */
    public boolean isIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(boolean followed) {
        isFollowed = followed;
    }

    public String getSigBG() {
        return sigBG;
    }

    public void setSigBG(String sigBG) {
        this.sigBG = sigBG;
    }
}
