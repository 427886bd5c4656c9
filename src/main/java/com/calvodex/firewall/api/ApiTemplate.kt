/*
 * Declares the Retrofit service that the app uses to reach the firewall analyzer server, grouped
 * into authentication, dashboard and compliance reports, alerts, inventory, change management,
 * rule compliance and NAT rules. Retrofit builds the implementation at runtime, and each suspend
 * method issues one HTTP request. All but one method are declared to return the body as a String,
 * while the report export returns a streamed ResponseBody. Every method sends a key, defaulting to
 * API.apiKey, as a query parameter or form field. Kotlin evaluates that default on each call, so a
 * key changed later is used by later requests.
 */
package com.calvodex.firewall.api

import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Parameters whose type is nullable and that have no default must still be passed explicitly,
 * usually as null. Retrofit leaves a query parameter out of the URL when its value is null.
 */
interface ApiTemplate {

    /*
        Authentication Endpoints
     */

    // Gets the configuration for the server
    @FormUrlEncoded
    @POST("/mobileNativeLogin?")
    suspend fun fetchServerConfiguration(
        @Field("operationName") key1: String = "getConfiguration",
        @Field("apiKey") key: String =API.apiKey
    ) : String

    /**
     * Unlike the POST above, the key travels in the query string here rather than in the form
     * body.
     */
    @GET("/api/json/admin/licenseDetails")
    suspend fun fetchServerDetails(
        @Query ("apiKey") key : String = API.apiKey
    ) : String

    /*
        Overview Endpoints
     */

    @GET ("/api/json/fwacompliance/getComplianceDashboard")
    /**
     * This overload reads the dashboard, while the POST overload below changes the widget view.
     * Kotlin tells them apart because that one requires displayName, rID and the other form
     * fields.
     */
    suspend fun fetchComplianceDashboard (
        @Query("apiKey") key : String = API.apiKey
    ) : String

    /*
        Compliance Report Endpoints
     */

    @FormUrlEncoded
    @POST ("/api/json/fwacompliance/changeWidgetView")
    /**
     * The key is sent as a URL query parameter while the widget selection goes in the form body.
     * resourceName and vendor are nullable.
     */
    suspend fun fetchComplianceDashboard (
        @Query("apiKey") key: String = API.apiKey,
        @Field("displayName") displayName : String,
        @Field("resourceName") resourceName : String?,
        @Field("deviceType") vendor : String?,
        @Field("rID") rID : String,
        @Field("reportID") reportID : String,
        @Field("selectedWidgets") selectedWidgets : String
    ) : String

    @GET
    suspend fun fetchWidget (
        @Url endpoint: String,
        @Query("apiKey") key: String = API.apiKey,
        @QueryMap params : Map<String, String>
    ) : String

    /**
     * Both reportName and rID are required, and the key is the only default.
     */
    @GET("/api/json/fwacompliance/lastGen")
    suspend fun fetchStandardComplianceReport (
        @Query("apiKey") key : String = API.apiKey,
        @Query("reportName") reportName : String,
        @Query("rID") rID : String
    ) : String

    // Streams the exported compliance report
    @FormUrlEncoded
    @POST ("/api/json/fwareport/exportFWAReport")
    @Streaming
    suspend fun exportFACComplianceReport (

        @Query ("apiKey") key : String = API.apiKey,
        @Query ("fwaApiUrl") notes: String = "/fwacompliance/getComplianceDashboard",
        @Field ("exportFWAV2WidData") exportFWAV2WidData : Boolean = true,
        @Field ("pdfReqFrom") pdfReqFrom : String = "fwaComplianceStandardExport",
        @Field ("rID") rID: String,
        @Field ("reportID") reportID : String,
        @Field ("displayName") displayName : String,
        @Field ("resourceName") resourceName : String,
        @Field ("deviceType") vendor : String,
        @Field ("userLocale") userLocale : String,
        @Field ("defaultFileName") fileName : String,
        @Field ("reportName") reportName : String,
        @Field ("selectedWidgets") selectedWidgets : String = reportName,
        @Field ("headerName") headerName : String = "$reportName Standards"

    ) : ResponseBody


    /*
        Alert Endpoints
     */

    @GET("/api/json/alarm/listAlarms")
    suspend fun fetchAlarms (

        @Query("alertType") alertType : String?,
        @Query("apiKey") key: String = API.apiKey,
        @Query("isFluidic") isFluidic: Boolean = true,
        @Query("isWebclient") isWebclient: Boolean = false,
        @Query("isNotes") isNotes: Boolean = true,
        @Query("_search") _search: Boolean = false,
        @Query("rows") rows: Int = 100,
        @Query("page") page: Int = 1,
        @Query("sortByColumn") sortByColumn: String = "modTime",
        @Query("sortByType") sortByType: String = "desc",
        @Query("filters") filters : String?,
        @QueryMap additionalFilterQueries : Map<String, String>

    ) : String

