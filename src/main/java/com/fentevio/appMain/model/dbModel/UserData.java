/*
 * Realm model for one user profile, where each field not marked @Ignore becomes a column of the
 * stored UserData table, keyed by id. Each persisted field has a plain getter and setter. Most
 * string fields also have a *Safe getter that passes the stored value through DbWorker.getOrEmpty,
 * or through DbWorker.getOrZero for the rating, ban, like and dislike fields. getFullnameSafe adds
 * a rule of its own: while isDeleted is set it returns a localized deleted-user label. The class
 * implements IResponseData, and toString prints the raw stored values.
 */
package com.fentevio.appMain.model.dbModel;

import com.fentevio.appMain.model.db.DbWorker;
import com.fentevio.appMain.model.db.IResponseData;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * Extending RealmObject lets a Realm manage instances; on a managed instance Realm's generated
 * proxy serves the getters and setters, which is why the methods below read values through getters
 * rather than through the fields directly.
 */
public class UserData extends RealmObject implements IResponseData
{
    /**
     * Primary key of the UserData table; Realm allows only one stored row per id value, so id must
     * identify exactly one user.
     */
    @PrimaryKey private String id = "";
    private String fullname;
    /**
     * Rating, ban, like and dislike are kept as strings even though their *Safe getters use
     * DbWorker.getOrZero instead of getOrEmpty.
     */
    private String raiting;
    private String ban;
    private String like;
    private String dislike;
    private String generalPhoto;
    private String bigPhoto;
    /**
     * Coordinates are stored as strings, and getLatSafe and getLngSafe return strings too; no
     * numeric parsing happens anywhere in this class.
     */
    private String lat;
    private String lng;
    private String phone;
    private String country;
    private String region;
    private String language;
    private String language2;
    private String gender;
    private String birthday;
    /**
     * As plain booleans these flags start as false, so an object whose setters never ran reads as
     * not a follower, not a friend, not offline and not deleted.
     */
    private boolean isFollower;
    private boolean isFriend;
    private boolean isOffline;
    private int botMode;
    private boolean gpsIncognito;
    private boolean followApprove;
    private boolean isDeleted;
    private int videoPermissions;
    private int userType;
    private String userStatus;
    /**
     * These counters start at -1 instead of Java's default 0, so a new object reports -1 until a
     * setter runs and a real zero stays distinguishable from a value never set.
     */
    private long followCount = -1;
    private long friendCount = -1;
    private long videoCount = -1;
    private int remainingSec = -1;
    private boolean userBindFacebook;
    private boolean userBindTwitter;
    private boolean videoreg;
    /**
     * Both timestamps are plain strings with no *Safe getter, so callers get them exactly as
     * stored, including null.
     */
    private String modifyTS;
    private String localModifyTS;
    private String appName;
    private long citydoomRating;
    private String citydoomRank;
    private String spouseId;
    private String weddingId;
    private String firstName;
    private String lastName;

    @Ignore private String idSafe = "";
    @Ignore private String raitingSafe;
    @Ignore private String banSafe;
    @Ignore private String likeSafe;
    @Ignore private String dislikeSafe;
    @Ignore private String phoneSafe;
    @Ignore private String countrySafe;
    @Ignore private String regionSafe;
    @Ignore private String languageSafe;
    @Ignore private String language2Safe;
    @Ignore private String genderSafe;
    @Ignore private String birthdaySafe;
    @Ignore private String generalPhotoSafe;
    @Ignore private String bigPhotoSafe;
    @Ignore private String latSafe;
    @Ignore private String lngSafe;
    @Ignore private String appNameSafe;
    @Ignore private String spouseIdSafe;
    @Ignore private String weddingIdSafe;
    @Ignore private String firstNameSafe = "";
    @Ignore private String lastNameSafe = "";
    @Ignore private String subscriptionNameSafe = "";
    @Ignore private String fullnameSafe = null;
    @Ignore private String citydoomRankSafe;
    @Ignore private String userStatusSafe;


    public void setModifyTS(String modifyTS)
    {
        this.modifyTS = modifyTS;
    }

