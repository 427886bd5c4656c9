/*
 * Turns a JSON diff response into a two-column model: left and right rows, per-kind change counts,
 * and optional version lists keyed by config type. parse reads the version metadata first. It then
 * either returns an early model that carries only the limit message, or reads both row arrays and
 * pads the shorter side so the columns line up row for row. The two constructors serve those two
 * outcomes, and parse assigns the lateinit fields itself because the message constructor leaves
 * them unset.
 */
package com.calvodex.fwa.modules.compliance.change_management.diff_view.model

import com.calvodex.mes_utils.common.utils.api_utils.forEachJsonObject
import org.json.JSONArray
import org.json.JSONObject

class ChangesDiffModel {

    /**
     * When parse builds the model, both lists have the same size, so index i on the left pairs
     * with index i on the right.
     */
    lateinit var leftDiff: List<ChangesDiffItemModel>
    lateinit var rightDiff: List<ChangesDiffItemModel>
    lateinit var diffCount: DiffFilterModel.DiffFilterCount
    lateinit var leftConfigType: String
    lateinit var leftVersion: String
    lateinit var rightConfigType: String
    lateinit var rightVersion: String
    /**
     * Defaults to empty so the field can be read even when the response holds no version arrays.
     */
    var versionsMap: Map<String, List<DiffVersionModel>> = emptyMap()

    // Set when the diff is too large to be shown
    var diffLimitExceedsMessage: String? = null

    /**
     * Leaves every lateinit field unassigned, and reading one before it is set throws
     * UninitializedPropertyAccessException, which is why parse fills them all in apply.
     */
    constructor(message: String) {
        this.diffLimitExceedsMessage = message
    }

    constructor(
        leftDiff: List<ChangesDiffItemModel>,
        rightDiff: List<ChangesDiffItemModel>,
        diffCount: DiffFilterModel.DiffFilterCount,
        leftConfigType: String,
        leftVersion: String,
        rightConfigType: String,
        rightVersion: String
    ) {
        this.leftDiff = leftDiff
        this.rightDiff = rightDiff
        this.diffCount = diffCount
        this.leftConfigType = leftConfigType
        this.leftVersion = leftVersion
        this.rightConfigType = rightConfigType
        this.rightVersion = rightVersion
    }

    enum class ChangesDiffLineType {
        NORMAL_LINE, ADDED_LINE, DELETED_LINE, MODIFIED_LINE
    }

    data class ChangesDiffItemModel(
        val rowCount: Int,
        val rowData: String,
        val rowId: String,
        val rowType: ChangesDiffLineType
    )

