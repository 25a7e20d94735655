package com.fentevio.appMain.mappers;

/**
 * The trailing comma after id is legal because no body declarations follow.
 */
public enum user__get_by_phone {
    id, //0 if no access permissions

/*
	{
      "id": 0
    }
 */
}
