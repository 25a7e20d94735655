package com.fentevio.appMain.mappers;

/**
 * One constant per counter key. Declaration order, not sample order, drives values() and
 * ordinal().
 */
@SuppressWarnings("unused")
public enum history__counters {
    likes, videos, followers, bookmarks, wedcam;

/*
	{"error_code": 1, "error_msg": "string", "response": {
	  "likes": 0,
	  "videos": 0,
	  "followers": 0,
	  "bookmarks": 0,
	  "wedcam": 0
	}} */

/*
	{
	  "likes": 0,
	  "videos": 0,
	  "followers": 0,
	  "bookmarks": 0,
	  "wedcam": 0
	}
 */
}
