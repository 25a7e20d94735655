package com.fentevio.appMain.mappers;

/**
 * Constant names equal the user object's JSON keys. Reordering them changes ordinal() and the
 * values() order.
 */
@SuppressWarnings("unused")
public enum user {
    id, //if no access permissions - omited
    fullname,// if no access permissions - omited

    // if no access permissions - omitted
    last_name,
    first_name,
    rating,
    spouse_id,
    wedding_id,
    app_name,
    count_bans, // user ban video count
    count_likes, // user like video count
    count_dislikes, // user dislike video count

    ts,

    lon,
    lat,

    phone, // optional
    country, // optional
    language, // optional
    language2, // optional
    gender, // optional
    birthday, // optional

    gps_incognito, // optional

    is_deleted, // optional
    follow_approve,
    citydoom_rating, // optional
//		"citydoom_rating": {},

    citydoom_rank, // optional
//		"citydoom_rank": "string",

    region,//(optional ): "#область/регион#",

    is_followed,// if no access permissions - omited
    is_follower,// if no access permissions - omited

    user_type, // admin/user/system
    status,
    is_online, // optional
    /**
     * The semicolon after this last constant is required because nested enums follow.
     */
    default_video_permission; // user-set default video permission

// photo - list

    /*
	"photo": {
      "profile": "string",
      "big": "string"
    },

	"subscription": {
      "name": "string",
      "remaining": 0
    },

	"social": {
      "twitter": "string",
      "facebook": "string"
    },
	 */

    public enum subscription {
        /**
         * photo, subscription and social are nested objects, so they get nested enums instead of
         * top-level constants.
         */
        name, remaining,
    }

    public enum social {
        twitter, facebook;
    }

    public enum photo {
        profile, big,
    }

/*
		{
	      "id": 0,
	      "fullname": "string",
	      "lon": 0,
	      "lat": 0,
	      "phone": "string",
	      "country": "string",
	      "language": "string",
	      "photo": {
	        "profile": "string",
	        "big": "string"
	      },
	      "subscription": {
	        "name": "string",
	        "remaining": 0
	      },
	      "status": "string",
	      "gps_incognito": 1,
	      "is_online": 1
	    }
	 */
}
