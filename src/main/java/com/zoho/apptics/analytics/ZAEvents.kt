/*
 * Defines a fixed catalogue of string identifiers and nothing else: there are no methods, no
 * mutable state and no required call order. An abstract outer class holds nested singleton objects
 * that group related names. Each string is built as the property name, a hyphen, then the name of
 * the object that holds it. Because Kotlin identifiers cannot contain a hyphen, every string has
 * exactly one hyphen, so the property name and group can be read back from it. This also keeps
 * every string in the class distinct, even where two groups share a property name.
 */
package com.zoho.apptics.analytics

/**
 * Nothing declares a constructor body or instance member, and being abstract it cannot be
 * instantiated directly. Callers reach the strings through the class name, for example
 * ZAEvents.Apptics.CrashReport_On. Each nested object is created on first access. Its properties
 * are plain vals rather than const vals, so they are read through getters and are not compile-time
 * constants. That means they cannot be used as annotation arguments.
 */
abstract class ZAEvents {
    /**
     * The strings come in On/Off pairs that differ only in the part before the hyphen. For
     * example, CrashReport_On gives "CrashReport_On-Apptics" and CrashReport_Off gives
     * "CrashReport_Off-Apptics". A consumer can therefore tell the two settings apart only by
     * comparing the full string.
     */
    object Apptics{
        val CrashReport_On="CrashReport_On-Apptics"
        val CrashReport_Off="CrashReport_Off-Apptics"
        val UsageStats_On="UsageStats_On-Apptics"
        val UsageStats_Off="UsageStats_Off-Apptics"
        val ShakeToFeedback_On="ShakeToFeedback_On-Apptics"
        val ShakeToFeedback_Off="ShakeToFeedback_Off-Apptics"
    }

    /**
     * A single-entry group; its value "Product_Clicked-Home" follows the same name-hyphen-group
     * rule as every larger group below.
     */
    object Home{
        val Product_Clicked="Product_Clicked-Home"
    }

    /**
     * The largest group. It mixes long ZA_LOGIN_-prefixed names with short names such as Radius
     * and Demo. Whatever the prefix, the part after the hyphen is always "LOGIN", so Demo yields
     * "Demo-LOGIN" while ZA_LOGIN_DEMO_SUCCESSFUL yields "ZA_LOGIN_DEMO_SUCCESSFUL-LOGIN". These
     * are two unrelated strings.
     */
    object LOGIN{
        val ZA_LOGIN_MANUAL_LOGIN="ZA_LOGIN_MANUAL_LOGIN-LOGIN"
        val ZA_LOGIN_AUTO_LOGIN="ZA_LOGIN_AUTO_LOGIN-LOGIN"
        val ZA_LOGIN_LOGIN_BUTTON_CLICKED="ZA_LOGIN_LOGIN_BUTTON_CLICKED-LOGIN"
        /**
         * The text before the hyphen copies the property name character for character, spelling
         * included. Renaming the Kotlin property leaves the string unchanged unless the literal is
         * edited to match.
         */
        val ZA_LOGIN_LOGIN_BUTTON_FAILURE="ZA_LOGIN_LOGIN_BUTTON_FAILURE-LOGIN"
        val ZA_LOGIN_DEMO_FAILURE="ZA_LOGIN_DEMO_FAILURE-LOGIN"
        val ZA_LOGIN_PING_SUCCESSFUL="ZA_LOGIN_PING_SUCCESSFUL-LOGIN"
        val ZA_LOGIN_LOGIN_BUTTON_SUCCUESSFUL="ZA_LOGIN_LOGIN_BUTTON_SUCCUESSFUL-LOGIN"
        val ZA_LOGIN_AUTO_DEMO="ZA_LOGIN_AUTO_DEMO-LOGIN"
        val ZA_LOGIN_TROUBLESHOOT_LINK_CLICKED="ZA_LOGIN_TROUBLESHOOT_LINK_CLICKED-LOGIN"
        val ZA_LOGIN_TROUBLESHOOT_CONTACTUS_CLICKED="ZA_LOGIN_TROUBLESHOOT_CONTACTUS_CLICKED-LOGIN"
        val ZA_LOGIN_CHECKVPN_CLICKED="ZA_LOGIN_CHECKVPN_CLICKED-LOGIN"
        val ZA_LOGIN_DEMO_SUCCESSFUL="ZA_LOGIN_DEMO_SUCCESSFUL-LOGIN"
        val ZA_LOGIN_PING_FAILURE="ZA_LOGIN_PING_FAILURE-LOGIN"
        val ZA_LOGIN_UNIQUE_VALID_USER="ZA_LOGIN_UNIQUE_VALID_USER-LOGIN"
        val ZA_LOGIN_SAVE_BUTTON_CLICKED="ZA_LOGIN_SAVE_BUTTON_CLICKED-LOGIN"
        val ZA_LOGIN_SAVE_BUTTON_SUCCUESSFUL="ZA_LOGIN_SAVE_BUTTON_SUCCUESSFUL-LOGIN"
        val ZA_LOGIN_SAVE_BUTTON_FAILURE="ZA_LOGIN_SAVE_BUTTON_FAILURE-LOGIN"
        val ZA_LOGIN_ACTIVE_DEVICES="ZA_LOGIN_ACTIVE_DEVICES-LOGIN"

        /**
         * This edition name sits in LOGIN, so its string ends in "-LOGIN". The other edition
         * strings, held in LICENSE further down, end in "-LICENSE". Moving this property into
         * LICENSE without editing the literal would break the name-hyphen-group form. Editing the
         * literal would produce a different string.
         */
        val ZA_OPM_LICENSE_FREE_EDITION = "ZA_OPM_LICENSE_FREE_EDITION-LOGIN"

        /**
         * These TFA error strings carry the "-LOGIN" suffix. They are therefore distinct from the
         * TFA group's strings, such as "TFA_Failed-TFA", even though both sets relate to the same
         * subject by name.
         */
        val ZA_LOGIN_TFA_INVALID_OTP_ERROR="ZA_LOGIN_TFA_INVALID_OTP_ERROR-LOGIN"
        val ZA_LOGIN_TFA_SESSION_EXPIRED_ERROR="ZA_LOGIN_TFA_SESSION_EXPIRED_ERROR-LOGIN"
        val ZA_LOGIN_TFA_ACCOUNT_LOCKED_ERROR="ZA_LOGIN_TFA_ACCOUNT_LOCKED_ERROR-LOGIN"
        val ZA_LOGIN_TFA_ACCOUNT_LOCKED_ALERT="ZA_LOGIN_TFA_ACCOUNT_LOCKED_ALERT-LOGIN"
        val ZA_LOGIN_TFA_UPDATE_APP_ERROR="ZA_LOGIN_TFA_UPDATE_APP_ERROR-LOGIN"
        val ZA_LOGIN_TFA_CONFIGURE_TOTP_ERROR="ZA_LOGIN_TFA_CONFIGURE_TOTP_ERROR-LOGIN"

