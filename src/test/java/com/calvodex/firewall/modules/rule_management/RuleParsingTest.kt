/*
 * Checks parsing of rule management server data with no UI involved. It covers drill-down cells
 * that become clickable values, security rule rows, and the two-rule comparison table of an
 * anomaly. parseClickableValue reads the server build stored by FWAUtil.setServerConfig, so each
 * drill-down case sets it first. The older build sends HTML anchors, and the newer one sends a
 * JSON array.
 */
package com.calvodex.firewall.modules.rule_management

import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.viewmodels.PolicyAnomalyDetailsModel
import com.calvodex.fwa.modules.rule_management.overview.CommonOverviewDetails
import com.calvodex.fwa.utils.FWAUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RuleParsingTest {

    /**
     * Builds a showObjectDetails anchor as the server sends it. The arguments default to four
     * quoted values with the object name first; anchor("web") passes 'web','x','7','true'.
     */
    private fun anchor(obj: String, args: String = "'$obj','x','7','true'") = "<a href=\"javascript:showObjectDetails($args)\">$obj</a>"

    @Test
    fun drillDownCellsBecomeClickableValuesWithTheirParameters() {
        FWAUtil.setServerConfig("128100", "UTC", "dd MMM yyyy hh:mm a z", "FIREWALL")
        // Two anchors joined by <br> become two values, one for each anchor.
        val values = CommonOverviewDetails.parseClickableValue(anchor("web") + "<br>" + anchor("db"))
        assertEquals(listOf("web", "db"), values.map { it.text })
        assertTrue(values.all { it.clickable && it.functionName == "showObjectDetails" })
        // The first, third and fourth arguments map to objName, rId and isSRCObj; the second, x,
        // is not kept.
        assertEquals(mapOf("objName" to "db", "rId" to "7", "isSRCObj" to "true"), values[1].additional)

        // Plain text, and an anchor with too few arguments, stay one plain cell
        assertFalse(CommonOverviewDetails.parseClickableValue("any").single().clickable)
        // An anchor with a single argument cannot fill the parameter map, so the whole string
        // stays one plain cell.
        assertFalse(CommonOverviewDetails.parseClickableValue(anchor("web", "'web'")).single().clickable)

        // From build 128181 on a cell is a JSON array; only drillAvail entries are clickable
        FWAUtil.setServerConfig("128181", "UTC", "dd MMM yyyy hh:mm a z", "FIREWALL")
        // JSON entries name the method and resource directly, and resourceID is read into rId.
        val json = CommonOverviewDetails.parseClickableValue("""[{"objName":"web","drillAvail":true,"methodName":"showObjectDetails","resourceID":"7"},{"objName":"any","drillAvail":false}]""")
        assertEquals(listOf(true, false), json.map { it.clickable })
        assertEquals("7", json[0].additional["rId"])
    }

    @Test
    fun securityRuleRowsReadStatusLoggingAndAction() {
        // For these Cisco rows, Yes means active, enable turns logging on, DROP reads as Deny and
        // accept as Allow.
        val rules = SecurityRulesModel.parse(JSONObject("""{"TotalRecords": 60, "data": [
            {"rulename": "R1", "status": "Yes", "logging": "enable", "action": "DROP", "policyname": "P"},
            {"rulename": "R2", "status": "No", "action": "accept"},
            {"rulename": "R3", "action": "accept"}]}"""), "Cisco", false)
        // total comes from TotalRecords, not from the three rows actually present.
        assertEquals(60, rules.total)
        // A rule without a status is inactive; the rest of the list still parses
        assertEquals(listOf(true, false, false), rules.rules.map { it.status })
        assertEquals(listOf(true, false, false), rules.rules.map { it.logging })
        assertEquals(listOf("Deny", "Allow", "Allow"), rules.rules.map { it.action })
    }

    @Test
    fun anomalyDetailsPairTheTwoRulesRowByRow() {
        val model = PolicyAnomalyDetailsModel.parse(JSONObject("""{"description": "d", "data": [
            {"Rule": "R1", "Source": "${anchor("web").replace("\"", "\\\"")}", "Action": "permit"},
            {"Rule": "R2", "Source": "", "Action": "deny"}]}"""))
        // Each requested label becomes a row holding two value lists, one per rule. A label that
        // neither rule has, such as Service, still gets a row.
        val rows = model.asComparisonTableData(listOf("Source", "Action", "Service")).toMap()
        // An empty cell, like R2's Source, shows as -.
        assertEquals("web" to "-", rows.getValue("Source").let { it.first.single().text to it.second.single().text })
        assertTrue(rows.getValue("Source").first.single().clickable)
        assertEquals("permit" to "deny", rows.getValue("Action").let { it.first.single().text to it.second.single().text })
        assertEquals("-" to "-", rows.getValue("Service").let { it.first.single().text to it.second.single().text })
    }
}
