/*
 * Carries one flag that tells subscribers whether the float ball should be hidden (true) or shown
 * (false).
 */
package com.albenix.ai.event;

/**
 * 悬浮球显示/隐藏事件
 */
public class FloatBallEvent {

    private boolean hidden;

    public FloatBallEvent(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