        /**
         * The short names here keep their original casing in the string, so email_us_clicked gives
         * the all-lowercase prefix "email_us_clicked-LOGIN". Any comparison against these values
         * is case-sensitive.
         */
        val LocalAuthentication = "LocalAuthentication-LOGIN"
        val Radius = "Radius-LOGIN"
        val Demo = "Demo-LOGIN"
        val TroubleShoot = "TroubleShoot-LOGIN"
        val Domain = "Domain-LOGIN"
        val email_us_clicked = "email_us_clicked-LOGIN"
        val visit_website_clicked = "visit_website_clicked-LOGIN"
        val https_security_recommendation_closed = "https_security_recommendation_closed-LOGIN"
        val https_security_recommendation_shown = "https_security_recommendation_shown-LOGIN"

        /**
         * Encryption outcome strings. The three FAILURE variants, the PUBLIC_KEY_RECEIVED step and
         * the SUCCESSFUL result all share the ZA_LOGIN_PASSWORD_ENCRYPTION_ prefix and the
         * "-LOGIN" suffix. They differ only in the trailing word before the hyphen.
         */
        val ZA_LOGIN_PASSWORD_ENCRYPTION_FAILURE_NOSUCHALGORITHM = "ZA_LOGIN_PASSWORD_ENCRYPTION_FAILURE_NOSUCHALGORITHM-LOGIN"
        val ZA_LOGIN_PASSWORD_ENCRYPTION_FAILURE_UNKNOWN = "ZA_LOGIN_PASSWORD_ENCRYPTION_FAILURE_UNKNOWN-LOGIN"
        val ZA_LOGIN_PASSWORD_ENCRYPTION_FAILURE_INVALIDKEY = "ZA_LOGIN_PASSWORD_ENCRYPTION_FAILURE_INVALIDKEY-LOGIN"
        val ZA_LOGIN_PASSWORD_ENCRYPTION_PUBLIC_KEY_RECEIVED = "ZA_LOGIN_PASSWORD_ENCRYPTION_PUBLIC_KEY_RECEIVED-LOGIN"
        val ZA_LOGIN_PASSWORD_ENCRYPTION_SUCCESSFUL = "ZA_LOGIN_PASSWORD_ENCRYPTION_SUCCESSFUL-LOGIN"
        /**
         * The SAML strings follow the same layout. For example,
         * ZA_LOGIN_SAML_AUTH_FAILURE_RESPONSE and ZA_LOGIN_SAML_AUTH_FAILURE_UNKNOWN are separate
         * strings that differ only in their last word.
         */
        val ZA_LOGIN_SAML_AUTH_DETAILS_RECEIVED = "ZA_LOGIN_SAML_AUTH_DETAILS_RECEIVED-LOGIN"
        val ZA_LOGIN_SAML_AUTH_FAILURE_RESPONSE = "ZA_LOGIN_SAML_AUTH_FAILURE_RESPONSE-LOGIN"
        val ZA_LOGIN_SAML_AUTH_FAILURE_UNKNOWN = "ZA_LOGIN_SAML_AUTH_FAILURE_UNKNOWN-LOGIN"
        val ZA_LOGIN_SAML_AUTH_TOKEN_RECEIVED = "ZA_LOGIN_SAML_AUTH_TOKEN_RECEIVED-LOGIN"
        val ZA_LOGIN_SAML_AUTH_TOKEN_SENT_VIA_API = "ZA_LOGIN_SAML_AUTH_TOKEN_SENT_VIA_API-LOGIN"
        val ZA_LOGIN_SAML_OTHER_AUTH_DISABLED = "ZA_LOGIN_SAML_OTHER_AUTH_DISABLED-LOGIN"
    }

    /**
     * CPUUtilization and CPU_Utilization_DeviceDetails are different property names. They give
     * "CPUUtilization-Dashboard" and "CPU_Utilization_DeviceDetails-Dashboard", so matching one
     * never matches the other.
     */
    object Dashboard{
        val ActiveAlarms="ActiveAlarms-Dashboard"
        val DownDevices="DownDevices-Dashboard"
        val CPUUtilization="CPUUtilization-Dashboard"
        val MemoryUtilization="MemoryUtilization-Dashboard"
        val ZA_DropDown_Selection="ZA_DropDown_Selection-Dashboard"
        val WIDGET_CLICKED="WIDGET_CLICKED-Dashboard"
        val Search="Search-Dashboard"
        val CPU_Utilization_DeviceDetails = "CPU_Utilization_DeviceDetails-Dashboard"
        val Memory_Utilization_DeviceDetails = "Memory_Utilization_DeviceDetails-Dashboard"
    }

    object Alarms{
        /**
         * Ping also appears in AlarmDetails and Tools. The suffix keeps the three apart:
         * "Ping-Alarms", "Ping-AlarmDetails" and "Ping-Tools" are three distinct strings. A
         * name-only lookup would not be enough to tell them apart.
         */
        val Traceroute="Traceroute-Alarms"
        val Ping="Ping-Alarms"
        val Acknowledge="Acknowledge-Alarms"
        val UnAcknowledge="UnAcknowledge-Alarms"
        val Delete="Delete-Alarms"
        val Clear="Clear-Alarms"
        val AddNotes="AddNotes-Alarms"
        val FILTER_APPLIED="FILTER_APPLIED-Alarms"
        val Search="Search-Alarms"
        val OpenFilter="OpenFilter-Alarms"
        val SEARCH_OPTION_CHANGED = "SEARCH_OPTION_CHANGED-Alarms"
        val DETAILS_OPENED="DETAILS_OPENED-Alarms"
    }

    /**
     * The group name ends in an underscore, and that underscore is carried into the string as
     * "-Alarms_". This keeps it separate from the "-Alarms" strings of the group above.
     */
    object Alarms_ {
        val ZA_FILTER_CHANGED_IN_ALARMS_PAGE = "ZA_FILTER_CHANGED_IN_ALARMS_PAGE-Alarms_"
    }
    /**
     * These four names repeat names in Alarms. Because the suffix is "-Alarms_LongPress",
     * Acknowledge here is "Acknowledge-Alarms_LongPress", not "Acknowledge-Alarms".
     */
    object Alarms_LongPress{
        val Acknowledge="Acknowledge-Alarms_LongPress"
        val Delete="Delete-Alarms_LongPress"
        val Clear="Clear-Alarms_LongPress"
        val AddNotes="AddNotes-Alarms_LongPress"
    }

