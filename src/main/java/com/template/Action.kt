package com.template

/**
 * Abstract rather than sealed: with language version 1.2 a sealed class's subclasses must share its
 * file, and each action has its own.
 */
abstract class Action
