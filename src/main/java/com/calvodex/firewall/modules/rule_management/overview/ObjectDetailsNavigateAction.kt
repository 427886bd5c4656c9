/*
 * Click action for one object details row. When invoked, it passes that row's JSON data to the
 * navigation callback it was built with.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.modules.rule_management.overview.model.ObjectDetailsModel

import org.json.JSONObject

internal class ObjectDetailsNavigateAction(
    private val navigate2DetailsPage: (object_name: JSONObject) -> Unit,
    private val objectDetailItem: ObjectDetailsModel.ObjectDetailsItemModel
) : Function0<Unit> {
    override fun invoke() {
        navigate2DetailsPage(objectDetailItem.data)
    }
}
