/*
 * Holds a parsed call-operator event plus text fields; the constructor sets only the parser, the
 * rest start null.
 */
package com.fentevio.appMain.help;

public class CallOperatorStreamContainer{
    public CallOperatorParser callOperatorParser;
    public String message;
    public String userName;
    public String videoSubject;

    public CallOperatorStreamContainer(CallOperatorParser callOperatorParser) {
        this.callOperatorParser = callOperatorParser;
    }
}