    /**
     * The group holds short action names, such as Ping, and ZA_ALARMDETAILS_ names that come in
     * CLICKED, SUCCESFUL and FAILED forms for the same actions. Each form is a separate string
     * with the "-AlarmDetails" suffix.
     */
    object AlarmDetails{
        val Traceroute="Traceroute-AlarmDetails"
        val Ping="Ping-AlarmDetails"
        val Acknowledge="Acknowledge-AlarmDetails"
        val UnAcknowledge="UnAcknowledge-AlarmDetails"
        val Delete="Delete-AlarmDetails"
        val Clear="Clear-AlarmDetails"
        val AddNotes="AddNotes-AlarmDetails"
        val AlarmDetailsPage="AlarmDetailsPage-AlarmDetails"
        val ZA_ALARMDETAILS_DEVICE_DETAILS="ZA_ALARMDETAILS_DEVICE_DETAILS-AlarmDetails"
        val ZA_ALARMDETAILS_PING_FAILED="ZA_ALARMDETAILS_PING_FAILED-AlarmDetails"
        /**
         * The SUCCESFUL spelling is repeated exactly in the string. Any code that compares against
         * the literal text must use the same spelling, or it will not match.
         */
        val ZA_ALARMDETAILS_CLEAR_SUCCESFUL="ZA_ALARMDETAILS_CLEAR_SUCCESFUL-AlarmDetails"
        val ZA_ALARMDETAILS_TRACE_FAILED="ZA_ALARMDETAILS_TRACE_FAILED-AlarmDetails"
        val ZA_ALARMDETAILS_DELETE_SUCCESFUL="ZA_ALARMDETAILS_DELETE_SUCCESFUL-AlarmDetails"
        val ZA_ALARMDETAILS_PING_CLICKED="ZA_ALARMDETAILS_PING_CLICKED-AlarmDetails"
        val ZA_ALARMDETAILS_TRACE_SUCCESFUL="ZA_ALARMDETAILS_TRACE_SUCCESFUL-AlarmDetails"
        val ZA_ALARMDETAILS_PING_SUCCESFUL="ZA_ALARMDETAILS_PING_SUCCESFUL-AlarmDetails"
        val ZA_ALARMDETAILS_CLEAR_FAILED="ZA_ALARMDETAILS_CLEAR_FAILED-AlarmDetails"
        val ZA_ALARMDETAILS_DELETE_CLICKED="ZA_ALARMDETAILS_DELETE_CLICKED-AlarmDetails"
        val ZA_ALARMDETAILS_DELETE_FAILED="ZA_ALARMDETAILS_DELETE_FAILED-AlarmDetails"
        val ZA_ALARMDETAILS_ADDNOTES_FAILED="ZA_ALARMDETAILS_ADDNOTES_FAILED-AlarmDetails"
        val ZA_ALARMDETAILS_TRACE_CLICKED="ZA_ALARMDETAILS_TRACE_CLICKED-AlarmDetails"
        val ZA_ALARMDETAILS_ACK_FAILED="ZA_ALARMDETAILS_ACK_FAILED-AlarmDetails"
        val ZA_ALARMDETAILS_ACK_CLICKED="ZA_ALARMDETAILS_ACK_CLICKED-AlarmDetails"
        val ZA_ALARMDETAILS_ADDNOTES_CLICKED="ZA_ALARMDETAILS_ADDNOTES_CLICKED-AlarmDetails"
        val ZA_ALARMDETAILS_CLEAR_CLICKED="ZA_ALARMDETAILS_CLEAR_CLICKED-AlarmDetails"
        val ZA_ALARMDETAILS_UNACK_CLICKED="ZA_ALARMDETAILS_UNACK_CLICKED-AlarmDetails"
        val ZA_ALARMDETAILS_UNACK_FAILED="ZA_ALARMDETAILS_UNACK_FAILED-AlarmDetails"
        val ZA_ALARMDETAILS_UNACK_SUCCESFUL="ZA_ALARMDETAILS_UNACK_SUCCESFUL-AlarmDetails"
        val ZA_ALARMDETAILS_ACK_SUCCESFUL="ZA_ALARMDETAILS_ACK_SUCCESFUL-AlarmDetails"
        val ZA_ALARMDETAILS_ADDNOTES_SUCCESFUL="ZA_ALARMDETAILS_ADDNOTES_SUCCESFUL-AlarmDetails"
        /**
         * Workflow here gives "Workflow-AlarmDetails". The separate AlarmDetails_Workflow group
         * below gives "Execute-AlarmDetails_Workflow", so the two never collide.
         */
        val Workflow="Workflow-AlarmDetails"
        val FIREWALL_TAB_SELECTED = "FIREWALL_TAB_SELECTED-AlarmDetails"
        val OpenDeviceDetails = "OpenDeviceDetails-AlarmDetails"
        val Share = "Share-AlarmDetails"
    }

    object AlarmDetails_Workflow{
        val Execute="Execute-AlarmDetails_Workflow"
    }

    object Theme{
        /**
         * Theme_Changed, Dark_Mode and Light_Mode are independent strings. Nothing here links a
         * change to the mode that was chosen.
         */
        val Theme_Changed="Theme_Changed-Theme"
        val Dark_Mode="Dark_Mode-Theme"
        val Light_Mode="Light_Mode-Theme"
    }
    object Logout{
        val App_Logout="App_Logout-Logout"
    }
    object HandshakeException{
        /**
         * The property name starts with a lowercase letter, and so does the string:
         * "sslhandshakeException-HandshakeException". The group name keeps its capitals.
         */
        val sslhandshakeException="sslhandshakeException-HandshakeException"
    }
    object Product_Widget_Details{
        val WidgetDetails="WidgetDetails-Product_Widget_Details"
    }
    object Tools{
        /**
         * Ping and Traceroute recur in Alarms and AlarmDetails. Here they end in "-Tools", for
         * example "Traceroute-Tools".
         */
        val Ping="Ping-Tools"
        val Traceroute="Traceroute-Tools"
        val ResolveDns="ResolveDns-Tools"
        val SNMPPing="SNMPPing-Tools"
        val MacToIp="MacToIp-Tools"
        val IpToMac="IpToMac-Tools"
        val MACAddressResolver="MACAddressResolver-Tools"
        val ScanQr="ScanQr-Tools"
    }

