package com.fentevio.appMain.mappers;

/**
 * No constants: both the wrapped and unwrapped samples are empty.
 */
public enum user__set_botmode {
    ;

//{"error_code": 1, "error_msg": "string", "response": {}}

/*
 * {}
 */
}