    /**
     * Details for one alarm, selected by alarmId.
     */
    @GET("/api/json/alarm/alarmProperties")
    suspend fun fetchAlarmProperties (
        @Query("apiKey") key: String = API.apiKey,
        @Query("alarmId") alarmId: String
    ) : String

    /**
     * The key is sent as a form field here, not as a query parameter.
     */
    @FormUrlEncoded
    @POST("/api/json/alarm/addNotes")
    suspend fun addNotes(
        @Field("apiKey") key: String = API.apiKey,
        @Field("notes") notes: String,
        @Field("alarmId") alarmId: String
    ): String

    /**
     * Reads the notes that addNotes posts for the same alarmId.
     */
    @GET("/api/json/alarm/getAnnotation")
    suspend fun fetchAnnotations(
        @Query("apiKey") key: String = API.apiKey,
        @Query("alarmId") alarmId: String
    ): String

    /**
     * The query names differ in case from the other alarm calls ("alarmid", "Alert_type"), so
     * these keys must stay exactly as written.
     */
    @GET("/api/json/fwaalarms/getAlertDetails")
    suspend fun fetchAlertDetails(
        @Query ("apiKey") key: String = API.apiKey,
        @Query("auditId") auditId : String,
        @Query("alarmid") alarmId: String,
        @Query("Alert_type") alertType: String
    ): String

    /**
     * The key is sent in the form body together with the alarm id.
     */
    @FormUrlEncoded
    @POST ("/api/json/alarm/deleteAlarm")
    /**
     * Deletes a single alarm, identified by the alarmId form field.
     */
    suspend fun deleteAlarm (
        @Field ("apiKey") key: String = API.apiKey,
        @Field ("alarmId") alarmId: String,
    ) : String

    /*
        Inventory Endpoints
     */

    @GET("/api/json/fwainventory/getFWAInventoryTabs")
    suspend fun fetchInventoryTabs(
        @Query("apiKey") key: String = API.apiKey,
        @Query("timeFrame") timeFrame : String = "today"
    ) : String

    /**
     * Both timeFrame and endpoint must be passed. A null timeFrame leaves the parameter out of the
     * request.
     */
    @GET
    suspend fun fetchInventoryFilters(
        @Url endpoint: String,
        @Query("apiKey") key: String = API.apiKey,
        @Query("timeFrame") timeFrame : String?,
    ) : String

    /**
     * The caller supplies the list endpoint. When timeFrame is null it is left out, and
     * advancedFilters defaults to "{}", so an unfiltered call still sends that parameter.
     */
    @GET
    suspend fun fetchInventoryList(
        @Url endpoint: String,
        @Query("apiKey") key: String = API.apiKey,
        @Query("timeFrame") timeFrame : String? = null,
        @Query("advancedFilters") advancedFilters : String = "{}"
    ) : String

    /**
     * The device id is sent under the lowercase key "rid".
     */
    @GET ("/api/json/fwainventory/getResourceDetails")
    /**
     * Returns the details of the inventory resource selected by rid.
     */
    suspend fun getInventoryResourceDetails (
        @Query ("apiKey") key: String = API.apiKey,
        @Query ("rid") rid : String
    ) : String

    /**
     * eeProbeID defaults to null, which leaves it out of the query. snapshotName and snapType are
     * always sent.
     */
    @GET ("/api/json/fwainventory/getFWASnapList")
    /**
     * Loads the details of one snapshot, identified by its name and type.
     */
    suspend fun fetchSnapshotDetails (
        @Query ("apiKey") key: String = API.apiKey,
        @Query ("snapshotName") snapshotName: String,
        @Query ("snapType") snapType : String,
        @Query ("eeProbeID") eeProbeID : String? = null
    ) : String

    /*
        Change Management Endpoints
     */

    @GET ("/api/json/fwarulemgmt/getChangeManagementStatsDetails")
    /**
     * The device id is sent as "rid" here, but as "DEVICEID" in fetchDeviceRuleChanges below.
     */
    suspend fun fetchChangeManagementStatistics (
        @Query ("apiKey") key: String = API.apiKey,
        @Query ("rid") deviceID : String,
        @Query ("timeFrame") timeFrame : String?,
        @Query ("DateRange") dateRange : Boolean = false,
        @Query ("startDate") startDate : String? = null,
        @Query ("endDate") endDate : String? = null
    ) : String