    companion object {

        fun parse(
            jsonObject: JSONObject,
            appliedFilter: DiffFilterModel.ChangesFilterCheckedStatus?
        ): ChangesDiffModel {
            val leftConfigType = jsonObject.optString("file1_configType")
            val leftVersion = jsonObject.optString("file1_versionNo")
            val rightConfigType = jsonObject.optString("file2_configType")
            val rightVersion = jsonObject.optString("file2_versionNo")

            // Insertion order puts the left entry before the right one, and if both config types
            // are equal the right list replaces the left one under the same key.
            val versionsMap = LinkedHashMap<String, List<DiffVersionModel>>()

            // Both keys must be present, and a key that exists but does not hold an array falls
            // back to an empty JSONArray.
            if (jsonObject.has("leftVersions") && jsonObject.has("leftVersionsBackupTime")) {
                val versionsList = jsonObject.optJSONArray("leftVersions") ?: JSONArray()
                val backupTimeList = jsonObject.optJSONArray("leftVersionsBackupTime") ?: JSONArray()
                versionsMap[leftConfigType] = DiffVersionModel.parse(versionsList, backupTimeList)
            }

            if (jsonObject.has("rightVersions") && jsonObject.has("rightVersionsBackupTime")) {
                val versionsList = jsonObject.optJSONArray("rightVersions") ?: JSONArray()
                val backupTimeList = jsonObject.optJSONArray("rightVersionsBackupTime") ?: JSONArray()
                versionsMap[rightConfigType] = DiffVersionModel.parse(versionsList, backupTimeList)
            }

            // Versions are read before this check so that the limit-exceeded model still carries
            // versionsMap alongside empty rows and zero counts.
            if (jsonObject.optBoolean("diffLimitExceeds", false)) {
                val diffLimitMessage = jsonObject.optString("diffLimitMsg", "Diff limit exceeds the count.")
                return ChangesDiffModel(diffLimitMessage).apply {
                    this.leftDiff = emptyList()
                    this.rightDiff = emptyList()
                    this.diffCount = DiffFilterModel.DiffFilterCount(0, 0, 0)
                    this.leftConfigType = leftConfigType
                    this.leftVersion = leftVersion
                    this.rightConfigType = rightConfigType
                    this.rightVersion = rightVersion
                    this.versionsMap = versionsMap
                }
            }
            val leftDiff = mutableListOf<ChangesDiffItemModel>()
            // Only whether a filter is present matters here: null reads the full arrays, any
            // filter reads the diff-only arrays, and the filter's fields are not consulted.
            jsonObject.optJSONArray(if (appliedFilter == null) "allLeft" else "diffLeft").forEachJsonObject {
                leftDiff.add(parseDiffItem(it))
            }
            val rightDiff = mutableListOf<ChangesDiffItemModel>()
            jsonObject.optJSONArray(if (appliedFilter == null) "allRight" else "diffRight").forEachJsonObject {
                rightDiff.add(parseDiffItem(it))
            }

            // Equating the left and right side elements count
            if (leftDiff.size > rightDiff.size) {
                // Appends blank NORMAL_LINE copies of the extra left rows that keep their
                // rowCount; for example, 5 left and 3 right rows copy left[3] and left[4] to the
                // right, giving 5 and 5.
                for (i in rightDiff.size until leftDiff.size) {
                    rightDiff.add(
                        leftDiff[i].copy(rowData = "", rowId = "", rowType = ChangesDiffLineType.NORMAL_LINE)
                    )
                }
            } else {
                // Equal sizes also land here, where the range is empty and nothing is added.
                for (i in leftDiff.size until rightDiff.size) {
                    leftDiff.add(
                        rightDiff[i].copy(rowData = "", rowId = "", rowType = ChangesDiffLineType.NORMAL_LINE)
                    )
                }
            }

            // The counts come straight from the response rather than from the parsed rows, and a
            // missing key yields 0.
            val diffCount = DiffFilterModel.DiffFilterCount(
                jsonObject.optInt("addedCount"),
                jsonObject.optInt("modifiedCount"),
                jsonObject.optInt("deltedCount"),
            )

            return ChangesDiffModel(
                leftDiff, rightDiff, diffCount,
                leftConfigType, leftVersion,
                rightConfigType, rightVersion
            ).apply {
                this.versionsMap = versionsMap
            }
        }

        private fun parseDiffItem(jsonObject: JSONObject): ChangesDiffItemModel {
            // A missing or unrecognised styleClass maps to NORMAL_LINE.
            val type = when (jsonObject.optString("styleClass")) {
                "diffAddedLine" -> ChangesDiffLineType.ADDED_LINE
                "diffNewLine" -> ChangesDiffLineType.ADDED_LINE  // Treat new lines same as added
                "diffModifiedLine" -> ChangesDiffLineType.MODIFIED_LINE
                "diffDeletedLine" -> ChangesDiffLineType.DELETED_LINE
                else -> ChangesDiffLineType.NORMAL_LINE
            }
            return ChangesDiffItemModel(
                rowCount = jsonObject.optInt("rowCount"),
                rowId = jsonObject.optString("rowId"),
                rowData = jsonObject.optString("rowData"),
                rowType = type
            )
        }
    }
}
