package com.zalratec.books.cloud.compatibility

import com.google.gson.JsonElement

/**
 * Processor for backwards compatibility of JSON files: copies fields that are missing in a
 * destination element from a source element, recursing into nested objects and into arrays
 * whose members are matched by their "uuid" field.
 */
object JsonBackwardsCompatibilityProcessor {

    private val logTag: String = javaClass.simpleName

    /**
     * Find (search) the JSON element by UUID.
     *
     * @param rootElement The root element. Can be not only and Object, but also Array, or any other
     *                    type. Should have children.
     * @param uuId        Entity's UUID to be matched with "uuid" field.
     * @return JsonElement or null, if not found.
     */
    private fun findElementByUuid(rootElement: JsonElement, uuId: String): JsonElement? {

        // Only objects and arrays are searched, and arrays only for their direct members and
        // nested arrays. Fields inside an object are never searched, so a match must sit at array
        // level.
        if (rootElement.isJsonObject) {
            val jsonObject = rootElement.asJsonObject
            for ((key, value) in jsonObject.entrySet()) {
                // The key match ignores case, and only a primitive value is compared, so a "uuid"
                // holding null, an object or an array never matches.
                if ("uuid".equals(key, ignoreCase = true)
                        && value.isJsonPrimitive && uuId == value.asString) {

                    return rootElement
                }
            }
        } else if (rootElement.isJsonArray) {
            val array = rootElement.asJsonArray
            for (arrayChild in array) {
                val foundElement = findElementByUuid(arrayChild, uuId)
                if (foundElement != null) {
                    // Depth-first: the first match wins, so a duplicate UUID later in the array is
                    // never reached.
                    return foundElement
                }
            }
        }

        return null
    }

    /**
     * Copy those fields from source element, which are missing in destination element. Recursive
     * syncing is supported.
     *
     * @param sourceElement The source element that should have fields which missing in destination
     *                      and which we want to copy there.
     * @param destElement   The destination element with values that should not be overwritten.
     */
    fun copyMissingFields(sourceElement: JsonElement, destElement: JsonElement) {

        // A type mismatch copies nothing, and so does a primitive source.
        if (sourceElement.isJsonObject && !destElement.isJsonObject
                || sourceElement.isJsonArray && !destElement.isJsonArray) {

            // As for now, we copy FROM source element TO destination. If they don't match types,
            // the logic can not work properly. Example: source is array, but destination is object.

            return
        }

        if (sourceElement.isJsonObject) {

            val sourceElementJsonObject = sourceElement.asJsonObject

            for ((key1, value1) in sourceElementJsonObject.entrySet()) {

                val fieldKey: String = key1
                val fieldValue: JsonElement = value1

                var isKeyExist = false
                // Unlike the UUID lookup, keys here match exactly and case-sensitively. Example:
                // source {"a":1,"b":{"c":2}} and dest {"b":{}} give dest {"b":{"c":2},"a":1}.
                for ((key) in destElement.asJsonObject.entrySet()) {
                    if (fieldKey == key) {
                        isKeyExist = true
                        break
                    }
                }

                if (!isKeyExist) {
                    // If the field not exist, add it

                    destElement.asJsonObject.add(fieldKey, fieldValue)
                } else if (fieldValue.isJsonObject || fieldValue.isJsonArray) {
                    // If the field exists and it is another object or array, process it recursively

                    val sourceElementField: JsonElement = fieldValue
                    val destElementField: JsonElement = destElement.asJsonObject
                            .get(fieldKey)
                    // If the dest field has a different type, the guard at the top makes this a
                    // no-op.
                    copyMissingFields(sourceElementField, destElementField)
                }
            }
        } else if (sourceElement.isJsonArray) {

            val sourceElementJsonArray = sourceElement.asJsonArray

            for (sourceChild in sourceElementJsonArray) {

                // Primitive or nested-array members of a source array are ignored.
                if (sourceChild.isJsonObject) {

                    val sourceChildUuid =
                            sourceChild.asJsonObject.get("uuid")

                    if (sourceChildUuid != null && !sourceChildUuid.isJsonNull) {

                        val sourceChildUuidString = sourceChildUuid.asString

                        if (sourceChildUuidString != null) {

                            // Source members with no match in dest are not added, and dest members
                            // absent from source stay untouched.
                            val foundElementInDest = findElementByUuid(
                                    destElement,
                                    sourceChildUuidString
                            )

                            if (foundElementInDest != null) {
                                copyMissingFields(sourceChild, foundElementInDest)
                            } else {
                                "Warning: entity not found by UUID, skipping: $sourceChild"
                            }
                        } else {
                            "Warning: entity UUID is empty, skipping: $sourceChild"
                        }
                    } else {
                        "Warning: array member without UUID, skipping: $sourceChild"
                    }
                }
            }
        }
    }
}