    object Tools_MacIpList{
        /**
         * The underscore-joined group name becomes the suffix unchanged, for example
         * "SubnetSelected-Tools_MacIpList".
         */
        val SubnetSelected="SubnetSelected-Tools_MacIpList"
        val ShowMacAddressDetails="ShowMacAddressDetails-Tools_MacIpList"
    }
    object Installation{
        /**
         * FreshInstalled and Update are separate strings with the "-Installation" suffix. Nothing
         * in this class decides which one applies.
         */
        val FreshInstalled="FreshInstalled-Installation"
        val Update="Update-Installation"
    }
    object SelfSigned{
        /**
         * Allowed and Cancel give "Allowed-SelfSigned" and "Cancel-SelfSigned".
         */
        val Allowed="Allowed-SelfSigned"
        val Cancel="Cancel-SelfSigned"
    }
    object SSL{
        /**
         * SSLExpiry and ExpiryAllowed both end in "-SSL". They are distinct from the "-SelfSigned"
         * pair above, even though both groups concern certificates by name.
         */
        val SSLExpiry="SSLExpiry-SSL"
        val ExpiryAllowed="ExpiryAllowed-SSL"
    }
    object TFA {
        /**
         * Every name here already starts with TFA_, and the suffix adds the group name again,
         * giving strings like "TFA_Page_Opened-TFA".
         */
        val TFA_Page_Opened = "TFA_Page_Opened-TFA"
        val TFA_Login_Success = "TFA_Login_Success-TFA"
        val TFA_Failed = "TFA_Failed-TFA"
        val TFA_Configure_In_Web = "TFA_Configure_In_Web-TFA"
    }

    object ZA_VPN{
        /**
         * These eight values cover every combination of LOGIN or SAVE, SUCCESS or FAILURE, and
         * WITH_VPN or NO_VPN, which is 2 × 2 × 2 = 8. For example, ZA_SAVE_FAILURE_NO_VPN is
         * "ZA_SAVE_FAILURE_NO_VPN-ZA_VPN".
         */
        val ZA_SAVE_FAILURE_NO_VPN="ZA_SAVE_FAILURE_NO_VPN-ZA_VPN"
        val ZA_LOGIN_SUCCESS_WITH_VPN="ZA_LOGIN_SUCCESS_WITH_VPN-ZA_VPN"
        val ZA_SAVE_SUCCESS_NO_VPN="ZA_SAVE_SUCCESS_NO_VPN-ZA_VPN"
        val ZA_SAVE_FAILURE_WITH_VPN="ZA_SAVE_FAILURE_WITH_VPN-ZA_VPN"
        val ZA_SAVE_SUCCESS_WITH_VPN="ZA_SAVE_SUCCESS_WITH_VPN-ZA_VPN"
        val ZA_LOGIN_FAILURE_WITH_VPN="ZA_LOGIN_FAILURE_WITH_VPN-ZA_VPN"
        val ZA_LOGIN_SUCCESS_NO_VPN="ZA_LOGIN_SUCCESS_NO_VPN-ZA_VPN"
        val ZA_LOGIN_FAILURE_NO_VPN="ZA_LOGIN_FAILURE_NO_VPN-ZA_VPN"
    }

    //firewall events
    object FWA{
        /**
         * RULE_MANAGEMENT_OVERVIEW here is a string property, "RULE_MANAGEMENT_OVERVIEW-FWA". A
         * nested object with the same name is declared later in the outer class. The two live in
         * different scopes, so ZAEvents.FWA.RULE_MANAGEMENT_OVERVIEW is a string, while
         * ZAEvents.RULE_MANAGEMENT_OVERVIEW is an object.
         */
        val DASHBOARD="DASHBOARD-FWA"
        val ALARMS="ALARMS-FWA"
        val RULE_MANAGEMENT_OPTIMIZATION = "RULE_MANAGEMENT_OPTIMIZATION-FWA"
        val RULE_MANAGEMENT_OVERVIEW = "RULE_MANAGEMENT_OVERVIEW-FWA"
        val INVENTORY = "INVENTORY-FWA"
        val SETTINGS = "SETTINGS-FWA"
        val TOOLS = "TOOLS-FWA"
        val FEEDBACK = "FEEDBACK-FWA"
        val RATE_US = "RATE_US-FWA"
        val COMPLIANCE_STANDARDS = "COMPLIANCE_STANDARDS-FWA"
        val COMPLIANCE_CHANGE_MANAGEMENT = "COMPLIANCE_CHANGE_MANAGEMENT-FWA"
    }
    object LinkedIn{
        /**
         * Two banner strings differ only in their SIDE_NAV or SETTINGS ending.
         * Linked_In_Url_Clicked uses mixed case, and its string keeps that case.
         */
        val LINKED_IN_BANNER_CLICKED_SIDE_NAV = "LINKED_IN_BANNER_CLICKED_SIDE_NAV-LinkedIn"
        val LINKED_IN_BANNER_CLICKED_SETTINGS = "LINKED_IN_BANNER_CLICKED_SETTINGS-LinkedIn"
        val Linked_In_Url_Clicked = "Linked_In_Url_Clicked-LinkedIn"
    }
    //RuleOptimisationEvents
    object POLICY_ANOMALIES {
        /**
         * TOTAL_ANOMALY_TYPE_ITEM_CLICKED and ANOMALY_TYPE_ITEM_CLICKED are separate strings. The
         * three ANOMALIES_LIST_SEARCH_BY_ values differ only by the field named after BY_.
         */
        val TOTAL_ANOMALY_TYPE_ITEM_CLICKED = "TOTAL_ANOMALY_TYPE_ITEM_CLICKED-POLICY_ANOMALIES"
        val ANOMALY_TYPE_ITEM_CLICKED = "ANOMALY_TYPE_ITEM_CLICKED-POLICY_ANOMALIES"
        val ANOMALIES_LIST_SEARCH_BY_POLICY_NAME = "ANOMALIES_LIST_SEARCH_BY_POLICY_NAME-POLICY_ANOMALIES"
        val ANOMALIES_LIST_SEARCH_BY_DEVICE_NAME = "ANOMALIES_LIST_SEARCH_BY_DEVICE_NAME-POLICY_ANOMALIES"
        /**
         * The missing space before the equals sign has no effect. The string is
         * "ANOMALIES_LIST_SEARCH_BY_RULE-POLICY_ANOMALIES", like the others.
         */
        val ANOMALIES_LIST_SEARCH_BY_RULE= "ANOMALIES_LIST_SEARCH_BY_RULE-POLICY_ANOMALIES"
        val ANOMALIES_LIST_ITEM_CLICKED = "ANOMALIES_LIST_ITEM_CLICKED-POLICY_ANOMALIES"
        val ANOMALY_DETAILS_DRILL_DOWN_CLICKED = "ANOMALY_DETAILS_DRILL_DOWN_CLICKED-POLICY_ANOMALIES"
    }

