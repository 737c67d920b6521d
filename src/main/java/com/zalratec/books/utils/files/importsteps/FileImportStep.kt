/*
 * Common type for import steps, in which each implementation fixes its stepType constant.
 */
package com.zalratec.books.utils.files.importsteps

interface FileImportStep {
    val stepType: FileImportStepType
}
