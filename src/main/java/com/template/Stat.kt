/*
 * Names the three counters a video can show: views, likes and shares.
 */
package com.template

enum class Stat {
    VIEWS,
    LIKES,
    SHARES
}
