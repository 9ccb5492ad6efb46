/*
 * Lists the two menu options, REGULAR and COMPACT.
 */
package com.template

enum class MenuOptions {
    REGULAR,
    COMPACT,
}
