/*
 * An empty class whose type alone identifies the event it represents.
 */
package com.albenix.ai.event;

public class RefreshDataEvent {
}
