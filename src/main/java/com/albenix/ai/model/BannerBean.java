/*
 * A single banner entry wraps the whole list of picture addresses. The list passed in is stored as
 * is and returned by the getter.
 */
package com.albenix.ai.model;

import java.util.List;

// 横幅: 一个条目装下全部图片地址
public class BannerBean {

    private List<String> picUrl;

    public BannerBean(List<String> picUrl) {
        this.picUrl = picUrl;
    }

    public List<String> getPicUrl() {
        return picUrl;
    }
}
