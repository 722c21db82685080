package com.albenix.ai.model;

// 方案排行 (outtersig) 的一项: 与 innersig 的字段相同
public class OutterSig extends InnerSig {
}
