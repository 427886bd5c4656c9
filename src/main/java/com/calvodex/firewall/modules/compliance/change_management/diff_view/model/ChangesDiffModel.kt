/*
 * Turns a JSON diff response into two aligned columns of typed rows, with change counts, per-side
 * version lists and config labels. parse reads the labels and version lists first. If the diff
 * limit was exceeded, it returns a message-only model with empty rows and zero counts. Otherwise
 * it reads each side's row array through parseDiffItem, pads the shorter side so both columns have
 * the same length, and builds the full model.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.model

import com.calvodex.firewall.utils.forEachJsonObject
import org.json.JSONArray
import org.json.JSONObject

class ChangesDiffModel{
    enum class ChangesDiffLineType{
        NORMAL_LINE, ADDED_LINE, DELETED_LINE, MODIFIED_LINE
    }

    /**
     * rowType comes from the row's styleClass in parseDiffItem; padding rows use empty rowData and
     * rowId.
     */
    data class ChangesDiffItemModel(val rowCount: Int, val rowData: String, val rowId: String, val rowType: ChangesDiffLineType)
    /**
     * The message-only constructor leaves every lateinit field unset, so parse assigns all of them
     * right after calling it; reading one before it is assigned throws.
     */
    lateinit var leftDiff: List<ChangesDiffItemModel>
    lateinit var rightDiff: List<ChangesDiffItemModel>
    lateinit var diffCount: DiffFilterModel.DiffFilterCount
    lateinit var leftConfigType: String
    lateinit var leftVersion: String
    lateinit var rightConfigType: String
    lateinit var rightVersion: String
    /**
     * Keyed by config type, so when both sides share a config type the right side's list replaces
     * the left's.
     */
    var versionsMap: Map<String, List<DiffVersionModel>> = mapOf()
    var diffLimitExceedsMessage: String? = null

    constructor(message: String) {
        this.diffLimitExceedsMessage = message
    }

    constructor(leftDiff: List<ChangesDiffItemModel>, rightDiff: List<ChangesDiffItemModel>, diffCount: DiffFilterModel.DiffFilterCount, leftConfigType: String, leftVersion: String, rightConfigType: String, rightVersion: String) {
        this.leftDiff = leftDiff
        this.rightDiff = rightDiff
        this.diffCount = diffCount
        this.leftConfigType = leftConfigType
        this.leftVersion = leftVersion
        this.rightConfigType = rightConfigType
        this.rightVersion = rightVersion
    }

    companion object {
        fun parse(jsonObject: JSONObject, appliedFilter: DiffFilterModel.ChangesFilterCheckedStatus?): ChangesDiffModel {
            val leftConfigType = jsonObject.optString("file1_configType")
            val leftVersion = jsonObject.optString("file1_versionNo")
            val rightConfigType = jsonObject.optString("file2_configType")
            val rightVersion = jsonObject.optString("file2_versionNo")

            val versionsMap = mutableMapOf<String, List<DiffVersionModel>>()
            // Both keys must be present for a side's entry to be added; if a key exists but its
            // value is not an array, that side's list is parsed from an empty array.
            if (jsonObject.has("leftVersions") && jsonObject.has("leftVersionsBackupTime")) {
                val leftVersionNoList = jsonObject.optJSONArray("leftVersions") ?: JSONArray()
                val leftVersionBackupTimeList = jsonObject.optJSONArray("leftVersionsBackupTime") ?: JSONArray()
                versionsMap[leftConfigType] = DiffVersionModel.parse(leftVersionNoList, leftVersionBackupTimeList)
            }
            if (jsonObject.has("rightVersions") && jsonObject.has("rightVersionsBackupTime")) {
                val rightVersionNoList = jsonObject.optJSONArray("rightVersions") ?: JSONArray()
                val rightVersionBackupTimeList = jsonObject.optJSONArray("rightVersionsBackupTime") ?: JSONArray()
                versionsMap[rightConfigType] = DiffVersionModel.parse(rightVersionNoList, rightVersionBackupTimeList)
            }

            // A missing or non-boolean flag counts as false, so the normal row parsing runs.
            if (jsonObject.optBoolean("diffLimitExceeds", false)) {
                val diffLimitMessage = jsonObject.optString("diffLimitMsg", "Diff limit exceeds the count.")
                val diff = ChangesDiffModel(diffLimitMessage)
                diff.leftDiff = listOf()
                diff.rightDiff = listOf()
                diff.diffCount = DiffFilterModel.DiffFilterCount(0, 0, 0)
                diff.leftConfigType = leftConfigType
                diff.leftVersion = leftVersion
                diff.rightConfigType = rightConfigType
                diff.rightVersion = rightVersion
                diff.versionsMap = versionsMap
                return diff
            }

            val leftDiff = mutableListOf<ChangesDiffItemModel>()
            // A null filter reads the full row arrays ("allLeft"/"allRight"); any filter object,
            // even one with every type checked, reads the diff-only arrays instead.
            jsonObject.optJSONArray(if (appliedFilter == null) "allLeft" else "diffLeft").forEachJsonObject {
                leftDiff.add(parseDiffItem(it))
            }

            val rightDiff = mutableListOf<ChangesDiffItemModel>()
            jsonObject.optJSONArray(if (appliedFilter == null) "allRight" else "diffRight").forEachJsonObject {
                rightDiff.add(parseDiffItem(it))
            }

            // Pad the shorter side with empty rows so both columns line up
            if (leftDiff.size > rightDiff.size) {
                // For example, with 5 left rows and 3 right rows, right rows 3 and 4 are added,
                // copying rowCount from left rows 3 and 4 with blank text and NORMAL_LINE type.
                for (i in rightDiff.size until leftDiff.size) {
                    rightDiff.add(
                        ChangesDiffItemModel(
                            leftDiff[i].rowCount,
                            "",
                            "",
                            ChangesDiffLineType.NORMAL_LINE
                    ))
                }
            } else if (leftDiff.size < rightDiff.size) {
                for (i in leftDiff.size until rightDiff.size) {
                    leftDiff.add(
                        ChangesDiffItemModel(
                            rightDiff[i].rowCount,
                            "",
                            "",
                            ChangesDiffLineType.NORMAL_LINE
                        ))
                }
            }

            // Keys that are missing or not numeric give 0 through optInt.
            val diffCount = DiffFilterModel.DiffFilterCount(jsonObject.optInt("addedCount"), jsonObject.optInt("modifiedCount"), jsonObject.optInt("deltedCount"))

            val diff = ChangesDiffModel(leftDiff, rightDiff, diffCount, leftConfigType, leftVersion, rightConfigType, rightVersion)
            diff.versionsMap = versionsMap
            return diff
        }

        private fun parseDiffItem(jsonObject: JSONObject): ChangesDiffItemModel {
            // Two style classes both map to ADDED_LINE; a missing or unknown styleClass gives
            // NORMAL_LINE.
            val diffType = when (jsonObject.optString("styleClass")) {
                "diffAddedLine" -> ChangesDiffLineType.ADDED_LINE
                "diffNewLine" -> ChangesDiffLineType.ADDED_LINE
                "diffModifiedLine" -> ChangesDiffLineType.MODIFIED_LINE
                "diffDeletedLine" -> ChangesDiffLineType.DELETED_LINE
                else -> ChangesDiffLineType.NORMAL_LINE
            }
            // Missing fields fall back to org.json defaults: 0 for rowCount and an empty string
            // for rowData and rowId.
            return ChangesDiffItemModel(
                jsonObject.optInt("rowCount"),
                jsonObject.optString("rowData"),
                jsonObject.optString("rowId"),
                diffType
            )
        }
    }
}
