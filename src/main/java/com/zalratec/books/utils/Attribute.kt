/*
 * Holds a name, namespace and value as immutable strings.
 */
package com.zalratec.books.utils

data class Attribute(val name: String, val namespace: String, val value: String)
