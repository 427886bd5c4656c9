/*
 * Shows the details page for one security rule, object or NAT rule, using fragment arguments that
 * must be supplied before the fragment is created. In onCreateView the JSON in the "data" argument
 * is narrowed to the fields the page type supports, and one field is pulled out as the title.
 * Every other field becomes a row keyed by (raw key, localized label), each holding a list of
 * RowValue cells. Cell text is parsed in one of two formats depending on the server build: a JSON
 * array of objects, or HTML anchor tags whose javascript calls supply the drill-down parameters.
 * The title and rows are then handed to OverviewDetailsScreen inside a ComposeView.
 */
package com.calvodex.fwa.modules.rule_management.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calvodex.firewall.modules.common.object_details.CommonObjectDetailsViewModel
import com.calvodex.firewall.modules.rule_management.overview.OverviewDetailsScreen
import com.calvodex.firewall.modules.rule_management.overview.model.NATRulesModel
import com.calvodex.firewall.modules.rule_management.overview.model.ObjectDetailsModel
import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.firewall.ui.common.utils.ComposeFunctionalitiesFragment
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.firewall.utils.forEachJsonObject
import com.calvodex.firewall.utils.forEachString
import com.calvodex.firewall.utils.removeAll
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * Arguments must be present: the keys type, device, vendor, data and rid are read with !!, so a
 * missing one throws in onCreate, while isGroup defaults to false.
 */
class CommonOverviewDetails : ComposeFunctionalitiesFragment() {
    /**
     * Expected to be one of the three companion constants; onCreateView sends any other value to
     * its fallback branches.
     */
    lateinit var pageType: String
    lateinit var device: String
    var isGroupSelected = false
    private lateinit var vendor: String
    private lateinit var data: String
    private lateinit var rId: String

