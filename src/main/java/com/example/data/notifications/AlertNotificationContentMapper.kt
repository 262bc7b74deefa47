/*
 * Turns a normalized alert result into notification content, with AlertTextFormatter supplying
 * both the title and the body wording.
 */
package com.example.data.notifications

import com.example.domain.alerts.AlertTextFormatter
import com.example.domain.alerts.NormalizedAlertResult

internal object AlertNotificationContentMapper {
    fun map(alert: NormalizedAlertResult): AlertNotificationContent = AlertNotificationContent(
        title = AlertTextFormatter.formatTitle(alert),
        text = AlertTextFormatter.formatDescription(alert),
    )
}