    /**
     * As with the statistics call, a date range only applies when DateRange is true. startDate and
     * endDate default to null and are then left out.
     */
    @GET ("/api/json/fwacompliance/getDeviceChanges")
    /**
     * Device rule changes; unless dateRange is true, the window comes from timeFrame.
     */
    suspend fun fetchDeviceRuleChanges (
        @Query ("apiKey") key: String = API.apiKey,
        @Query ("DEVICEID") deviceID : String,
        @Query ("timeFrame") timeFrame : String?,
        @Query ("DateRange") dateRange : Boolean = false,
        @Query ("startDate") startDate : String? = null,
        @Query ("endDate") endDate : String? = null
    ) : String

    /**
     * reportParams carries the report's parameters as one string, and reportName defaults to
     * "Config Changes Report".
     */
    @GET ("/api/json/fwareport/getReportData")
    /**
     * Only reportParams is required, and the other parameters fall back to their defaults.
     */
    suspend fun fetchChangesReport (
        @Query ("apiKey") key : String = API.apiKey,
        @Query ("reportName") reportName : String = "Config Changes Report",
        @Query ("reportParams") reportParams : String
    ) : String

    /**
     * The entries in selectionParams are added next to the fixed parameters.
     */
    @GET ("/api/json/fwacompliance/getDiffdetails")
    /**
     * lineNo defaults to 0, and diffAlone must always be passed.
     */
    suspend fun fetchConfigDiffDetails (
        @Query ("apiKey") key : String = API.apiKey,
        @Query ("rID") deviceID : String,
        @Query ("lineNo") lineNo : Int = 0,
        @Query ("diffAlone") diffAlone : Boolean,
        @QueryMap selectionParams : Map<String, String>
    ) : String

    /**
     * Both deviceID, sent as "rID", and configType, sent as "cType", are required.
     */
    @GET("/api/json/fwacompliance/getConfigVersions")
    suspend fun fetchConfigVersions (
        @Query ("apiKey") key : String = API.apiKey,
        @Query ("rID") deviceID : String,
        @Query ("cType") configType : String
    ) : String

    /*
        Compliance Endpoints
     */

    @GET("/api/json/fwacompliance/getOverviewStatisticsCount")
    suspend fun fetchOverviewStatisticsCount (

        @Query ("apiKey") key : String = API.apiKey,
        @Query ("isDeviceGroup") isDeviceGroup : Boolean? = null,
        @Query ("DEVICEID") deviceId : String? = null,
        @Query ("deviceGroupID") deviceGroupID : String? = null,
        @Query ("policyID") policyId : String?
    ) : String

    /**
     * The three scope parameters default to null. Any of them left null is omitted, so callers
     * pass only the ones for a single device or for a device group.
     */
    @GET("/api/json/fwacompliance/getOverviewDetails")
    suspend fun fetchOverviewDetails(
        @Query ("apiKey") key : String  = API.apiKey,
        @Query ("isDeviceGroup") isDeviceGroup : Boolean? = null,
        @Query ("DEVICEID") deviceId : String? = null,
        @Query ("deviceGroupID") deviceGroupID : String? = null
    ) : String

    /**
     * Same path as fetchObjectDetailsOld, but it adds paging (50 rows, page 1), sorting by
     * "Starton" descending and an optional filters string. The device id is sent as "rId".
     */
    @GET("/api/json/fwacompliance/getObjectOverviewDetails")
    suspend fun fetchObjectDetails(
        @Query ("apiKey") key : String  = API.apiKey,
        @Query ("isDeviceGroup") isDeviceGroup : Boolean,
        @Query ("rId") deviceId : String? = null,
        @Query ("deviceGroupID") deviceGroupID : String? = null,
        @Query ("type") type : String,
        @Query ("rows") rows: Int = 50,
        @Query("page") page: Int = 1,
        @Query ("sortByColumn") sortByColumn : String = "Starton",
        @Query("sortByType") sortByType : String = "desc",
        @Query ("filters") filters : String? = null
    ) : String

    /**
     * Hits the same path as fetchObjectDetails, but sends only rId and objType. Either one is left
     * out when null.
     */
    @GET("/api/json/fwacompliance/getObjectOverviewDetails")
    suspend fun fetchObjectDetailsOld(
        @Query ("apiKey") key : String  = API.apiKey,
        @Query ("rId") deviceId : String? = null,
        @Query ("objType") objType : String? = null
    ) : String

