/*
 * Event object carrying one public int, the position given at construction.
 */
package com.albenix.ai.event;

public class TabSelectedEvent {


    public int position;

    public TabSelectedEvent(int position){
        this.position = position;
    }


}