    companion object {
        const val SecurityRuleDetails = "security_rule"
        const val ObjectDetails = "object_detail"
        const val NATRuleDetails = "nat_rule"

        /**
         * Five NAT column names get labels joined from several localized words. Every other name
         * is mapped to a string key, and unknown names are used as the key as they are. The result
         * always passes through FWAUtil.getAPIClientString. The vendor switches src_int/dst_int
         * between zone and interface labels, and an objectType of exactly "Network" gives objValue
         * the address label.
         */
        private fun getPropertyString(propertyName: String, vendor: String? = null, objectType: String? = null): String {
            // Labels composed from several property keys
            when (propertyName) {
                "SRC_IP" -> return "${FWAUtil.getAPIClientString("opstor.inventory.snapshot.volume.parent")} ${FWAUtil.getAPIClientString("webclient.ip")}"
                "SRC_INTF" -> return FWAUtil.getAPIClientString("webclient.WAN.SourceInterface")
                "DST_IP" -> return "${FWAUtil.getAPIClientString("webclient.ipsla.rttDashboard.Destination")} ${FWAUtil.getAPIClientString("webclient.ip")}"
                "MAPPED_SRC_IP" -> return "${FWAUtil.getAPIClientString("opstor.inventory.netappsdk.raid.mapped")} ${FWAUtil.getAPIClientString("opstor.inventory.snapshot.volume.parent")} ${FWAUtil.getAPIClientString("webclient.ip")}"
                "MAPPED_DST_IP" -> return "${FWAUtil.getAPIClientString("opstor.inventory.netappsdk.raid.mapped")} ${FWAUtil.getAPIClientString("webclient.ipsla.rttDashboard.Destination")} ${FWAUtil.getAPIClientString("webclient.ip")}"
            }

            val key = when (propertyName) {
                "rulename" -> "webclient.fwa.rule.num.id"
                "rule_src" -> "webclient.fault.event.displayName"
                "rule_dst" -> "NFAWidget.Dst"
                "application" -> "NFAWidget.App"
                "service" -> "fwa.rule.service"

                "action" -> "webclient.admin.traps.action"
                "nat" -> "NAT"
                "authetication" -> "webclient.admin.proxy.serverauth"
                "schedule" -> "jsp.approval.Schedule"
                "schedule_timeout" -> "webclient.fwa.policy.schedule.timeout"
                "log_level" -> "webclient.fwa.policy.log.level"
                "comments" -> "webclient.fwa.comment"
                "log_interval" -> "webclient.fwa.policy.log.interval"
                "dst_int" -> if (zoneVendors.contains(vendor)) "webclient.fwa.destination.zone" else "fwa.webclient.destination.interface"
                "devname" -> "Device"
                "traffic_shaper" -> "webclient.fwa.policy.traffic.shaper"
                "Applied_On" -> "webclient.fwa.policy.applied.on"
                "type" -> "webclient.common.appmanager.type.text"
                "policyname" -> "webclient.inventory.policyname"
                "src_int" -> if (zoneVendors.contains(vendor)) "webclient.fwa.source.zone" else "webclient.WAN.SourceInterface"
                "Track" -> "fwa.webclient.devicerule.checkpoint.logtrack"
                "url" -> "URL"
                "direction" -> "webclient.inventory.direction"
                "assignedRulesValue" -> "webclient.fwa.duplicate.object.associate.rules"
                "objValue" -> if (objectType == "Network") "opstor.inventory.address" else "webclient.map.sort.details"
                "objType" -> "webclient.fwa.object.type"
                "logging" -> "Logging"
                "utm" -> "UTM"
                "status" -> "Status"
                "vendorType" -> "Vendor"
                "TYPE" -> "webclient.graph.type"
                "SRC_PORT_TRANSLATION" -> "webclient.fwa.natrules.src.port.translate"
                "DST_PORT_TRANSLATION" -> "webclient.fwa.natrules.dst.port.translate"
                "DST_INTF" -> "fwa.webclient.destination.interface"
                "DESCRIPTION" -> "webclient.cctv.description"
                else -> propertyName
            }

            return FWAUtil.getAPIClientString(key)
        }

        /**
         * Matched exactly and case-sensitively through contains, so a null vendor never selects
         * the zone labels.
         */
        val zoneVendors = listOf("Paloalto", "SRX Log Format", "HUAWEI", "Netscreen Native", "SonicWall")

        /**
         * Common handler for table rows that supports clickable cell handling
         */
        class RowValue {
            // When false the cell is plain text and functionName and additional are not set by the
            // parsers.
            var clickable = false
            var text = ""
            // Drill-down parameters such as objName, rId, isSRCObj and objDetail, or, for assigned
            // rules, every field of the rule object plus rId.
            var additional: Map<String, String> = mapOf()
            var functionName = ""
        }

        /**
         * Splits a run of anchors joined by a delimiter into one RowValue per anchor. For "<br>"
         * the search text is "</a><br><a". Each match is doubled to "</a></a><br><a<a", so
         * splitting on the search text leaves every piece with its own closing "</a>" and opening
         * "<a". For example, "<a ..>A</a><br><a ..>B</a>" yields "<a ..>A</a>" and "<a ..>B</a>".
         */
        fun parseTableRowHTML(value: String, delimiters: List<String>): List<RowValue> {
            val validDelimiters = mutableListOf<String>()

            var finalString = value.replace(" style=\"color:blue\"", "")
            delimiters.forEach { delimiter ->
                val updatedDelimiter = "</a>${delimiter}<a"
                val delimiterSearch = "</a>${updatedDelimiter}<a"
                // The check runs on the original value, and only delimiters actually found are
                // used for the split.
                if (value.contains(updatedDelimiter)) {
                    finalString = finalString.replace(updatedDelimiter, delimiterSearch)
                    validDelimiters.add(updatedDelimiter)
                }
            }

            val result = mutableListOf<RowValue>()
            finalString.split(*validDelimiters.toTypedArray()).forEach {
                result.add(parseAnchorTag(it))
            }
            return result
        }

        private fun parseAnchorTag(htmlString: String): RowValue {
            // Group 1 is the function name. Group 2 is the argument text, stopped by the lookahead
            // just before ')">'. Group 3 is the rest up to the last "</a>", so it still starts
            // with ')">', which is removed below.
            val pattern = "<a href=\"javascript:(\\w+)\\((.*?(?=\\)\">))(.*)</a>"
            val p = Pattern.compile(pattern)
            // Quoting the bare this.target argument lets the "','" split below separate it like
            // the quoted arguments.
            val m = p.matcher(htmlString.replace("this.target", "'this.target'"))
            if (m.find()) {
                try {
                    val otherTextValue = RowValue()

                    val function = m.group(1)!!
                    otherTextValue.functionName = function

                    // Splitting on "','" leaves a stray quote on the first and last items, hence
                    // the prefix and suffix trimming. Index 1 is never read, and fewer than four
                    // arguments throws, which the catch turns into the plain-text fallback.
                    val parameterList = m.group(2)!!.split("','")
                    val text = m.group(3)!!
                    otherTextValue.text = text.removePrefix(")\">")
                    otherTextValue.clickable = true

                    val additionalParameters = mutableMapOf<String, String>()

                    val objName = parameterList[0].removePrefix("'").removeSuffix("'")
                    additionalParameters["objName"] = objName

                    val rId = parameterList[2].removePrefix("'").removeSuffix("'")
                    additionalParameters["rId"] = rId

                    val isSrcObj = parameterList[3].removePrefix("'").removeSuffix("'")
                    additionalParameters["isSRCObj"] = isSrcObj

                    // objDetail is taken only for the NAT handler when exactly seven arguments are
                    // present.
                    if (function == "showObjectDetailsForNAT" && parameterList.size == 7) {
                        additionalParameters["objDetail"] = parameterList[6].removePrefix("'").removeSuffix("'")
                    }

                    otherTextValue.additional = additionalParameters

                    return otherTextValue
                } catch (_: Exception) {
                }
            }

            // Non-matching or failing input comes back as an unclickable cell holding the raw
            // string, markup included.
            val defaultValue = RowValue()
            defaultValue.text = htmlString
            return defaultValue
        }

        /**
         * Newer servers send cells as a JSON array of objects. A missing objName shows as "-" but
         * is stored as "", and the extra parameters are added only when drillAvail is true. If
         * parsing fails, the whole string is appended as one plain cell after any cells already
         * parsed.
         */
        private fun parseClickableJSONString(jsonString: String): List<RowValue> {
            val clickableList = mutableListOf<RowValue>()
            try {
                JSONArray(jsonString).forEachJsonObject {
                    val rowValue = RowValue()
                    rowValue.text = it.optString("objName", "-")
                    rowValue.clickable = it.optBoolean("drillAvail")
                    rowValue.functionName = it.optString("methodName")

                    val additionalParameters = mutableMapOf<String, String>()
                    additionalParameters["objName"] = it.optString("objName")
                    if (rowValue.clickable) {
                        additionalParameters["isSRCObj"] = it.optBoolean("isSRCObj").toString()
                        additionalParameters["rId"] = it.optString("resourceID")

                        if (rowValue.functionName == "showObjectDetailsForNAT" && it.has("objDetail")) {
                            additionalParameters["objDetail"] = it.optString("objDetail")
                        }
                    }

                    rowValue.additional = additionalParameters

                    clickableList.add(rowValue)
                }
            } catch (e: Exception) {
                val defaultValue = RowValue()
                defaultValue.text = jsonString
                clickableList.add(defaultValue)
            }
            return clickableList
        }

        fun parseClickableValue(value: String): List<RowValue> {
            val result = mutableListOf<RowValue>()
            val delimiters = listOf("<br>", "->", " -> ")
            // Builds from 128181 on use the JSON format; older builds parse HTML only when the
            // whole value is wrapped in anchor tags.
            if (ServerConfiguration.buildNumber >= 128181) {
                result.addAll(parseClickableJSONString(value))
            } else {
                if (value.startsWith("<a") && value.endsWith("</a>")) {
                    result.addAll(parseTableRowHTML(value, delimiters))
                } else {
                    val defaultValue = RowValue()
                    defaultValue.text = value
                    result.add(defaultValue)
                }
            }
            return result
        }

        /**
         * Each field becomes a row keyed by (raw key, label from fetchPropertyString). Only
         * drill-down columns with real content are parsed for links, while empty and "-" values
         * stay plain. The map keeps rows in the order forEachString visits them.
         */
        private fun processRuleTableRowData(
            jsonData: JSONObject,
            drillDownCols: List<String>,
            fetchPropertyString: (String) -> String
        ): Map<Pair<String, String>, List<RowValue>> {
            val result = mutableMapOf<Pair<String, String>, List<RowValue>>()

            jsonData.forEachString { key, value ->
                val pair = Pair(key, fetchPropertyString(key))

                val allValues = mutableListOf<RowValue>()
                if (drillDownCols.contains(key) && value.isNotEmpty() && value != "-") {
                    allValues.addAll(parseClickableValue(value))
                } else {
                    val defaultValue = RowValue()
                    defaultValue.text = value
                    allValues.add(defaultValue)
                }

                result[pair] = allValues
            }
            return result
        }

        /**
         * The rid, assignedRulesValue and customObjectType fields are read first and removed from
         * jsonData, so they don't show up as ordinary rows. This mutates the caller's object. The
         * object type defaults to "Service", which gives objValue the details label.
         */
        private fun processObjectTableRowData(jsonData: JSONObject): Map<Pair<String, String>, List<RowValue>> {
            val result = mutableMapOf<Pair<String, String>, List<RowValue>>()

            val rId = jsonData.optString("rid")
            val assignedRulesValue = jsonData.optString("assignedRulesValue", "-")
            val objectType = jsonData.optString("customObjectType", "Service")
            jsonData.removeAll("rid", "assignedRulesValue", "customObjectType")

            jsonData.forEachString { key, value ->
                val pair = Pair(key, getPropertyString(key, objectType = objectType))
                result[pair] = mutableListOf(RowValue().apply {
                    text = value
                })
            }

            // Each assigned rule becomes a cell that calls showFWARuleDetail. For example,
            // {"ruleName":"R1","policyName":"P"} shows as "R1 (P)", and the cell carries all the
            // rule's fields plus rId.
            if (assignedRulesValue != "-") {
                val pair = Pair("assignedRulesValueTxt", getPropertyString("assignedRulesValue"))
                val allValues = mutableListOf<RowValue>()
                JSONArray(assignedRulesValue).forEachJsonObject {
                    val value = RowValue()
                    val map = mutableMapOf<String, String>()
                    it.forEachString { key, value -> map[key] = value }
                    // Overwrites any rId in the rule object with the object's rid, which is ""
                    // when the fragment did not add it for a group view.
                    map["rId"] = rId
                    value.text = "${map["ruleName"]}${if (map.contains("policyName")) " (${map["policyName"]})" else ""}"
                    value.clickable = true
                    value.functionName = "showFWARuleDetail"
                    value.additional = map
                    allValues.add(value)
                }
                result[pair] = allValues
            } else {
                result[Pair("assignedRulesValueTxt", getPropertyString("assignedRulesValue"))] =
                    mutableListOf(RowValue().apply { text = assignedRulesValue })
            }

            return result
        }
    }