    object OPTIMIZATION{
        /**
         * Several names here, such as DEVICE_SELECTION_DROPDOWN_CLICKED, also appear in
         * RULE_MANAGEMENT_OVERVIEW. They give "DEVICE_SELECTION_DROPDOWN_CLICKED-OPTIMIZATION"
         * here and "...-RULE_MANAGEMENT_OVERVIEW" there, so the group suffix alone tells them
         * apart.
         */
        val POLICY_ANOMALY_TAB_CLICKED = "POLICY_ANOMALY_TAB_CLICKED-OPTIMIZATION"
        val DEVICE_SELECTION_DROPDOWN_CLICKED = "DEVICE_SELECTION_DROPDOWN_CLICKED-OPTIMIZATION"
        /**
         * The extra spaces before the equals sign do not reach the value. The literal itself has
         * no padding.
         */
        val DEVICE_SELECTION_DEVICE_SELECTED  = "DEVICE_SELECTION_DEVICE_SELECTED-OPTIMIZATION"
        val DEVICE_SELECTION_GROUP_SELECTED  = "DEVICE_SELECTION_GROUP_SELECTED-OPTIMIZATION"
        val DUPLICATE_OBJECTS_TAB_CLICKED = "DUPLICATE_OBJECTS_TAB_CLICKED-OPTIMIZATION"
        val VIEW_DEVICES_IN_SELECTED_GROUP_CLICKED  = "VIEW_DEVICES_IN_SELECTED_GROUP_CLICKED-OPTIMIZATION"
    }
    //RuleOverviewEvents
    object RULE_MANAGEMENT_OVERVIEW{
        /**
         * The longest firewall group. Its entries cover tab clicks, drill-downs, filters, searches
         * and item clicks, all sharing the "-RULE_MANAGEMENT_OVERVIEW" suffix.
         */
        val VIEW_DEVICES_IN_SELECTED_GROUP_CLICKED = "VIEW_DEVICES_IN_SELECTED_GROUP_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val DEVICE_SELECTION_DROPDOWN_CLICKED = "DEVICE_SELECTION_DROPDOWN_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val POLICY_ITEM_CLICKED = "POLICY_ITEM_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val DEVICE_SELECTION_DEVICE_SELECTED  = "DEVICE_SELECTION_DEVICE_SELECTED-RULE_MANAGEMENT_OVERVIEW"
        val DEVICE_SELECTION_GROUP_SELECTED  = "DEVICE_SELECTION_GROUP_SELECTED-RULE_MANAGEMENT_OVERVIEW"
        val SUMMARY_TAB_CLICKED  = "SUMMARY_TAB_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val SECURITY_RULES_TAB_CLICKED = "SECURITY_RULES_TAB_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val NAT_RULES_TAB_CLICKED = "NAT_RULES_TAB_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val OBJECT_DETAILS_TAB_CLICKED = "OBJECT_DETAILS_TAB_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val SECURITY_RULES_DRILL_DOWN_CLICKED = "SECURITY_RULES_DRILL_DOWN_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val NAT_RULES_DRILL_DOWN_CLICKED = "NAT_RULES_DRILL_DOWN_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val OBJECT_DETAILS_DRILL_DOWN_CLICKED = "OBJECT_DETAILS_DRILL_DOWN_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val SECURITY_RULES_FILTER_CLICKED = "SECURITY_RULES_FILTER_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        /**
         * FILTER_APPLIED also exists in Alarms, DIFF_VIEW and several inventory groups. Here it is
         * "FILTER_APPLIED-RULE_MANAGEMENT_OVERVIEW", one of at least seven different
         * FILTER_APPLIED strings in the class.
         */
        val FILTER_APPLIED  = "FILTER_APPLIED-RULE_MANAGEMENT_OVERVIEW"
        val SUMMARY_FILTER_CLICKED  = "SUMMARY_FILTER_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        /**
         * Each rule filter, from TOTAL_RULES_FILTER to LOGGING_DISABLED_RULES_FILTER, is its own
         * string rather than one string with a parameter. Adding a filter kind means adding
         * another property in the same form.
         */
        val TOTAL_RULES_FILTER = "TOTAL_RULES_FILTER-RULE_MANAGEMENT_OVERVIEW"
        val ANY_TO_ANY_RULES_FILTER = "ANY_TO_ANY_RULES_FILTER-RULE_MANAGEMENT_OVERVIEW"
        val NETWORK_OBJECTS_SELECTED = "NETWORK_OBJECTS_SELECTED-RULE_MANAGEMENT_OVERVIEW"
        val SERVICE_OBJECTS_SELECTED = "SERVICE_OBJECTS_SELECTED-RULE_MANAGEMENT_OVERVIEW"
        val ANY_SERVICES_RULES_FILTER = "ANY_SERVICES_RULES_FILTER-RULE_MANAGEMENT_OVERVIEW"
        val BIDIRECTIONAL_RULES_FILTER = "BIDIRECTIONAL_RULES_FILTER-RULE_MANAGEMENT_OVERVIEW"
        val INBOUND_RULES_FILTER = "INBOUND_RULES_FILTER-RULE_MANAGEMENT_OVERVIEW"
        val OUTBOUND_RULES_FILTER = "OUTBOUND_RULES_FILTER-RULE_MANAGEMENT_OVERVIEW"
        val DENIED_RULES_FILTER = "DENIED_RULES_FILTER-RULE_MANAGEMENT_OVERVIEW"
        val ALLOWED_RULES_FILTER = "ALLOWED_RULES_FILTER-RULE_MANAGEMENT_OVERVIEW"
        val DISABLED_RULES_FILTER = "DISABLED_RULES_FILTER-RULE_MANAGEMENT_OVERVIEW"
        val LOGGING_DISABLED_RULES_FILTER = "LOGGING_DISABLED_RULES_FILTER-RULE_MANAGEMENT_OVERVIEW"
        /**
         * FILTER_RESET and CHIP_FILTER_CLEARED are distinct strings, even though both relate to
         * filters by name.
         */
        val FILTER_RESET  = "FILTER_RESET-RULE_MANAGEMENT_OVERVIEW"
        val CHIP_FILTER_CLEARED = "CHIP_FILTER_CLEARED-RULE_MANAGEMENT_OVERVIEW"
        /**
         * Each search field has its own string. For example, SEARCH_POLICY_NAME is
         * "SEARCH_POLICY_NAME-RULE_MANAGEMENT_OVERVIEW", and SEARCH_DEVICE_NAME is a separate
         * value.
         */
        val SEARCH_OBJECT_TYPE = "SEARCH_OBJECT_TYPE-RULE_MANAGEMENT_OVERVIEW"
        val SEARCH_OBJECT_NAME  = "SEARCH_OBJECT_NAME-RULE_MANAGEMENT_OVERVIEW"
        val SEARCH_POLICY_NAME  = "SEARCH_POLICY_NAME-RULE_MANAGEMENT_OVERVIEW"
        val SELECT_ALL_POLICY  = "SELECT_ALL_POLICY-RULE_MANAGEMENT_OVERVIEW"
        val SEARCH_RULE_NUMBER_ID  = "SEARCH_RULE_NUMBER_ID-RULE_MANAGEMENT_OVERVIEW"
        val SEARCH_DEVICE_NAME  = "SEARCH_DEVICE_NAME-RULE_MANAGEMENT_OVERVIEW"
        val SECURITY_RULE_ITEM_CLICKED = "SECURITY_RULE_ITEM_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val NAT_RULES_ITEM_CLICKED = "NAT_RULES_ITEM_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val OBJECT_DETAILS_ITEM_CLICKED  =  "OBJECT_DETAILS_ITEM_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        /**
         * The GROUP and DEVICE tab names mirror the DEVICE_SELECTION_GROUP_SELECTED and
         * DEVICE_SELECTION_DEVICE_SELECTED values above. Each is still a separate string.
         */
        val DEVICE_SELECTION_GROUP_TAB_CLICKED  = "DEVICE_SELECTION_GROUP_TAB_CLICKED-RULE_MANAGEMENT_OVERVIEW"
        val DEVICE_SELECTION_DEVICE_TAB_CLICKED  = "DEVICE_SELECTION_DEVICE_TAB_CLICKED-RULE_MANAGEMENT_OVERVIEW"
    }
    object DIFF_VIEW {
        /**
         * COMPARE_CONFIG_CLICKED and COMPARE_CONFIG_CHANGED differ only in their last word.
         */
        val COMPARE_CONFIG_CLICKED = "COMPARE_CONFIG_CLICKED-DIFF_VIEW"
        val COMPARE_CONFIG_CHANGED = "COMPARE_CONFIG_CHANGED-DIFF_VIEW"
        /**
         * The two orientation strings are a pair with nothing else in between.
         * "ORIENTATION_PORTRAIT-DIFF_VIEW" and "ORIENTATION_LANDSCAPE-DIFF_VIEW" differ only in
         * that word.
         */
        val ORIENTATION_PORTRAIT  = "ORIENTATION_PORTRAIT-DIFF_VIEW"
        val ORIENTATION_LANDSCAPE  = "ORIENTATION_LANDSCAPE-DIFF_VIEW"
        val FILTER_CLICKED = "FILTER_CLICKED-DIFF_VIEW"
        val DIFF_LIMIT_EXCEEDED  = "DIFF_LIMIT_EXCEEDED-DIFF_VIEW"
        val FILTER_APPLIED  = "FILTER_APPLIED-DIFF_VIEW"
    }
    // Firewall
    object FWA_INVENTORY_WIDGET_EXPANDED{
        /**
         * The inventory groups that follow share member names such as SEARCH, FILTER_OPENED,
         * FILTER_APPLIED and APPLIED_FILTER_CLICKED. For example, SEARCH here is
         * "SEARCH-FWA_INVENTORY_WIDGET_EXPANDED". Only this group has GRAPH_FILTER_APPLIED and
         * RESOLVE_DNS.
         */
        val SEARCH = "SEARCH-FWA_INVENTORY_WIDGET_EXPANDED"
        val FILTER_OPENED = "FILTER_OPENED-FWA_INVENTORY_WIDGET_EXPANDED"
        val FILTER_APPLIED = "FILTER_APPLIED-FWA_INVENTORY_WIDGET_EXPANDED"
        val APPLIED_FILTER_CLICKED = "APPLIED_FILTER_CLICKED-FWA_INVENTORY_WIDGET_EXPANDED"
        val GRAPH_FILTER_APPLIED = "GRAPH_FILTER_APPLIED-FWA_INVENTORY_WIDGET_EXPANDED"
        val RESOLVE_DNS = "RESOLVE_DNS-FWA_INVENTORY_WIDGET_EXPANDED"
    }
    object FWA_INVENTORY_INTERFACES{
        /**
         * Each list group (INTERFACES, DEVICES, CLOUD_SERVICES, USERS, USED_RULES) has the same
         * six member names, followed by a matching details group. LIST_OPENED here is
         * "LIST_OPENED-FWA_INVENTORY_INTERFACES".
         */
        val LIST_OPENED = "LIST_OPENED-FWA_INVENTORY_INTERFACES"
        val DETAILS_OPENED = "DETAILS_OPENED-FWA_INVENTORY_INTERFACES"
        val SEARCH = "SEARCH-FWA_INVENTORY_INTERFACES"
        val FILTER_OPENED = "FILTER_OPENED-FWA_INVENTORY_INTERFACES"
        val FILTER_APPLIED = "FILTER_APPLIED-FWA_INVENTORY_INTERFACES"
        val APPLIED_FILTER_CLICKED = "APPLIED_FILTER_CLICKED-FWA_INVENTORY_INTERFACES"
    }
    object FWA_INVENTORY_INTERFACE_DETAILS{
        /**
         * Each details group replaces LIST_OPENED, DETAILS_OPENED and SEARCH with WIDGET_CLICKED,
         * and keeps the three filter members.
         */
        val WIDGET_CLICKED = "WIDGET_CLICKED-FWA_INVENTORY_INTERFACE_DETAILS"
        val FILTER_OPENED = "FILTER_OPENED-FWA_INVENTORY_INTERFACE_DETAILS"
        val FILTER_APPLIED = "FILTER_APPLIED-FWA_INVENTORY_INTERFACE_DETAILS"
        val APPLIED_FILTER_CLICKED = "APPLIED_FILTER_CLICKED-FWA_INVENTORY_INTERFACE_DETAILS"
    }
    object FWA_INVENTORY_DEVICES{
        val LIST_OPENED = "LIST_OPENED-FWA_INVENTORY_DEVICES"
        val DETAILS_OPENED = "DETAILS_OPENED-FWA_INVENTORY_DEVICES"
        val SEARCH = "SEARCH-FWA_INVENTORY_DEVICES"
        val FILTER_OPENED = "FILTER_OPENED-FWA_INVENTORY_DEVICES"
        val FILTER_APPLIED = "FILTER_APPLIED-FWA_INVENTORY_DEVICES"
        val APPLIED_FILTER_CLICKED = "APPLIED_FILTER_CLICKED-FWA_INVENTORY_DEVICES"
    }
    object FWA_INVENTORY_DEVICE_DETAILS{
        val WIDGET_CLICKED = "WIDGET_CLICKED-FWA_INVENTORY_DEVICE_DETAILS"
        val FILTER_OPENED = "FILTER_OPENED-FWA_INVENTORY_DEVICE_DETAILS"
        val FILTER_APPLIED = "FILTER_APPLIED-FWA_INVENTORY_DEVICE_DETAILS"
        val APPLIED_FILTER_CLICKED = "APPLIED_FILTER_CLICKED-FWA_INVENTORY_DEVICE_DETAILS"
        /**
         * Among the inventory details groups, only this one has a SUMMARY_FILTER_APPLIED member.
         * Its string is "SUMMARY_FILTER_APPLIED-FWA_INVENTORY_DEVICE_DETAILS".
         */
        val SUMMARY_FILTER_APPLIED = "SUMMARY_FILTER_APPLIED-FWA_INVENTORY_DEVICE_DETAILS"
    }
    object FWA_INVENTORY_CLOUD_SERVICES{
        val LIST_OPENED = "LIST_OPENED-FWA_INVENTORY_CLOUD_SERVICES"
        val DETAILS_OPENED = "DETAILS_OPENED-FWA_INVENTORY_CLOUD_SERVICES"
        val SEARCH = "SEARCH-FWA_INVENTORY_CLOUD_SERVICES"
        val FILTER_OPENED = "FILTER_OPENED-FWA_INVENTORY_CLOUD_SERVICES"
        val FILTER_APPLIED = "FILTER_APPLIED-FWA_INVENTORY_CLOUD_SERVICES"
        val APPLIED_FILTER_CLICKED = "APPLIED_FILTER_CLICKED-FWA_INVENTORY_CLOUD_SERVICES"
    }
    object FWA_INVENTORY_CLOUD_SERVICE_DETAILS{
        val WIDGET_CLICKED = "WIDGET_CLICKED-FWA_INVENTORY_CLOUD_SERVICE_DETAILS"
        val FILTER_OPENED = "FILTER_OPENED-FWA_INVENTORY_CLOUD_SERVICE_DETAILS"
        val FILTER_APPLIED = "FILTER_APPLIED-FWA_INVENTORY_CLOUD_SERVICE_DETAILS"
        val APPLIED_FILTER_CLICKED = "APPLIED_FILTER_CLICKED-FWA_INVENTORY_CLOUD_SERVICE_DETAILS"
    }
    object FWA_INVENTORY_USERS{
        val LIST_OPENED = "LIST_OPENED-FWA_INVENTORY_USERS"
        val DETAILS_OPENED = "DETAILS_OPENED-FWA_INVENTORY_USERS"
        val SEARCH = "SEARCH-FWA_INVENTORY_USERS"
        val FILTER_OPENED = "FILTER_OPENED-FWA_INVENTORY_USERS"
        val FILTER_APPLIED = "FILTER_APPLIED-FWA_INVENTORY_USERS"
        val APPLIED_FILTER_CLICKED = "APPLIED_FILTER_CLICKED-FWA_INVENTORY_USERS"
    }
    /**
     * The suffix is taken as written, USERS_DETAILS, for example
     * "WIDGET_CLICKED-FWA_INVENTORY_USERS_DETAILS".
     */
    object FWA_INVENTORY_USERS_DETAILS{
        val WIDGET_CLICKED = "WIDGET_CLICKED-FWA_INVENTORY_USERS_DETAILS"
        val FILTER_OPENED = "FILTER_OPENED-FWA_INVENTORY_USERS_DETAILS"
        val FILTER_APPLIED = "FILTER_APPLIED-FWA_INVENTORY_USERS_DETAILS"
        val APPLIED_FILTER_CLICKED = "APPLIED_FILTER_CLICKED-FWA_INVENTORY_USERS_DETAILS"
    }
    object FWA_INVENTORY_USED_RULES{
        val LIST_OPENED = "LIST_OPENED-FWA_INVENTORY_USED_RULES"
        val DETAILS_OPENED = "DETAILS_OPENED-FWA_INVENTORY_USED_RULES"
        val SEARCH = "SEARCH-FWA_INVENTORY_USED_RULES"
        val FILTER_OPENED = "FILTER_OPENED-FWA_INVENTORY_USED_RULES"
        val FILTER_APPLIED = "FILTER_APPLIED-FWA_INVENTORY_USED_RULES"
        val APPLIED_FILTER_CLICKED = "APPLIED_FILTER_CLICKED-FWA_INVENTORY_USED_RULES"
    }
    object FWA_INVENTORY_USED_RULES_DETAILS{
        val WIDGET_CLICKED = "WIDGET_CLICKED-FWA_INVENTORY_USED_RULES_DETAILS"
        val FILTER_OPENED = "FILTER_OPENED-FWA_INVENTORY_USED_RULES_DETAILS"
        val FILTER_APPLIED = "FILTER_APPLIED-FWA_INVENTORY_USED_RULES_DETAILS"
        val APPLIED_FILTER_CLICKED = "APPLIED_FILTER_CLICKED-FWA_INVENTORY_USED_RULES_DETAILS"
    }
    object FWA_COMPLIANCE_STANDARDS {
        /**
         * The ERROR_-prefixed values are separate strings for each condition, from
         * ERROR_NETWORK_DETAILS_NOT_CONFIGURED to ERROR_NO_FIREWALL_DEVICES, each ending in
         * "-FWA_COMPLIANCE_STANDARDS".
         */
        val DEVICES_DROPDOWN_CLICKED = "DEVICES_DROPDOWN_CLICKED-FWA_COMPLIANCE_STANDARDS"
        val WIDGET_CLICKED = "WIDGET_CLICKED-FWA_COMPLIANCE_STANDARDS"
        /**
         * NETOWRK_DETAILS_OPENED also appears in FWA_COMPLIANCE_DETAILS with the same spelling.
         * The suffix makes the two strings different.
         */
        val NETOWRK_DETAILS_OPENED = "NETOWRK_DETAILS_OPENED-FWA_COMPLIANCE_STANDARDS"
        val WIDGET_FAILED_COUNT_CLICKED = "WIDGET_FAILED_COUNT_CLICKED-FWA_COMPLIANCE_STANDARDS"
        val DEVICES_SEARCHED = "DEVICES_SEARCHED-FWA_COMPLIANCE_STANDARDS"
        val DEVICE_CHANGED = "DEVICE_CHANGED-FWA_COMPLIANCE_STANDARDS"
        val WIDGETS_LOADED = "WIDGETS_LOADED-FWA_COMPLIANCE_STANDARDS"
        val ERROR_NETWORK_DETAILS_NOT_CONFIGURED = "ERROR_NETWORK_DETAILS_NOT_CONFIGURED-FWA_COMPLIANCE_STANDARDS"
        val ERROR_DEVICE_TYPE_NOT_SUPPORTED = "ERROR_DEVICE_TYPE_NOT_SUPPORTED-FWA_COMPLIANCE_STANDARDS"
        val ERROR_DEVICE_RULE_NOT_CONFIGURED = "ERROR_DEVICE_RULE_NOT_CONFIGURED-FWA_COMPLIANCE_STANDARDS"
        val ERROR_COMPLIANCE_STANDARDS_NOT_CONFIGURED = "ERROR_COMPLIANCE_STANDARDS_NOT_CONFIGURED-FWA_COMPLIANCE_STANDARDS"
        val ERROR_NO_FIREWALL_DEVICES = "ERROR_NO_FIREWALL_DEVICES-FWA_COMPLIANCE_STANDARDS"
    }

