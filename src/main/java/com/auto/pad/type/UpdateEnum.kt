package com.auto.pad.type

/**
 * type holds a distinct numeric code, one to eight, in declaration order.
 */
enum class UpdateEnum(val type: Int) {

    UPDATE_HAVE(1),             // type-有更新

    UPDATE_EMPTY(2),            // type-无更新

    UPDATE_ERROR(3),            // type-获取是否有更新异常

    UPDATE_IGNORE(4),           // 界面直接忽略

    UPDATE_IGNORED(5),          // 忽略此版本

    UPDATE_BACKSTAGE(6),        // 后台更新

    UPDATE_CLOSE(7),            // 用户不同意更新

    UPDATE_NO_NETWORK(8);       // 无网络
}
