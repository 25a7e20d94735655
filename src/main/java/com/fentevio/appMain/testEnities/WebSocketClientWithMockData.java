/*
 * Socket client that answers each request locally. send() builds a reply from the request's reqid,
 * the JSON given to setServerData and a fixed OK status with code 200. It hands that reply
 * straight to the app's server API as an incoming message, so it arrives on the sending thread
 * before send() returns. Every request gets the same data until setServerData is called again.
 */
package com.fentevio.appMain.testEnities;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.WebSocketClientInterface;

public class WebSocketClientWithMockData implements WebSocketClientInterface {

    String serverData;

    public void setServerData(String serverData) {
        this.serverData = serverData;
    }

    @Override
    public String getCookieFromBothLoginControllers() {
        return null;
    }

    @Override
    public void send(String clientRequest) {

        ServerObject clientRequestObject = ServerObject.FromJSONString(clientRequest);

        // Echoed back so the reply carries the same request id as the request.
        Integer reqid = clientRequestObject.optInt("reqid");
        clientRequestObject.optServerObjectOrEmpty("data");
        clientRequestObject.optString("method");



        ServerObject serverResponse = new ServerObject();
        serverResponse.put("reqid", reqid);


        {
            // Parsed again on each send from the text last given to setServerData.
            ServerObject serverDataObject = ServerObject.FromJSONString(serverData);
            serverResponse.put("data", serverDataObject);
        }


        System.out.println("serverData: " + serverData);


        {
            ServerObject serverResponseStatus = ServerObject.FromJSONString("{\"msg\":\"OK\",\"code\":200}");
            serverResponse.put("status", serverResponseStatus);
        }


        System.out.println("gettin mock response: " + serverResponse.toString());
        MainApplication.serverApi().onMessage(serverResponse.toString());

    }

    @Override
    public void subscribePing() {

    }

    @Override
    public void sendPing(String ping) {

    }

    @Override
    public boolean isConnected() {
        return true;
    }
}
