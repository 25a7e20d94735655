package com.fentevio.appMain.mappers;

/**
 * Four counter keys. Their declaration order differs from the sample, which affects only ordinal()
 * and values().
 */
@SuppressWarnings("unused")
public enum user__social_stats_24h {
    videos, dislikes, bans, likes;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "videos": 0,
	  "likes": 0,
	  "dislikes": 0,
	  "bans": 0
	}} */

/*
	{
	  "videos": 0,
	  "likes": 0,
	  "dislikes": 0,
	  "bans": 0
	}
 */
}
