/*
 * Six fixed categories, TRENDING through PROMOTION, with NOTYPE as a separate value.
 */
package com.template

enum class Type {
    TRENDING,
    FEATURED,
    FAVS,
    HISTORY,
    PROMOTION,
    NOTYPE
}
