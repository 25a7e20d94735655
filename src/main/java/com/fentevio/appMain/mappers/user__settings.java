package com.fentevio.appMain.mappers;

/**
 * Top-level scalar keys of the settings response. The backgrounds list gets its own nested enum
 * below.
 */
@SuppressWarnings("unused")
public enum user__settings {
    company_name, company_tel, tutorial_video, help_email, site_url, system_user_id, gps_incognito_max_radius;

    /*
{"error_code": 1, "error_msg": "string", "response": {
    "backgrounds": [
        {}
    ],
	*/
    public enum backgrounds {
        /**
         * Keys of one background. The semicolon is required because the urls enum follows.
         */
        expire, shows;

    /*

	"urls": [
            "string"
        ]
	  */
        public enum urls { ;
        /*
	        {"error_code": 1, "error_msg": "string", "response": {
	          "backgrounds": [
	            {
	              "expire": 0,
	              "shows": 0,
	              "urls": [
	                "string"
	              ]
	            }
	          ],
	          "company_name": "string",
	          "company_tel": "string",
	          "tutorial_video": "string",
	          "help_email": "string",
	          "site_url": "string",
              "system_user_id": 1
	        }} */
    /*
        {
          "urls": [
            "string"
          ]
        }
     */
    }
    }
/*
	{
	  "backgrounds": [
	    {
	      "expire": 0,
	      "shows": 0,
	      "urls": [
	        "string"
	      ]
	    }
	  ],
	  "company_name": "string",
	  "company_tel": "string",
	  "tutorial_video": "string",
	  "help_email": "string",
	  "site_url": "string",
       "system_user_id": 1
	}
 */
}