    /**
     * The arguments are read before super.onCreate, and the lateinit fields they fill are needed
     * by onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            pageType = it.getString("type")!!
            device = it.getString("device")!!
            isGroupSelected = it.getBoolean("isGroup")
            vendor = it.getString("vendor")!!
            data = it.getString("data")!!
            rId = it.getString("rid")!!
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.initComposeFunctionalities(true)

        // An empty data string is treated as an empty object so construction does not fail on it.
        val json = JSONObject(data.ifEmpty { "{}" })

        // Only whitelisted keys are copied into requiredJSON; fields the model does not list are
        // dropped.
        val supportedFields = when (pageType) {
            SecurityRuleDetails -> SecurityRulesModel.getSupportedParams(vendor, isGroupSelected)
            ObjectDetails -> ObjectDetailsModel.getSupportedParams(isGroupSelected)
            else -> NATRulesModel.getSupportedParams()
        }

        val requiredJSON = JSONObject()
        supportedFields.forEach { key ->
            if (json.has(key)) {
                requiredJSON.put(key, json.get(key))
            }
        }

        val titleToValueMapping: Pair<String, Map<Pair<String, String>, List<RowValue>>> =
            when (pageType) {
                SecurityRuleDetails -> {
                    // getString throws if rulename is absent. It is removed so it appears only as
                    // the title and not as a row.
                    val title = requiredJSON.getString("rulename")
                    requiredJSON.remove("rulename")

                    title to processRuleTableRowData(
                        requiredJSON,
                        listOf("rule_src", "rule_dst", "application", "service")
                    ) { getPropertyString(it, vendor) }
                }

                ObjectDetails -> {
                    val title = requiredJSON.getString("objName")
                    requiredJSON.remove("objName")
                    // The object's rid is passed on only for a single device, where
                    // processObjectTableRowData attaches it to assigned-rule links.
                    if (!isGroupSelected)
                        requiredJSON.put("rid", rId)
                    title to processObjectTableRowData(requiredJSON)
                }

                NATRuleDetails -> {
                    // NAT rules may have no name; an empty title later becomes a null itemTitle.
                    val title = requiredJSON.optString("NATRULE_NAME", "")
                    if (title.isNotEmpty())
                        requiredJSON.remove("NATRULE_NAME")

                    // The cached column model may be null, and then every label falls back to
                    // getPropertyString.
                    val natRulesColModel = NATRulesModel.getColsListModelCacheForCurrentDevice()
                    val i18nMapping = natRulesColModel?.asI18Mapping()
                    title to processRuleTableRowData(
                        requiredJSON,
                        NATRulesModel.getDrillDownSupportedColumns()
                    ) { propName ->
                        // from build 128100 the column labels come from the cached column model
                        if (ServerConfiguration.buildNumber >= 128100 && i18nMapping != null && i18nMapping.containsKey(
                                propName
                            )
                        ) {
                            i18nMapping[propName]!!
                        } else {
                            getPropertyString(propName, vendor)
                        }
                    }
                }

                else -> "" to mutableMapOf()
            }

        // The composition is disposed when the view tree's lifecycle is destroyed, matching the
        // fragment's view lifetime.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                FWATheme(false) {

                    // Throws with this message if no ViewModelStoreOwner is available in the
                    // composition.
                    val commonObjectDetailsViewModel: CommonObjectDetailsViewModel =
                        viewModel(viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" })

                    // Receives the precomputed title and rows, and uses the back-press callback
                    // hook to register its own handler with the fragment.
                    OverviewDetailsScreen(
                        pageType,
                        addOnBackPressedCallback = { setInteractionListenerCallback(it) },
                        itemTitle = titleToValueMapping.first.ifEmpty { null },
                        tableRowData = titleToValueMapping.second,
                        isGroup = isGroupSelected,
                        device = device,
                        viewModel = commonObjectDetailsViewModel,
                        toolbarUtil = toolbarUtil
                    )
                }
            }
        }
    }
}
