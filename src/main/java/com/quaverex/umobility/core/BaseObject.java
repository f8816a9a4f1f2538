/*
 * Base for objects that handle SIP request and response events. Each object gets an id from a
 * shared static counter that starts at 1, plus a type supplied by the caller.
 */
package com.quaverex.umobility.core;

import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;

abstract class BaseObject {

    int id;

    int type;

    abstract public void processRequest(RequestEvent rEvent);

    abstract public void processResponse(ResponseEvent rEvent);

    BaseObject() {
    }

    public BaseObject(int aType) {
        id = getNewId();
        type = aType;
    }

    public int getId(){
        return id;
    }

    static int cntr = 1;
    static int getNewId() {
        return cntr++;
    }
}
