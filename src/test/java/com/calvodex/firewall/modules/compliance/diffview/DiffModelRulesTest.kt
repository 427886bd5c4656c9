/*
 * Checks how ChangesDiffModel.parse turns one diff answer into left and right rows, counts,
 * version labels and a limit message, depending on the filter passed. It also checks how the lines
 * and isFilterChanged extensions read a ChangesFilterCheckedStatus.
 */
package com.calvodex.firewall.modules.compliance.diffview

import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.ChangesDiffModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.ChangesDiffModel.ChangesDiffLineType
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffFilterModel.ChangesFilterCheckedStatus
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.isFilterChanged
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.lines
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DiffModelRulesTest {

    /**
     * The all-lines rows are in allLeft and the changed rows in diffLeft and diffRight; the
     * deleted count of 3 is stored under the key deltedCount.
     */
    private val answer = JSONObject(
        """{"file1_configType":"running","file1_versionNo":"1","file2_configType":"startup","file2_versionNo":"2",
           "leftVersions":["1"],"leftVersionsBackupTime":["2026-11-28 08:30:00"],"rightVersions":["2"],"rightVersionsBackupTime":["2026-12-05 14:10:00"],
           "allLeft":[{"rowCount":1,"rowData":"a","styleClass":"other"}],
           "diffLeft":[{"rowCount":4,"rowData":"x","styleClass":"diffModifiedLine"},{"rowCount":5,"rowData":"y","styleClass":"diffDeletedLine"}],
           "diffRight":[{"rowCount":4,"rowData":"x2","styleClass":"diffNewLine"}],
           "addedCount":1,"modifiedCount":2,"deltedCount":3}"""
    )

    @Test
    fun diffAnswerRowsCountsVersionsAndLimit() {
        // A null filter takes allLeft; the right side still gets one row with rowCount 1, although
        // the answer has no allRight.
        val all = ChangesDiffModel.parse(answer, null)
        assertEquals(listOf("a"), all.leftDiff.map { it.rowData })
        assertEquals(listOf(1), all.rightDiff.map { it.rowCount })

        // With a filter the diff arrays are used, and the right side gains an empty row for
        // rowCount 5 opposite the deleted left line.
        val diffOnly = ChangesDiffModel.parse(answer, ChangesFilterCheckedStatus(true, true, true))
        assertEquals(listOf(ChangesDiffLineType.MODIFIED_LINE, ChangesDiffLineType.DELETED_LINE), diffOnly.leftDiff.map { it.rowType })
        assertEquals(listOf(4, 5), diffOnly.rightDiff.map { it.rowCount })
        assertEquals(listOf("x2", ""), diffOnly.rightDiff.map { it.rowData })
        assertEquals(ChangesDiffLineType.ADDED_LINE, diffOnly.rightDiff[0].rowType)
        assertEquals(listOf(1, 2, 3), diffOnly.diffCount.run { listOf(added, modified, deleted) })
        // The startup version 2 backup time 2026-12-05 14:10:00 appears in 12-hour form as
        // 02:10:00 PM.
        assertEquals("Ver 2 (Dec 05 2026 02:10:00 PM)", diffOnly.versionsMap.getValue("startup").single().formattedShort)

        // Built from the answer's text, so the shared answer gets no limit flag; with
        // diffLimitExceeds set, parse keeps the message and returns no rows.
        val limited = ChangesDiffModel.parse(JSONObject(answer.toString()).put("diffLimitExceeds", true).put("diffLimitMsg", "too many"), null)
        assertEquals("too many", limited.diffLimitExceedsMessage)
        assertTrue(limited.leftDiff.isEmpty() && limited.rightDiff.isEmpty())
    }

    @Test
    fun filterLinesAndChangedMark() {
        // Line settings 1 and 10 give 3 and 30 lines, while 0 and 11 both give 0.
        assertEquals(listOf(0, 3, 30, 0), listOf(0, 1, 10, 11).map { ChangesFilterCheckedStatus(true, true, true, it).lines })
        // All three types checked with the default line setting counts as unchanged; one unchecked
        // type, a line setting of 1 or a null status each count as changed.
        assertFalse(ChangesFilterCheckedStatus(true, true, true).isFilterChanged())
        assertTrue(ChangesFilterCheckedStatus(true, false, true).isFilterChanged())
        assertTrue(ChangesFilterCheckedStatus(true, true, true, 1).isFilterChanged())
        assertTrue((null as ChangesFilterCheckedStatus?).isFilterChanged())
    }
}
