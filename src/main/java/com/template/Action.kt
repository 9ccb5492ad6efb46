package com.template

/**
 * Sealed, so a when over actions can be exhaustive without else.
 */
sealed class Action
