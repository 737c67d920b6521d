/*
 * A mutable holder that pairs a notification id with its result, both typed by EngBookMyType, so
 * the two can travel as one object. The public fields and the getter and setter pairs read and
 * replace the same two values.
 */
package com.zalratec.books.mvp.presenters;

import com.obrovex.engbook.forpublic.EngBookMyType;

public class EngineMessage {

    public EngBookMyType.TAL_NOTIFY_ID notifyId;
    public EngBookMyType.TAL_NOTIFY_RESULT notifyResult;

    public EngineMessage(EngBookMyType.TAL_NOTIFY_ID notifyId, EngBookMyType.TAL_NOTIFY_RESULT notifyResult) {
        this.notifyId = notifyId;
        this.notifyResult = notifyResult;
    }

    public EngBookMyType.TAL_NOTIFY_ID getId() {
        return notifyId;
    }

    public EngBookMyType.TAL_NOTIFY_RESULT getResult() {
        return notifyResult;
    }

    public void setId(EngBookMyType.TAL_NOTIFY_ID notifyId) {
        this.notifyId = notifyId;
    }

    public void setResult(EngBookMyType.TAL_NOTIFY_RESULT notifyResult) {
        this.notifyResult = notifyResult;
    }

}
