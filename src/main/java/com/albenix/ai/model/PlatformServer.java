package com.albenix.ai.model;

/**
 * 平台
 */
public class PlatformServer {
}