    object FWA_COMPLIANCE_DETAILS {
        /**
         * The VIEW_FULL_REPORT_ values come as CLICKED, FAILED, CANCELLED and SUCCESS forms. Each
         * is a separate string ending in "-FWA_COMPLIANCE_DETAILS".
         */
        val VIEW_FULL_REPORT_CLICKED = "VIEW_FULL_REPORT_CLICKED-FWA_COMPLIANCE_DETAILS"
        val REPORT_PREVIEW_DOWNLOAD_CLICKED = "REPORT_PREVIEW_DOWNLOAD_CLICKED-FWA_COMPLIANCE_DETAILS"
        val VIEW_FULL_REPORT_FAILED = "VIEW_FULL_REPORT_FAILED-FWA_COMPLIANCE_DETAILS"
        val VIEW_FULL_REPORT_CANCELLED = "VIEW_FULL_REPORT_CANCELLED-FWA_COMPLIANCE_DETAILS"
        val VIEW_FULL_REPORT_SUCCESS = "VIEW_FULL_REPORT_SUCCESS-FWA_COMPLIANCE_DETAILS"
        /**
         * The literal repeats the property name exactly, so its text is
         * "REPORT_PREVIEW_SAHRE_CLICKED-FWA_COMPLIANCE_DETAILS".
         */
        val REPORT_PREVIEW_SAHRE_CLICKED = "REPORT_PREVIEW_SAHRE_CLICKED-FWA_COMPLIANCE_DETAILS"
        val NETOWRK_DETAILS_OPENED = "NETOWRK_DETAILS_OPENED-FWA_COMPLIANCE_DETAILS"
        val VISIT_SITE_CLICKED = "VISIT_SITE_CLICKED-FWA_COMPLIANCE_DETAILS"
    }

