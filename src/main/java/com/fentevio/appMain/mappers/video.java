package com.fentevio.appMain.mappers;

/**
 * Constant names equal the video object's keys. shot_urls is an object, so it is a nested enum
 * instead.
 */
@SuppressWarnings("unused")
public enum video {
    id,
    gps_incognito,
    // optional
    subject,
    is_photo,
    live,
    count_likes,
    count_dislikes,
    video_url,// optional
    count_watchers,
    wedding_id,// optional
    count_bans,
    count_comments,
    is_bookmarked,
    reporter_start_ts,// optional
    observer_start_ts,// optional
    is_banned, //optional
    is_disliked,
    is_liked,
    ts,
    lat,
    lon,

    /*
		"shot_urls": {
            "screen1": "string",
            "screen2": "string",
            "screen3": "string"
        },
	 */
    audio_url,//optional
/*
		"author": "user",
	 */
//optional
    tags,
    duration,
    permission,
    count_views, // optional
    record_uploaded, // optional
    /**
     * The semicolon after this last constant is required because the shot_urls enum follows.
     */
    reporter_id; // optional

    /**
     * The shot_urls object has exactly three keys, screen1 through screen3.
     */
    public enum shot_urls {
        screen1, screen2, screen3
    }
/*
	{
	  "id": 0,
	  "gps_incognito": 1,
	  "subject": "string",
	  "is_photo": 0,
	  "live": 0,
	  "count_likes": 0,
	  "count_dislikes": 0,
	  "video_url": "string",
	  "count_watchers": 0,
	  "wedding_id": 0,
	  "count_bans": 0,
	  "count_comments": 0,
	  "is_bookmarked": 0,
	  "reporter_start_ts": 0,
	  "observer_start_ts": 0,
	  "is_banned": 0,
	  "is_disliked": 0,
	  "is_liked": 0,
	  "ts": 0,
	  "lat": 0,
	  "lon": 0,
	  "shot_urls": {
	    "screen1": "string",
	    "screen2": "string",
	    "screen3": "string"
	  },
	  "audio_url": "string",
	  "author": "user"
	}
 */

}
