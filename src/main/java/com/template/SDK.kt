/*
 * Enumerates three SDK identifiers: DB, ONESIGNAL and FABRIC.
 */
package com.template

enum class SDK {
    DB, ONESIGNAL, FABRIC
}