    object CHANGE_MANAGEMENT{
        /**
         * DEVICES_DROPDOWN_CLICKED, DEVICES_SEARCHED and DEVICE_CHANGED also exist in
         * FWA_COMPLIANCE_STANDARDS. Here they end in "-CHANGE_MANAGEMENT" instead.
         */
        val TIMELINE_ITEM_CLICKED = "TIMELINE_ITEM_CLICKED-CHANGE_MANAGEMENT"
        /**
         * TIME_FILTER_APPLIED and CUSTOM_TIME_FILTER_APPLIED are separate strings rather than one
         * string with a parameter.
         */
        val TIME_FILTER_APPLIED = "TIME_FILTER_APPLIED-CHANGE_MANAGEMENT"
        val CUSTOM_TIME_FILTER_APPLIED = "CUSTOM_TIME_FILTER_APPLIED-CHANGE_MANAGEMENT"
        val DEVICES_DROPDOWN_CLICKED = "DEVICES_DROPDOWN_CLICKED-CHANGE_MANAGEMENT"
        val DEVICES_SEARCHED = "DEVICES_SEARCHED-CHANGE_MANAGEMENT"
        val DEVICE_CHANGED = "DEVICE_CHANGED-CHANGE_MANAGEMENT"
        val STATS_INFO_CLICKED = "STATS_INFO_CLICKED-CHANGE_MANAGEMENT"
        val GRAPH_VISIBLE = "GRAPH_VISIBLE-CHANGE_MANAGEMENT"
        val TIMELINE_VISIBLE = "TIMELINE_VISIBLE-CHANGE_MANAGEMENT"
        val STARTUP_RUNNING_CONFLICT_OPENED = "STARTUP_RUNNING_CONFLICT_OPENED-CHANGE_MANAGEMENT"
        val STARTUP_RUNNING_CONFLICT_ITEM_CLICKED = "STARTUP_RUNNING_CONFLICT_ITEM_CLICKED-CHANGE_MANAGEMENT"
    }

