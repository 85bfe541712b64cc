/*
 * Nine constants whose keys run 1 to 9 in declaration order, so RC_111 pairs server code "111"
 * with item type 4; keys stay unique only while new entries continue that sequence.
 */
package com.hi.commonlib.common;

/**
 * 推荐位展示类型：value 为服务端 show_type，key 为列表的 item type
 */
public enum RecommendShowType {
    RC_000("000", 1), RC_101("101", 2), RC_102("102", 3), RC_111("111", 4), RC_200("200", 5),
    RC_202("202", 6), RC_222("222", 7), RC_333("333", 8), RC_999("999", 9);

    private final String value;
    private final int key;

    RecommendShowType(String value, int key) {
        this.value = value;
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public int getKey() {
        return key;
    }
}
