/*
 * Maps a user record from the server onto UserData. fillData is the shared mapper that the search,
 * list and online-user parsers also call, while parse fills this instance's own userData. Most
 * fields are copied as strings, a few as booleans, ints or a long, and the nested photo, social
 * and subscription objects are read when present. Online state is stored inverted as an offline
 * flag, and the social array is reduced to two Facebook and Twitter binding flags.
 */
package com.fentevio.appMain.server.handlers;

import android.util.Log;

import com.fentevio.appMain.mappers.user;
import com.fentevio.appMain.model.db.IResponseData;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.ServerObject;

import java.util.HashSet;
import java.util.Set;

public class UserGetParser implements BaseParser {

    public final UserData userData;

    public UserGetParser() {
        userData = new UserData();
    }

    @Override
    public void parse(ServerObject serverObject) {
        if (serverObject != null) {
            fillData(userData, serverObject);
            Log.i(toString(), "fillData: " + userData.getFullname());
        }
    }

    /**
     * The cast requires data to be a UserData; any other IResponseData implementation throws
     * ClassCastException here. serverObjectData is read without a check, so it must be non-null.
     */
    public static void fillData(IResponseData data, ServerObject serverObjectData) {
        UserData userData = (UserData) data;
        Log.i("tag", "start parse fillData: " + serverObjectData.optString(user.fullname.toString()));
        final String userId = serverObjectData.optString(user.id.toString());
        userData.setFullname(serverObjectData.optString(user.fullname.toString()));
        userData.setFirstName(serverObjectData.optString(user.first_name.toString()));
        userData.setLastName(serverObjectData.optString(user.last_name.toString()));
        userData.setId(userId);
        userData.setRaiting(serverObjectData.optString(user.rating.toString()));
        userData.setSpouseId(serverObjectData.optString(user.spouse_id.toString()));
        userData.setWeddingId(serverObjectData.optString(user.wedding_id.toString()));
        userData.setAppName(serverObjectData.optString(user.app_name.toString()));
        userData.setBan(serverObjectData.optString(user.count_bans.toString()));
        userData.setLike(serverObjectData.optString(user.count_likes.toString()));
        userData.setDislike(serverObjectData.optString(user.count_dislikes.toString()));
        // getUserPic reads the same photo object twice, once for the profile picture and once for
        // the big one.
        userData.setGeneralPhoto(getUserPic(serverObjectData, false));
        userData.setBigPhoto(getUserPic(serverObjectData, true));
        userData.setModifyTS(serverObjectData.optString(user.ts.toString()));
        userData.setLng(serverObjectData.optString(user.lon.toString()));
        userData.setLat(serverObjectData.optString(user.lat.toString()));
        final String phone = serverObjectData.optString(user.phone.toString());
        userData.setPhone(phone);
        userData.setCountry(serverObjectData.optString(user.country.toString()));
        userData.setLanguage(serverObjectData.optString(user.language.toString()));
        userData.setLanguage2(serverObjectData.optString(user.language2.toString()));
        userData.setGender(serverObjectData.optString(user.gender.toString()));
        userData.setBirthday(serverObjectData.optString(user.birthday.toString()));
        userData.setGpsIncognito(serverObjectData.optBoolean(user.gps_incognito.toString()));
        final boolean deletedStatus = serverObjectData.optBoolean(user.is_deleted.toString());
        userData.setIsDeleted(deletedStatus);
        userData.setFollowApprove(serverObjectData.optBoolean(user.follow_approve.toString()));
        userData.setCitydoomRating(serverObjectData.optLong(user.citydoom_rating.toString()));
        userData.setCitydoomRank(serverObjectData.optString(user.citydoom_rank.toString()));
        userData.setRegion(serverObjectData.optString(user.region.toString()));
        userData.setIsFriend(serverObjectData.optBoolean(user.is_followed.toString()));
        userData.setIsFollower(serverObjectData.optBoolean(user.is_follower.toString()));
        userData.setUserType(serverObjectData.optInt(user.user_type.toString()));
        // a bot's user type (2) is its bot mode, which the profile settings show
        userData.setBotMode(userData.getUserType());
        // Read here but stored only near the end, after the social and subscription blocks.
        String status = serverObjectData.optString(user.status.toString());
        // The online flag is stored inverted, so is_online true gives isOffline false.
        userData.setIsOffline(!serverObjectData.optBoolean(user.is_online.toString()));
        ServerObject social = serverObjectData.optServerObject(user.social.class.getSimpleName());
        // Collected into a set so each binding check below is a single lookup; duplicates collapse
        // to one entry, and an absent social array leaves both bindings false.
        Set<String> socialNetworks = new HashSet<>();
        if (social != null) {
            for (int i = 0; i < social.length(); i++) {
                socialNetworks.add(social.optString(i));
            }
        }

        userData.setUserBindFacebook(socialNetworks.contains(user.social.facebook.toString()));
        userData.setUserBindTwitter(socialNetworks.contains(user.social.twitter.toString()));

        ServerObject subscription = serverObjectData.optServerObject(user.subscription.class.getSimpleName());
        // Without a subscription object, the name and remaining seconds are not set here at all.
        if (subscription != null) {
            userData.setSubscriptionName(subscription.optString(user.subscription.name.toString()));
            userData.setRemainingSec(subscription.optInt(user.subscription.remaining.toString()));
        }

        userData.setUserStatus(status);

        userData.setVideoPermissions(serverObjectData.optInt(user.default_video_permission.toString()));
    }

    /**
     * Returns the profile or the big photo value from the nested photo object, chosen by isBig, or
     * the empty string when there is no photo object.
     */
    public static String getUserPic(ServerObject serverObjectData, boolean isBig) {
        String photo = "";
        ServerObject photoObject = serverObjectData.optServerObject(user.photo.class.getSimpleName());
        if (photoObject != null) {
            photo = photoObject.optString(isBig ? user.photo.big.toString() : user.photo.profile.toString());
        }
        return photo;
    }

}
