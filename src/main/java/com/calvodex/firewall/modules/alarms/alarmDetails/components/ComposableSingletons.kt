/*
 * Provides a Compose preview of FirewallTabSection built from a fixed sample alert. The hard-coded
 * JSON goes through AlarmDetailsModel.AlertDetails.parseAlertDetailsResponse, so the preview uses
 * the same parsing path as a real response. The section gets a no-op callback and a full-size
 * modifier.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calvodex.firewall.modules.alarms.alarmDetails.models.AlarmDetailsModel
import org.json.JSONObject

// Renders the firewall tab section with sample alert details
@Composable
fun FirewallTabSectionPreview() {
    // Wrapping in Surface draws the section on MaterialTheme.colors.surface rather than on a bare
    // canvas.
    Surface(color = MaterialTheme.colors.surface) {
        // The sample's alertMessage is itself a JSON string nested inside the outer object, hence
        // the triple-escaped quotes. recordDetails holds columnName and value pairs, usersList has
        // four entries, and historyList, noteList and assignList are empty. JSONObject throws on
        // malformed text, so any edit to this literal that breaks the JSON, or that the parser
        // cannot read, fails the preview rather than the app. The empty lambda passed second does
        // nothing when invoked.
        FirewallTabSection(
            AlarmDetailsModel.AlertDetails.parseAlertDetailsResponse(
                JSONObject("{\"profileName\":\"Bandwidth over usage\",\"nfId\":2,\"alertMessage\":\"{\\\"DST\\\":\\\"192.168.111.217\\\",\\\"SRC\\\":\\\"192.168.111.136\\\",\\\"PRI\\\":\\\"6\\\",\\\"PROTOCOL\\\":\\\"Unknown\\\",\\\"TIME\\\":\\\"2022-11-21 18:23:44.0\\\",\\\"USER\\\":\\\"0\\\",\\\"LEARNME\\\":\\\"60/tcp\\\",\\\"STATUS\\\":\\\"permit\\\",\\\"RCVD\\\":\\\"119816\\\",\\\"RULE\\\":\\\"Rule_117\\\",\\\"SENT\\\":\\\"279080\\\",\\\"DURATION\\\":\\\"74\\\",\\\"RESOURCE\\\":\\\"fortigate1\\\"}\",\"usersList\":[\"admin\",\"alex\",\"sam\",\"jordan\"],\"historyList\":[],\"matchCriteria\":[\" ( SENT > 0.1 ) \"],\"criticality\":\"High\",\"recordDetails\":[{\"value\":\"fortigate1\",\"columnName\":\"RESOURCE\"},{\"value\":\"WELF\",\"columnName\":\"LOG_FORMAT\"},{\"value\":\"Unknown (WELF)\",\"columnName\":\"FW_TYPE\"},{\"value\":\"0\",\"columnName\":\"USER\"},{\"value\":\"2022-11-21 18:23:44.0\",\"columnName\":\"TIME\"},{\"value\":\"Unknown\",\"columnName\":\"PROTOCOL\"},{\"value\":\"60/tcp\",\"columnName\":\"LEARNME\"},{\"value\":\"6\",\"columnName\":\"PRI\"},{\"value\":\"192.168.111.136\",\"columnName\":\"SRC\"},{\"value\":\"192.168.111.136\",\"columnName\":\"SRCNAME\"},{\"value\":\"0\",\"columnName\":\"SRC_PORT\"},{\"value\":\"192.168.111.217\",\"columnName\":\"DST\"},{\"value\":\"192.168.111.217\",\"columnName\":\"DSTNAME\"},{\"value\":\"0\",\"columnName\":\"DST_PORT\"},{\"value\":\"74\",\"columnName\":\"DURATION\"},{\"value\":\"permit\",\"columnName\":\"STATUS\"},{\"value\":\"N/A\",\"columnName\":\"FILENAME\"},{\"value\":\"279080\",\"columnName\":\"SENT\"},{\"value\":\"119816\",\"columnName\":\"RCVD\"},{\"value\":\"0\",\"columnName\":\"SRC_INT\"},{\"value\":\"0\",\"columnName\":\"DST_INT\"},{\"value\":\"0\",\"columnName\":\"HTTPSTATUS\"},{\"value\":\"Rule_117\",\"columnName\":\"RULE\"},{\"value\":\"0\",\"columnName\":\"EVENT_CODE\"},{\"value\":\"0\",\"columnName\":\"EVENT_TYPE\"},{\"value\":\"N/A\",\"columnName\":\"POLICY_ID\"},{\"value\":\"3232264072\",\"columnName\":\"SRC_ID\"},{\"value\":\"3232264153\",\"columnName\":\"DST_ID\"},{\"value\":\"Unknown\",\"columnName\":\"TRAN_IP\"},{\"value\":\"N/A\",\"columnName\":\"TRAN_PORT\"},{\"value\":\"1669035150\",\"columnName\":\"STARTTIME\"},{\"value\":\"0\",\"columnName\":\"SRC_CNTRYID\"},{\"value\":\"0\",\"columnName\":\"DST_CNTRYID\"}],\"noteList\":[],\"source\":\"fortigate1\",\"message\":\"No Data Available\",\"assignList\":[],\"profileType\":\"Normal Alert\",\"timeString\":\"Nov 21, 2022 18:24:42\",\"status\":\"Success\"}\n")
            ),
            {
            },
            Modifier.fillMaxSize()
        )
    }
}
