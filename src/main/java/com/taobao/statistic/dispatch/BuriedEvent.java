/*
 * A reusable holder for one tracking call's type and arguments.
 */
package com.taobao.statistic.dispatch;

/** A pooled, queued tracking call: its type and up to seven arguments, in the order setArgs got them. */
public class BuriedEvent {
    private EventType type;
    private Object[] args = new Object[0];

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public void setArgs(Object... args) {
        // The array itself is kept, not copied; a null array becomes an empty one.
        this.args = args == null ? new Object[0] : args;
    }

    private Object arg(int i) {
        // Missing positions read as null: after setArgs("a", "b"), getArg3 returns null.
        return i < args.length ? args[i] : null;
    }

    public Object getArg1() { return arg(0); }
    public Object getArg2() { return arg(1); }
    public Object getArg3() { return arg(2); }
    public Object getArg4() { return arg(3); }
    public Object getArg5() { return arg(4); }
    public Object getArg6() { return arg(5); }
    public Object getArg7() { return arg(6); }

    public void recycle() {
        // Clearing both fields lets a pooled event be reused without carrying old arguments.
        type = null;
        args = new Object[0];
    }
}
