package com.fentevio.appMain.mappers;

/**
 * Constant names mirror response keys. ordinal() follows this declaration order, not the sample's.
 */
@SuppressWarnings("unused")
public enum video__create {
    video_id, proxy_host, proxy_port_video, title, reporter_token;

    /*
	{"error_code": 1, "error_msg": "string", "response": {
	  "proxy_port_audio": "string",
      "proxy_port_video": 0,
      "proxy_host": "string",
      "title": "string",
      "video_id": 0
	}} */

/*
	{
      "proxy_port_audio": "string",
      "proxy_port_video": 0,
      "proxy_host": "string",
      "title": "string",
      "video_id": 0
	}
 */
}
