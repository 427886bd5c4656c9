/*
 * Declares the server's HTTP endpoints as suspend calls for Retrofit to implement; every method
 * but the report export returns the raw body as a String, which callers parse themselves. Paths
 * that begin with a slash resolve from the host root of the base URL, while methods taking @Url
 * get their whole path from the caller. Query parameters passed as null are left out of the
 * request, so a nullable default means the parameter is omitted unless the caller supplies it.
 * Kotlin fills in default arguments before Retrofit sees the call, so each non-null default here
 * is actually sent.
 */
package com.calvodex.fwa.api

import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FwaApiTemplate {

    @FormUrlEncoded
    @POST("/mobileNativeLogin?")
    suspend fun fetchServerConfiguration(
        @Field("operationName") operationName: String = "getConfiguration"
    ): String

    @GET("/api/json/admin/licenseDetails")
    suspend fun fetchServerDetails(): String

    /**
     * The caller supplies the full relative URL; a null timeFrame drops that parameter.
     */
    @GET
    suspend fun fetchInventoryFilters(
        @Url url: String,
        @Query("timeFrame") timeFrame: String?
    ): String

    /**
     * advancedFilters sends an empty JSON object by default; passing null omits it rather than
     * sending it empty.
     */
    @GET
    suspend fun fetchInventoryList(
        @Url url: String,
        @Query("timeFrame") timeFrame: String?,
        @Query("advancedFilters") advancedFilters: String? = "{}"
    ): String

    /**
     * Each map entry becomes one query parameter, e.g. mapOf("a" to "1") appends a=1 to the
     * caller's URL.
     */
    @GET
    suspend fun fetchWidget(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): String

    /**
     * Hits the same path as fetchObjectDetails but sends only rId and objType, and drops either
     * one when it is null.
     */
    @GET("/api/json/fwacompliance/getObjectOverviewDetails")
    suspend fun fetchObjectDetailsOld(
        @Query("rId") deviceId: String? = null,
        @Query("objType") objType: String? = null
    ) : String

    @GET("/api/json/fwacompliance/getObjectDetails")
    suspend fun fetchObjectInfo(
        @QueryMap params: Map<String, String>
    ) : String

    @GET("/api/json/fwacompliance/getRuleDetails")
    suspend fun fetchRuleInfo(
        @QueryMap params: Map<String, String>
    ) : String

    /**
     * With no paging arguments it requests page 1 with 50 rows, sorted descending by the default
     * column; the device and group IDs are each sent only when non-null, so the caller decides
     * which one goes with isDeviceGroup.
     */
    @GET("/api/json/fwacompliance/getpolicyOverview")
    suspend fun fetchSecurityRules(
        @Query("isDeviceGroup") isDeviceGroup: Boolean?,
        @Query("DEVICEID") DEVICEID: String? = null,
        @Query("deviceGroupID") deviceGroupID: String? = null,
        @Query("policyID") policyID: String? = null,
        @Query("rbbName") rbbName: String,
        @Query("_search") searchFlag: Boolean,
        @Query("rows") rows: Int = 50,
        @Query("page") page: Int = 1,
        @Query("sortByColumn") sort: String?="Starton",
        @Query("sortByType") order: String?="desc",
        @Query("filters") filterQueries: String? = null
    ) : String

    /**
     * DEVICEID is required here, unlike the nullable device filters elsewhere; the paging defaults
     * match fetchSecurityRules.
     */
    @GET("/api/json/fwarulemgmt/getNATRules")
    suspend fun fetchNATRules(
        @Query("DEVICEID") DEVICEID: String,
        @Query("rows") rows: Int = 50,
        @Query("page") page: Int = 1,
    ) : String

    @GET("/api/json/fwarulemgmt/getNATRulesColList")
    suspend fun fetchNATRulesColList(
        @Query("DEVICEID") deviceId: String
    ) : String

    @GET("/api/json/fwainventory/getFWASnapList")
    suspend fun fetchSnapshotDetails(
        @Query("snapshotName") snapshotName: String,
        @Query("snapType") snapType: String,
        @Query("eeProbeID") eeProbeID: String
    ) : String

    @GET("/api/json/fwacompliance/getStartuRunningConflicts")
    suspend fun fetchStartupRunningConflicts(
        @Query("DEVICEID") DEVICEID: String
    ) : String

    /**
     * Unlike fetchObjectDetailsOld, this form sends isDeviceGroup and type on every call and pages
     * the same way as fetchSecurityRules.
     */
    @GET("/api/json/fwacompliance/getObjectOverviewDetails")
    suspend fun fetchObjectDetails(
        @Query("isDeviceGroup") isDeviceGroup: Boolean,
        @Query("rId") rId: String? = null,
        @Query("deviceGroupID") deviceGroupID: String? = null,
        @Query("type") type: String,
        @Query("rows") rows: Int = 50,
        @Query("page") page: Int = 1,
        @Query("sortByColumn") sort: String?="Starton",
        @Query("sortByType") order: String?="desc",
        @Query("filters") filterQueries: String? = null
    ) : String

    //report apis
    @FormUrlEncoded
    @POST("/api/json/fwareport/exportFWAReport")
    @Streaming
    suspend fun exportFACComplianceReport(
        @Query("fwaApiUrl") fwaApiUrl: String = "/fwacompliance/getComplianceDashboard",
        @Field("exportFWAV2WidData") isExportDashBoard: Boolean = true,
        @Field("pdfReqFrom") exportFrom: String = "fwaComplianceStandardExport",
        @Field("rID") dID: String,
        @Field("reportID") rID: String,
        @Field("displayName") displayName: String,
        @Field("resourceName") resourceName: String,
        @Field("deviceType") vendor: String,
        @Field("userLocale") userDateLocale: String,
        @Field("defaultFileName") filename: String,
        @Field("reportName") reportType: String,
        @Field("selectedWidgets") standardReportType: String = reportType,
        @Field("headerName") header: String = "$reportType Standards"
    ): ResponseBody

    /**
     * reportParams is left off when null; reportName defaults to the config changes report.
     */
    @GET("/api/json/fwareport/getReportData")
    suspend fun fetchChangesReport(
        @Query("reportName") reportName: String = "Config Changes Report",
        @Query("reportParams") reportParams: String?
    ): String

    /**
     * All three filters are optional and dropped when null, so a call with no arguments sends no
     * device or group filter.
     */
    @GET("/api/json/fwacompliance/getOverviewDetails")
    suspend fun fetchOverviewDetails(
        @Query("isDeviceGroup") isDeviceGroup: Boolean? = null,
        @Query("DEVICEID") deviceId: String? = null,
        @Query("deviceGroupID") deviceGroupID: String? = null,
    ): String

    /**
     * Takes the same optional device filters as fetchOverviewDetails, but policyID must always be
     * given.
     */
    @GET("/api/json/fwacompliance/getOverviewStatisticsCount")
    suspend fun fetchOverviewStatisticsCount(
        @Query("isDeviceGroup") isDeviceGroup: Boolean? = null,
        @Query("DEVICEID") deviceId: String? = null,
        @Query("deviceGroupID") deviceGroupID: String? = null,
        @Query("policyID") policyID: String
    ): String

    @GET("/api/json/fwacompliance/lastGen")
    suspend fun fetchStandardComplianceReport(
        @Query("reportName") reportName: String,
        @Query("rID") rID: String
    ): String

    /**
     * isCustomDate is sent as DateRange and defaults to false; startDate and endDate are omitted
     * while they are null.
     */
    @GET("/api/json/fwarulemgmt/getChangeManagementStatsDetails")
    suspend fun fetchChangeManagementStatistics(
        @Query("rid") deviceID: String,
        @Query("timeFrame") timeFrame: String,
        @Query("DateRange") isCustomDate: Boolean = false,
        @Query("startDate") startDate: String? = null,
        @Query("endDate") endDate: String? = null
    ): String

    /**
     * Overloaded with the POST of the same name below: this GET takes no arguments, while the POST
     * sends the widget selection as form fields to a different path.
     */
    @GET("/api/json/fwacompliance/getComplianceDashboard")
    suspend fun fetchComplianceDashboard(): String

    @FormUrlEncoded
    @POST("/api/json/fwacompliance/changeWidgetView")
    suspend fun fetchComplianceDashboard(
        @Field("displayName") displayName: String,
        @Field("resourceName") resourceName: String,
        @Field("deviceType") deviceType: String,
        @Field("rID") dID: String,
        @Field("reportID") rID: String,
        @Field("selectedWidgets") selectedWidgets: String
    ): String

    /**
     * Takes the same date parameters as fetchChangeManagementStatistics, but sends the device ID
     * as DEVICEID instead of rid.
     */
    @GET("/api/json/fwacompliance/getDeviceChanges")
    suspend fun fetchDeviceRuleChanges(
        @Query("DEVICEID") rid: String,
        @Query("timeFrame") timeFrame: String,
        @Query("DateRange") isCustomDate: Boolean = false,
        @Query("startDate") startDate: String? = null,
        @Query("endDate") endDate: String? = null
    ): String

    /**
     * The fixed rID, lineNo and diffAlone are sent alongside every entry of params; lineNo is 0
     * unless the caller gives one.
     */
    @GET("/api/json/fwacompliance/getDiffdetails")
    suspend fun fetchConfigDiffDetails(
        @Query("rID") rID: String,
        @Query("lineNo") lineNo: Int = 0,
        @Query("diffAlone") diffAlone: Boolean,
        @QueryMap params: Map<String, String>
    ): String

    @GET("/api/json/fwaenterprise/getProbeDetailsForFwa")
    suspend fun getProbeDetailsForFwa(
        @Query("deviceName") deviceName: String,
        @Query("type") type: String
    ): String

    @GET("/api/json/fwacompliance/getConfigVersions")
    suspend fun fetchConfigVersions(
        @Query("rID") rID: String,
        @Query("cType") cType: String
    ): String

    /**
     * timeFrame is always sent and defaults to today.
     */
    @GET("/api/json/fwainventory/getFWAInventoryTabs")
    suspend fun fetchInventoryTabs(
        @Query("timeFrame") timeFrame: String = "today"
    ): String

    @GET("/api/json/fwainventory/getResourceDetails")
    suspend fun getInventoryResourceDetails(
        @Query("rid") rid: String
    ): String

    @GET("/api/json/fwacompliance/getDDIDResourcesInfo")
    suspend fun fetchDevicesList(
        @Query("listType") listType: String
    ): String

    //start rule management apis

    @GET("/api/json/fwacompliance/getPolicyOptimization")
    suspend fun getPolicyAnomaliesOverview(
        @Query("isDeviceGroup") isDeviceGroup: Boolean? = null,
        @Query("DEVICEID") deviceId: String? = null,
        @Query("deviceGroupID") deviceGroupID: String? = null,
        @Query("anomalyType") anomalyType: String = "all",
        @Query("loadGraph") loadGraph: Boolean = true,
        @Query("rows") rows: Int? = null,
        @Query("page") page: Int? = null
    ): String

    /**
     * The Kotlin parameter policyID is sent as the policyName query parameter.
     */
    @GET("/api/json/fwacompliance/getPolicyAnomalyDetails")
    suspend fun getPolicyAnomalyDetails(
        @Query("rID") rid: String,
        @Query("policyName") policyID: String,
        @Query("drillDownID") drillDownID: String
    ): String

    /**
     * Takes no parameters; the device group list comes back as a raw string.
     */
    @GET("/api/json/fwasettings/getDeviceGroupList")
    suspend fun fetchRuleManagementDeviceGroupList(): String

    //end rule management apis
}
