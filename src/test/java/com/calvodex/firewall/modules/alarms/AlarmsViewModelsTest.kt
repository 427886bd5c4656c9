package com.calvodex.firewall.modules.alarms

import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.idleUntil
import com.calvodex.firewall.modules.alarms.alarmDetails.AlarmDetailsViewModel
import com.calvodex.firewall.modules.alarms.alarmslist.AlarmsViewModel
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.fwa.utils.FWAUtil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.StandInServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AlarmsViewModelsTest {

    private lateinit var server: StandInServer
    /**
     * A getter, so each use asks AppDelegate for its instance again instead of keeping one from
     * construction.
     */
    private val app get() = AppDelegate.getAppDelegateInstance()

    @Before
    fun start() {
        server = StandInServer.start()
        FWAUtil.setServerConfig("128100", "UTC", "dd MMM yyyy hh:mm a z", "FIREWALL")
        // Must come after StandInServer.start(), since the key, host and port come from the
        // running server, and before API.initialize().
        app.updatePreferences(server.issueApiKey(), "http", server.host, server.port.toString(), "admin")
        API.initialize()
    }

    @After
    fun stop() = server.stop()

    private fun AlarmsViewModel.fetched(alertType: String?, reset: Boolean = true, query: String = ""): List<String> {
        fetchAlarms(alertType, reset, query)
        // Both LOADING and LOADING_MORE are waited out, so an append with reset = false has also
        // finished before the status is checked; a null data value or list fails here with an
        // exception.
        idleUntil { data.value!!.first != ApiResult.LOADING && data.value!!.first != ApiResult.LOADING_MORE }
        assertEquals(ApiResult.SUCCESS, data.value!!.first)
        return data.value!!.second!!.map { it.id }
    }

    @Test
    fun searchGoesToTheChosenFieldAndFiltersKeepTheUnfilteredOptions() {
        val viewModel = AlarmsViewModel()
        assertEquals(listOf("fwa_1001", "fwa_1002", "fwa_1003", "fwa_1004"), viewModel.fetched("active"))

        // Each option is set right before the fetch it should steer, since the results change with
        // the option between fetches on the same view model.
        app.currentAlarmsListSearchOption = "sbc"
        assertEquals(listOf("fwa_1002"), viewModel.fetched(null, query = "band"))
        app.currentAlarmsListSearchOption = "sbt"
        assertEquals(listOf("fwa_1002", "fwa_1004", "fwa_1005"), viewModel.fetched(null, query = "netops"))
        // An unknown option searches the message.
        app.currentAlarmsListSearchOption = "other"
        assertEquals(listOf("fwa_1005"), viewModel.fetched(null, query = "received again"))

        // A filtered list takes its filter options from an unfiltered fetch.
        val filtered = AlarmsViewModel().apply { currentAppliedFilterURLEncoded = "severity=Critical,Clear" }
        assertEquals(listOf("fwa_1001", "fwa_1005"), filtered.fetched(null))
        assertEquals(1, JSONObject(filtered.severityVsCountObjectStr).getInt("Service Down"))
    }

    @Test
    fun nextPageIsAppendedUntilTheTotalIsLoaded() {
        // Each copy of the alarm at index 1 is a new JSONObject built from its text, so changing
        // alarmId leaves the original alone; the 5 seeded alarms plus 145 copies make 150.
        repeat(145) { server.alarms.alarms += JSONObject(server.alarms.alarms[1].toString()).put("alarmId", "extra_$it") }
        val viewModel = AlarmsViewModel()
        // A reset fetch stops at 100, and the append that follows adds the other 50, ending with
        // extra_144.
        assertEquals(100, viewModel.fetched(null).size)
        val all = viewModel.fetched(null, reset = false)
        assertEquals(150, all.size)
        assertEquals("extra_144", all.last())
        // Once all 150 are loaded, a further append is read without any waiting and already
        // reports SUCCESS.
        viewModel.fetchAlarms(null, reset = false)
        assertEquals(ApiResult.SUCCESS, viewModel.data.value!!.first)
        assertEquals(100, viewModel.fetched(null).size)
    }

    @Test
    fun aDeleteRecordsThePositionOnlyWhenTheServerDeletes() {
        val viewModel = AlarmDetailsViewModel().apply { alarmPosition = 3 }
        // Sets the id, starts the delete, moves the main looper on 50 ms per poll until the state
        // leaves Loading, then resets the state so the next call starts from scratch.
        fun delete(id: String): APIResultWrapper<String> {
            viewModel.alarmId = id
            viewModel.alarmOperation("delete")
            // The call lasts at least 0.4 s on the main looper's clock.
            idleUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); viewModel.inPageActionStateFlow.value !is APIResultWrapper.Loading }
            return viewModel.inPageActionStateFlow.value.also { viewModel.resetInPageActionState() }
        }
        assertTrue(delete("no_such_alarm") is APIResultWrapper.Error)
        assertEquals(-1, app.lastDeletedAlarmPosition)
        assertEquals("Alarm deleted successfully", (delete("fwa_1004") as APIResultWrapper.Success).data)
        assertEquals(3, app.lastDeletedAlarmPosition)
        // Deleting fwa_1004 a second time, after the server has removed it, reports an Error.
        assertTrue(delete("fwa_1004") is APIResultWrapper.Error)
    }
}