    public String getModifyTS()
    {
        return modifyTS;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Reads through getId() so that a managed instance supplies its Realm value, then hands it to
     * DbWorker.getOrEmpty.
     */
    public String getIdSafe()
    {
        return DbWorker.getOrEmpty(getId());
    }

    public void setLocalModifyTS(String localModifyTS)
    {
        this.localModifyTS = localModifyTS;
    }

    public String getLocalModifyTS()
    {
        return localModifyTS;
    }

    /**
     * Accepts any long, including -1, the value the field starts with.
     */
    public void setFollowCount(long followCount)
    {
        this.followCount = followCount;
    }

    public long getFollowCount()
    {
        return followCount;
    }

    public void setFriendCount(long friendCount)
    {
        this.friendCount = friendCount;
    }

    public long getFriendCount()
    {
        return friendCount;
    }

    public void setVideoCount(long videoCount)
    {
        this.videoCount = videoCount;
    }

    public long getVideoCount()
    {
        return videoCount;
    }

    private String subscriptionName;

    public void setSubscriptionName(String subscriptionName)
    {
        this.subscriptionName = subscriptionName;
    }

    public String getSubscriptionName()
    {
        return subscriptionName;
    }

    /**
     * Goes through DbWorker.getOrEmpty like the other string *Safe getters; subscriptionName has
     * no initializer, so its raw value is null on a new object until set.
     */
    public String getSubscriptionNameSafe()
    {
        return DbWorker.getOrEmpty(getSubscriptionName());
    }

    public String getSpouseId()
    {
        return spouseId;
    }

    public void setSpouseId(String spouseId)
    {
        this.spouseId = spouseId;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getAppNameSafe()
    {
        return DbWorker.getOrEmpty(getAppName());
    }

    public String getSpouseIdSafe()
    {
        return DbWorker.getOrEmpty(getSpouseId());
    }

    public String getWeddingId()
    {
        return weddingId;
    }

    public void setWeddingId(String weddingId)
    {
        this.weddingId = weddingId;
    }

    public String getWeddingIdSafe()
    {
        return DbWorker.getOrEmpty(getWeddingId());
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getFirstName()
    {
        return firstName;
    }

    /**
     * Like the other *Safe getters, this passes the stored value through DbWorker.getOrEmpty. The
     * field has no initializer, so the raw value is null until setFirstName is called.
     */
    public String getFirstNameSafe()
    {
        return DbWorker.getOrEmpty(getFirstName());
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getLastName()
    {
        return lastName;
    }

    /**
     * Like getFirstNameSafe, this passes the stored value through DbWorker.getOrEmpty.
     */
    public String getLastNameSafe()
    {
        return DbWorker.getOrEmpty(getLastName());
    }

    public int getRemainingSec()
    {
        return remainingSec;
    }

    /**
     * Stored as an int while the other three counters are long, but it shares their -1 starting
     * value.
     */
    public void setRemainingSec(int remainingSec)
    {
        this.remainingSec = remainingSec;
    }

    public void setFullname(String fullname)
    {
        this.fullname = fullname;
    }

    public String getFullname()
    {
        return fullname;
    }

    /**
     * The deleted check comes first: for a deleted user the stored fullname is ignored even when
     * it is set, and Utils.getString resolves R.string.txt_deleted_user instead. Only when
     * isDeleted is false does the stored name go through DbWorker.getOrEmpty. Any caller that must
     * show the real name of a deleted user has to use getFullname.
     */
    public String getFullnameSafe()
    {
        if(getIsDeleted())
            return Utils.getString(R.string.txt_deleted_user);
        else
            return DbWorker.getOrEmpty(getFullname());
    }


    public void setRaiting(String raiting)
    {
        this.raiting = raiting;
    }

    /**
     * Uses DbWorker.getOrZero, as the ban, like and dislike getters below do; the result is still
     * a String, so callers must parse it for arithmetic.
     */
    public String getRaitingSafe()
    {
        return DbWorker.getOrZero(getRaiting());
    }

    public String getRaiting()
    {
        return raiting;
    }


    public void setBan(String ban)
    {
        this.ban = ban;
    }

    public String getBanSafe()
    {
        return DbWorker.getOrZero(getBan());
    }

    public String getBan()
    {
        return ban;
    }


    public void setLike(String like)
    {
        this.like = like;
    }

    public String getLikeSafe()
    {
        return DbWorker.getOrZero(getLike());
    }

    public String getLike()
    {
        return like;
    }


    public void setDislike(String dislike)
    {
        this.dislike = dislike;
    }

    public String getDislikeSafe()
    {
        return DbWorker.getOrZero(getDislike());
    }

    public String getDislike()
    {
        return dislike;
    }


    public void setGeneralPhoto(String generalPhoto)
    {
        this.generalPhoto = generalPhoto;
    }

    /**
     * Both photo getters use getOrEmpty, not the getOrZero form used for the rating and counters.
     */
    public String getGeneralPhotoSafe()
    {
        return DbWorker.getOrEmpty(getGeneralPhoto());
    }

    public String getGeneralPhoto()
    {
        return generalPhoto;
    }


    public void setBigPhoto(String bigPhoto)
    {
        this.bigPhoto = bigPhoto;
    }

    public String getBigPhotoSafe()
    {
        return DbWorker.getOrEmpty(getBigPhoto());
    }

    public String getBigPhoto()
    {
        return bigPhoto;
    }


    public void setLat(String lat)
    {
        this.lat = lat;
    }

    public String getLatSafe()
    {
        return DbWorker.getOrEmpty(getLat());
    }

    public String getLat()
    {
        return lat;
    }


    public void setLng(String lng)
    {
        this.lng = lng;
    }

    public String getLngSafe()
    {
        return DbWorker.getOrEmpty(getLng());
    }

    public String getLng()
    {
        return lng;
    }


    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getPhoneSafe()
    {
        return DbWorker.getOrEmpty(getPhone());
    }

    public String getPhone()
    {
        return phone;
    }


    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getCountrySafe()
    {
        return DbWorker.getOrEmpty(getCountry());
    }

    public String getCountry()
    {
        return country;
    }


    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getLanguageSafe()
    {
        return DbWorker.getOrEmpty(getLanguage());
    }

    public String getLanguage()
    {
        return language;
    }


    public void setLanguage2(String language2)
    {
        this.language2 = language2;
    }

    public String getLanguage2Safe()
    {
        return DbWorker.getOrEmpty(getLanguage2());
    }

    public String getLanguage2()
    {
        return language2;
    }


    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public String getGenderSafe()
    {
        return DbWorker.getOrEmpty(getGender());
    }

    public String getGender()
    {
        return gender;
    }


    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    public String getBirthdaySafe()
    {
        return DbWorker.getOrEmpty(getBirthday());
    }

    public String getBirthday()
    {
        return birthday;
    }


    public void setGpsIncognito(boolean gpsIncognito)
    {
        this.gpsIncognito = gpsIncognito;
    }

    public boolean getGpsIncognito()
    {
        return gpsIncognito;
    }


    public void setFollowApprove(boolean followApprove)
    {
        this.followApprove = followApprove;
    }

    public boolean getFollowApprove()
    {
        return followApprove;
    }


    /**
     * Setting this changes what getFullnameSafe returns but leaves the stored fullname untouched,
     * so clearing the flag brings the old name back.
     */
    public void setIsDeleted(boolean isDeleted)
    {
        this.isDeleted = isDeleted;
    }

    public boolean getIsDeleted()
    {
        return isDeleted;
    }


    public void setUserBindFacebook(boolean val)
    {
        userBindFacebook = val;
    }

    public boolean getUserBindFacebook()
    {
        return userBindFacebook;
    }


    public void setUserBindTwitter(boolean val)
    {
        userBindTwitter = val;
    }

    public boolean getUserBindTwitter()
    {
        return userBindTwitter;
    }


    public void setIsOffline(boolean val)
    {
        isOffline = val;
    }

    public boolean getIsOffline()
    {
        return isOffline;
    }


    public void setBotMode(int val)
    {
        botMode = val;
    }

    public int getBotMode()
    {
        return botMode;
    }


    public void setRegion(String region)
    {
        this.region = region;
    }

    public String getRegionSafe()
    {
        return DbWorker.getOrEmpty(getRegion());
    }

    public String getRegion()
    {
        return region;
    }


    public void setVideoPermissions(int videoPermissions)
    {
        this.videoPermissions = videoPermissions;
    }

    public int getVideoPermissions()
    {
        return videoPermissions;
    }


    public void setIsFollower(boolean isFollower)
    {
        this.isFollower = isFollower;
    }

    public boolean getIsFollower()
    {
        return isFollower;
    }


    public void setIsFriend(boolean isFriend)
    {
        this.isFriend = isFriend;
    }
    public boolean getVideoreg()
    {
        return videoreg;
    }

    public void setVideoreg(boolean val)
    {
        videoreg = val;
    }
    public boolean getIsFriend()
    {
        return isFriend;
    }


    public void setUserType(int userType)
    {
        this.userType = userType;
    }

    public int getUserType()
    {
        return userType;
    }


    public void setUserStatus(String userStatus)
    {
        this.userStatus = userStatus;
    }

    public String getUserStatusSafe()
    {
        return DbWorker.getOrEmpty(getUserStatus());
    }

    public String getUserStatus()
    {
        return userStatus;
    }

    /**
     * Unlike followCount and the other counters, this long has no initializer, so it starts at 0
     * rather than -1.
     */
    public long getCitydoomRating() {
        return citydoomRating;
    }

    public void setCitydoomRating(long citydoomRating) {
        this.citydoomRating = citydoomRating;
    }

    public String getCitydoomRank() {
        return citydoomRank;
    }

    public void setCitydoomRank(String citydoomRank) {
        this.citydoomRank = citydoomRank;
    }

    /**
     * Returns the rank passed through DbWorker.getOrEmpty; it takes no argument and stores
     * nothing.
     */
    public String setCitydoomRankSafe(){return DbWorker.getOrEmpty(getCitydoomRank());}

    /**
     * Reads every value through its plain getter, not the *Safe one, so null strings print as
     * "null" and a deleted user's stored fullname appears instead of the deleted-user label.
     */
    @Override public String toString()
    {
        // The closing quote of the citydoomRank entry is carried at the start of the following
        // literal, which then opens the appName entry.
        return "UserData{" +
                "id='" + getId() + '\'' +
                ", fullname='" + getFullname() + '\'' +
                ", raiting='" + getRaiting() + '\'' +
                ", ban='" + getBan() + '\'' +
                ", like='" + getLike() + '\'' +
                ", dislike='" + getDislike() + '\'' +
                ", generalPhoto='" + getGeneralPhoto() + '\'' +
                ", bigPhoto='" + getBigPhoto() + '\'' +
                ", lat='" + getLat() + '\'' +
                ", lng='" + getLng() + '\'' +
                ", phone='" + getPhone() + '\'' +
                ", country='" + getCountry() + '\'' +
                ", language='" + getLanguage() + '\'' +
                ", language2='" + getLanguage2() + '\'' +
                ", gender='" + getGender() + '\'' +
                ", birthday='" + getBirthday() + '\'' +
                ", isFollower=" + getIsFollower() +
                ", isFriend=" + getIsFriend() +
                ", isOffline=" + getIsOffline() +
                ", gpsIncognito=" + getGpsIncognito() +
                ", followApprove=" + getFollowApprove() +
                ", isDeleted=" + getIsDeleted() +
                ", botMode=" + getBotMode() +
                ", region='" + getRegion() + '\'' +
                ", videoPermissions=" + getVideoPermissions() +
                ", userType=" + getUserType() +
                ", userStatus='" + getUserStatus() + '\'' +
                ", followCount=" + getFollowCount() +
                ", friendCount=" + getFriendCount() +
                ", videoCount=" + getVideoCount() +
                ", remainingSec=" + getRemainingSec() +
                ", subscriptionName='" + getSubscriptionName() + '\'' +
                ", userBindFacebook=" + getUserBindFacebook() +
                ", userBindTwitter=" + getUserBindTwitter() +
                ", videoreg=" + getVideoreg() +
                ", modifyTS='" + getModifyTS() + '\'' +
                ", localModifyTS='" + getLocalModifyTS() + '\'' +
                ", citydoomRating="                    + getCitydoomRating() +
                ", citydoomRank='"                     + getCitydoomRank() +
                "', appName='" + getAppName() + '\'' +
                ", spouseId='" + getSpouseId() + '\'' +
                ", weddingId='" + getWeddingId() + '\'' +
                ", firstName='" + getFirstName() + '\'' +
                ", lastName='" + getLastName() + '\'';
    }
}
