package com.hi.commonlib.common

/**
 * 专题类型：3002 单本专题，3003 多本专题
 */
enum class TopicType(val value: String) {
    TOPIC_3002("3002"),
    TOPIC_3003("3003")
}
