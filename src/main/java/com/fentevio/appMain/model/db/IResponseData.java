/*
 * Shared accessors for server items: an id plus server and local modification timestamps, all as
 * strings.
 */
package com.fentevio.appMain.model.db;

public interface IResponseData {
     String getId();
     void setId(String id) ;

    String getLocalModifyTS() ;

    void setLocalModifyTS(String modifyTs);

    String getModifyTS();

    void setModifyTS(String ModifyTS);
}