    object LICENSE{
        /**
         * Each edition has its own string, all ending in "-LICENSE". The free edition's string
         * lives in LOGIN and ends in "-LOGIN" instead.
         */
        val ZA_OPM_LICENSE_PROFESSIONAL_EDITION = "ZA_OPM_LICENSE_PROFESSIONAL_EDITION-LICENSE"
        val ZA_OPM_LICENSE_ENTERPRISE_EDITION = "ZA_OPM_LICENSE_ENTERPRISE_EDITION-LICENSE"
        val ZA_FIREWALL_LICENSE_STANDALONE="ZA_FIREWALL_LICENSE_STANDALONE-LICENSE"

        val ZA_FIREWALL_LICENSE_DISTRIBUTED_EDITION="ZA_FIREWALL_LICENSE_DISTRIBUTED_EDITION-LICENSE"
        val ZA_FIREWALL_LICENSE_STANDARD_EDITION= "ZA_FIREWALL_LICENSE_STANDARD_EDITION-LICENSE"
        val ZA_OPM_LICENSE_ESSENTIAL_EDITION="ZA_OPM_LICENSE_ESSENTIAL_EDITION-LICENSE"
        val ZA_OPM_LICENSE_STANDARD_EDITION="ZA_OPM_LICENSE_STANDARD_EDITION-LICENSE"
        val ZA_OPM_LICENSE_LEE_EDITION="ZA_OPM_LICENSE_LEE_EDITION-LICENSE"
        val ZA_OPM_LICENSE_OPMPLUS_EDITION ="ZA_OPM_LICENSE_OPMPLUS_EDITION-LICENSE"
        val ZA_OPM_LICENSE_OPMMSP_EDITION="ZA_OPM_LICENSE_OPMMSP_EDITION-LICENSE"
    }

    object ROADMAP{
        /**
         * A one-member group: "ZA_RAISE_FEATURE_PAGE_CLICKED-ROADMAP".
         */
        val ZA_RAISE_FEATURE_PAGE_CLICKED = "ZA_RAISE_FEATURE_PAGE_CLICKED-ROADMAP"
    }

    //ForTest
    object TEST{
        /**
         * Follows the same rule as the rest, giving "TESTEVENT-TEST".
         */
        val TESTEVENT="TESTEVENT-TEST"
    }

    //opmplus-advertisement-events
    object OPMPLUS_ADVERTISEMENT{
        /**
         * SHOWN, CANCELLED, LEARNMORE_CLICKED and DO_NOT_SHOW_AGAIN all end in
         * "-OPMPLUS_ADVERTISEMENT", for example "SHOWN-OPMPLUS_ADVERTISEMENT".
         */
        val SHOWN = "SHOWN-OPMPLUS_ADVERTISEMENT"
        val CANCELLED = "CANCELLED-OPMPLUS_ADVERTISEMENT"
        val LEARNMORE_CLICKED = "LEARNMORE_CLICKED-OPMPLUS_ADVERTISEMENT"
        val DO_NOT_SHOW_AGAIN = "DO_NOT_SHOW_AGAIN-OPMPLUS_ADVERTISEMENT"
    }

    /**
     * AlarmFilterApplied gives "AlarmFilterApplied-Filter". This is distinct from
     * "FILTER_APPLIED-Alarms" and "ZA_FILTER_CHANGED_IN_ALARMS_PAGE-Alarms_". Matching code has to
     * name the exact group and member it wants.
     */
    object Filter{
        val AlarmFilterApplied = "AlarmFilterApplied-Filter"
    }
}
