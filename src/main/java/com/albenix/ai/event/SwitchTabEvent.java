/*
 * Immutable event that carries the index of the bottom tab to switch to. The index is set once in
 * the constructor.
 */
package com.albenix.ai.event;

/**
 * 切换底部Tab事件
 */
public class SwitchTabEvent {

    private int position;

    /**
     * No range check is made; MainFragment expects 0 to 3.
     */
    public SwitchTabEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