    /**
     * All selection parameters come from the map.
     */
    @GET("/api/json/fwacompliance/getObjectDetails")
    suspend fun fetchObjectInfo(
        @Query ("apiKey") key : String  = API.apiKey,
        @QueryMap params : Map<String, String>
    ) : String

    /**
     * rid, policyName and drillDownID are all required.
     */
    @GET("/api/json/fwacompliance/getPolicyAnomalyDetails")
    suspend fun getPolicyAnomalyDetails(
        @Query("apiKey") key: String = API.apiKey,
        @Query("rID") rid : String,
        @Query("policyName") policyName : String,
        @Query("drillDownID") drillDownID : String,
    ) : String

    /**
     * Takes no input except the key.
     */
    @GET ("/api/json/fwasettings/getDeviceGroupList")
    /**
     * Fetches the device group list from the settings API.
     */
    suspend fun fetchRuleManagementDeviceGroupList(
        @Query ("apiKey") key : String  = API.apiKey
    ) : String

    /**
     * listType selects which list of devices the server returns.
     */
    @GET("/api/json/fwacompliance/getDDIDResourcesInfo")
    suspend fun fetchDevicesList (
        @Query ("apiKey") key : String  = API.apiKey,
        @Query("listType") listType : String
    ) : String

    /**
     * The rule to look up is identified entirely by the map entries.
     */
    @GET("/api/json/fwacompliance/getRuleDetails")
    suspend fun fetchRuleInfo(
        @Query ("apiKey") key : String  = API.apiKey,
        @QueryMap params : Map<String, String>
    ) : String

    /**
     * Unlike fetchObjectDetails, isDeviceGroup, rbbName and search have no defaults. Every call
     * must state them, and a null isDeviceGroup is left out.
     */
    @GET ("/api/json/fwacompliance/getpolicyOverview")
    /**
     * Paged and sorted like fetchObjectDetails: 50 rows from page 1 by default, sorted by
     * "Starton" descending.
     */
    suspend fun fetchSecurityRules (
        @Query ("apiKey") key: String  = API.apiKey,
        @Query ("isDeviceGroup") isDeviceGroup : Boolean?,
        @Query ("DEVICEID") deviceId: String? = null,
        @Query ("deviceGroupID") deviceGroupID : String? = null,
        @Query ("policyID") policyId: String? = null,
        @Query ("rbbName") rbbName : String,
        @Query ("_search") search : Boolean,
        @Query ("rows") rows: Int = 50,
        @Query("page") page: Int = 1,
        @Query ("sortByColumn") sortByColumn : String = "Starton",
        @Query("sortByType") sortByType : String = "desc",
        @Query ("filters") filters : String? = null
    ) : String

    /**
     * The path is spelled "getStartuRunningConflicts" and must match the server exactly as
     * written.
     */
    @GET("/api/json/fwacompliance/getStartuRunningConflicts")
    suspend fun fetchStartupRunningConflicts(
        @Query("apiKey") key : String = API.apiKey,
        @Query("DEVICEID") deviceID : String
    ) : String

    /*
    NAT Rules
     */

    @GET ("/api/json/fwarulemgmt/getNATRules")
    /**
     * Paging defaults to 50 rows from page 1, and the device id is required.
     */
    suspend fun fetchNATRules (
        @Query ("apiKey") key : String = API.apiKey,
        @Query ("DEVICEID") deviceId : String,
        @Query ("rows") rows: Int = 50,
        @Query("page") page: Int = 1,
    ) : String

    /**
     * Returns the column list that goes with fetchNATRules for the same device.
     */
    @GET ("/api/json/fwarulemgmt/getNATRulesColList")
    /**
     * Only the device id is required.
     */
    suspend fun fetchNATRulesColList (
        @Query ("apiKey") key : String = API.apiKey,
        @Query ("DEVICEID") deviceId: String
    ) : String

    /**
     * rows and page default to null here, so no paging parameters are sent unless the caller gives
     * them. anomalyType defaults to "all" and loadGraph to true.
     */
    @GET ("/api/json/fwacompliance/getPolicyOptimization")
    /**
     * The device or group scope works as in fetchOverviewDetails.
     */
    suspend fun getPolicyAnomaliesOverview (
        @Query ("apiKey") key : String = API.apiKey,
        @Query ("isDeviceGroup") isDeviceGroup: Boolean? = null,
        @Query ("DEVICEID") deviceId: String? = null,
        @Query ("deviceGroupID") deviceGroupID: String? = null,
        @Query ("anomalyType") anomalyType: String = "all",
        @Query ("loadGraph") loadGraph: Boolean = true,
        @Query ("rows") rows: Int? = null,
        @Query ("page") page: Int? = null
    ) : String

}
